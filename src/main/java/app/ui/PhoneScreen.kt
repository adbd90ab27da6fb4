/*
 * Builds the phone section as a tabbed screen, where a remembered tab name picks one of six
 * panels. Each panel fetches its own data through ApiClient inside LaunchedEffect blocks and keeps
 * it in remembered state. Panels keyed on PhoneEvents.changes refetch whenever that counter moves,
 * and orEmptyList turns a failed fetch into an empty list while still letting cancellation
 * through. The dialer asks phoneToken for a fresh token before handing the call to
 * PhoneCall.place, and phoneError turns request failures into user-facing text.
 */
package app.ui

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.dispatch2.ApiRequest2
import app.dispatch2.ApiRequestCoroutine
import app.dispatch2.SendSmsCall
import app.dispatch2.SmsQuoteRequest
import app.dispatch2.apiActionCoroutine
import app.push.events.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import push.app.core.CallLogResponse
import push.app.core.PhoneAccessToken
import push.app.core.PhoneCallerId
import push.app.core.PhoneCallerIdVerificationStart
import push.app.core.PhoneCallerIdVerificationStatus
import push.app.core.PhoneCallerIdVerificationsResponse
import push.app.core.PhoneCallerIdsResponse
import push.app.core.PhoneCountriesResponse
import push.app.core.PhoneCountry
import push.app.core.PhoneNumberOffer
import push.app.core.PhoneNumbersResponse
import push.app.core.SmsMessage
import push.app.core.SmsThread
import push.app.core.SmsThreadsResponse
import push.app.core.VoicemailResponse
import tt.push.app.voice.PhoneCall
import tt.push.app.voice.PhoneEvents

/** A voice token for the carrier call (`POST /phone/access-token`); null when this account can't call. */
suspend fun phoneToken(): String? = runCatching {
    // Any failure in the request or in the decode comes out as null; the body sent is an empty
    // JSON object.
    ApiClient.json.decodeFromString(PhoneAccessToken.serializer(), ApiClient.postResource("/phone/access-token", "{}")).token
}.getOrNull()

/** An effect's fetched list, or empty when the fetch failed; a restarted effect's cancellation goes on. */
private fun <T> Result<List<T>>.orEmptyList(): List<T> = getOrElse { if (it is CancellationException) throw it else emptyList() }

/** The keypad's local click: a short DTMF tone. */
@Composable
fun rememberBeepCallback(): () -> Unit {
    // The ToneGenerator constructor can throw when no tone can be created, and then tone is null
    // and the beep does nothing; 60 is the volume on the generator's 0 to 100 scale, and remember
    // keeps one generator across recompositions.
    val tone = remember { runCatching { ToneGenerator(AudioManager.STREAM_DTMF, 60) }.getOrNull() }
    // Frees the generator's native resources when the keypad leaves composition, or when tone
    // changes.
    DisposableEffect(tone) { onDispose { tone?.release() } }
    // remember(tone) hands back the same lambda on each recomposition; an 80 ms beep that fails to
    // start is ignored.
    return remember(tone) { { runCatching { tone?.startTone(ToneGenerator.TONE_PROP_BEEP, 80) }; Unit } }
}

/** What a failed phone request says to the user: a wallet that can't pay is named as such. */
internal fun phoneError(e: String?) = if (e?.contains("(402)") == true) "Payment needed: the org's wallet can't pay for this (unpaid)" else e ?: "failed"

/**
 * The phone: my numbers (and renting one), caller IDs and their verification, SMS threads, voicemail,
 * the call log and the dialer, whose call opens [CallScreen].
 */
@Composable
fun PhoneScreen(onBack: () -> Unit) {
    // Starts on "Numbers"; any value that none of the first five branches at the when below
    // matches falls to Dialer.
    val tab = remember { mutableStateOf("Numbers") }
    // The system back gesture leaves the screen the same way the Back button does.
    BackHandler { onBack() }
    Column(Modifier.fillMaxSize().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Phone", style = MaterialTheme.typography.titleMedium)
        }
        // The six tab labels scroll sideways so they still fit on a narrow screen.
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Each label must equal a when branch below word for word, or its tab opens the
            // dialer.
            for (t in listOf("Numbers", "Caller IDs", "Messages", "Voicemail", "Calls", "Dial")) {
                // Each tab's label is HeaderContent (kind 1): the picked one in the accent colour.
                TextButton(onClick = { StateSetterAction(t, tab, 0).invoke() }) { HeaderContent(tab.value == t, t, app.theme.ThemeLocals.colors.accent.value.toLong()).invoke(currentComposer, 0) }
            }
        }
        // Because the whole panel scrolls vertically, every LazyColumn inside it has a heightIn
        // max.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            when (tab.value) {
                "Numbers" -> PhoneNumbers()
                "Caller IDs" -> CallerIds()
                "Messages" -> SmsThreads()
                "Voicemail" -> VoicemailList()
                "Calls" -> CallLog()
                else -> Dialer()
            }
        }
    }
}

/**
 * Lists the account's numbers, searches offers by country code and rents one.
 */
@Composable
private fun PhoneNumbers() {
    val scope = rememberCoroutineScope()
    val mine = remember { mutableStateOf<List<push.app.core.PhoneNumber>>(emptyList()) }
    // Starts at "US"; the field shows an empty string if this is ever null.
    val country = remember { mutableStateOf<String?>("US") }
    val countries = remember { mutableStateOf<List<PhoneCountry>>(emptyList()) }
    // null hides the country list, and "" (set once countries load) shows it.
    val picking = remember { mutableStateOf<String?>(null) }
    // null means no search yet, while an empty list means a search found nothing.
    val offers = remember { mutableStateOf<List<PhoneNumberOffer>?>(null) }
    val status = remember { mutableStateOf<String?>(null) }
    val chosen = remember { mutableStateOf<String?>(null) }
    // Keyed by e164; a true entry disables that offer's Buy button.
    val buying = remember { mutableStateMapOf<String, Boolean>() }
    // A suspend lambda shared by the first load and the refresh after a purchase; a failed fetch
    // empties the list.
    val load = suspend {
        mine.value = runCatching { ApiClient.json.decodeFromString(PhoneNumbersResponse.serializer(), ApiClient.getResource("/phone/numbers")).numbers }.getOrDefault(emptyList())
    }
    // Keyed on Unit, so this runs once when the panel enters composition.
    LaunchedEffect(Unit) { load() }
    Text("My numbers", fontWeight = FontWeight.Bold)
    if (mine.value.isEmpty()) Text("No numbers yet")
    // Without the 240 dp cap, this lazy list would get an unbounded height from the parent's
    // verticalScroll, which Compose rejects.
    LazyColumn(Modifier.heightIn(max = 240.dp)) { items(mine.value.size, itemContent = ListItemLambda(mine.value, 2) as @Composable LazyItemScope.(Int) -> Unit) }
    HorizontalDivider()
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(country.value.orEmpty(), { country.value = it }, Modifier.weight(1f), label = { Text("Country") }, singleLine = true)
        TextButton(onClick = {
            scope.launch {
                // A failed fetch still opens the list, which is then simply empty.
                countries.value = runCatching { ApiClient.json.decodeFromString(PhoneCountriesResponse.serializer(), ApiClient.getResource("/phone/countries")).countries }.getOrDefault(emptyList())
                picking.value = ""
            }
        }) { Text("Countries") }
        TextButton(onClick = {
            scope.launch {
                // The query is the country text trimmed and upper-cased, so " gb " searches "GB".
                @Suppress("UNCHECKED_CAST")
                offers.value = ApiRequest2(8, country.value.orEmpty().trim().uppercase()).run() as List<PhoneNumberOffer>
                // The message quotes country.value as typed, not the trimmed, upper-cased query.
                status.value = if (offers.value!!.isEmpty()) "No numbers found in ${country.value}" else null
            }
        }) { Text("Search numbers") }
    }
    // The carrier's countries, the rows (DeviceAndCountryList kind 1): a tap picks one and closes the list.
    val colors = AppColors.current
    if (picking.value != null) LazyColumn(Modifier.heightIn(max = 240.dp)) {
        items(countries.value.size, itemContent = DeviceAndCountryList(countries.value, scope, country, status, picking, colors) as @Composable LazyItemScope.(Int) -> Unit)
    }
    status.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    chosen.value?.let { Text("Buying $it…") }
    for (offer in offers.value.orEmpty()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Cents become units with two decimals, so 1150 shows "11.50/month"; String.format
            // uses the default locale, which may print a comma.
            Text("${offer.e164} · ${"%.2f".format(offer.monthlyRentalCents / 100.0)}/month", Modifier.weight(1f))
            // PhoneOfferChosen rents it (SuspendActions.run); a purchase lists my numbers again.
            TextButton(onClick = { PhoneOfferChosen(scope, chosen, status, buying) { offers.value = null; scope.launch { load() } }.invoke(offer) }, enabled = buying[offer.e164] != true) { Text("Buy") }
        }
    }
}

/**
 * Lists caller-ID verifications, checks or removes each, and starts new ones.
 */
@Composable
private fun CallerIds() {
    val scope = rememberCoroutineScope()
    val list = remember { mutableStateOf<List<push.app.core.PhoneCallerIdVerification>>(emptyList()) }
    val number = remember { mutableStateOf("") }
    val label = remember { mutableStateOf("") }
    val started = remember { mutableStateOf<PhoneCallerIdVerificationStart?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val load = suspend {
        list.value = runCatching {
            ApiClient.json.decodeFromString(PhoneCallerIdVerificationsResponse.serializer(), ApiClient.getResource("/phone/caller-ids/verify")).callerIds
        }.getOrDefault(emptyList())
    }
    LaunchedEffect(Unit) { load() }
    Text("Caller IDs", fontWeight = FontWeight.Bold)
    if (list.value.isEmpty()) Text("No caller IDs yet")
    for (v in list.value) Row(verticalAlignment = Alignment.CenterVertically) {
        // Shows, for example, "+15551234567 (Office) · pending"; a null label leaves out the
        // brackets.
        Text("${v.e164}${v.label?.let { " ($it)" } ?: ""} · ${v.status}", Modifier.weight(1f))
        // Check is offered only on rows whose status is not "verified".
        if (v.status != "verified") TextButton(onClick = {
            scope.launch {
                // The carrier's status: verified once the code was keyed into its call.
                @Suppress("UNCHECKED_CAST")
                val status = ApiRequest2(2, v.id).run() as Result<PhoneCallerIdVerificationStatus>
                // With a failure the message is its text or a fallback; only without one does the
                // elvis branch read the status and choose between the two texts.
                message.value = status.exceptionOrNull()?.let { it.message ?: "Could not check verification." }
                    ?: if (status.getOrThrow().status == "verified") "${v.e164} is verified" else "Not confirmed yet. Finish the call, then tap Check again."
                // Reloads so the row's status matches what the check found.
                load()
            }
        }) { Text("Check") }
        // The message becomes whatever the call returns, cast to String?, and then the list
        // reloads.
        TextButton(onClick = { scope.launch { message.value = apiActionCoroutine(10, v.id) as String?; load() } }) { Text("Remove") }
    }
    HorizontalDivider()
    OutlinedTextField(number.value, { number.value = it }, Modifier.fillMaxWidth(), label = { Text("Number to verify") }, singleLine = true)
    OutlinedTextField(label.value, { label.value = it }, Modifier.fillMaxWidth(), label = { Text("Label") }, singleLine = true)
    Button(onClick = {
        scope.launch {
            // The number is trimmed, but the label is sent as typed.
            val result = ApiRequestCoroutine().verifyCallerId(number.value.trim(), label.value)
            // On success this holds the started verification and message is cleared; on failure it
            // is null and message carries the error.
            started.value = result.getOrNull()
            message.value = result.exceptionOrNull()?.let { "Could not start verification: " + phoneError(it.message) }
            load()
        }
    }) { Text("Verify number") }
    // Shows the instructions for the verification just started.
    started.value?.let { Text(it.instructions) }
    message.value?.let { Text(it) }
}

/**
 * Lists SMS threads, opens one, or starts a new thread from the first rented number.
 */
@Composable
private fun SmsThreads() {
    val threads = remember { mutableStateOf<List<SmsThread>>(emptyList()) }
    val open = remember { mutableStateOf<SmsThread?>(null) }
    val numbers = remember { mutableStateOf<List<push.app.core.PhoneNumber>>(emptyList()) }
    val to = remember { mutableStateOf("") }
    // open is a key, so closing a thread refetches the list and picks up messages sent inside it.
    LaunchedEffect(PhoneEvents.changes.intValue, open.value) {
        // orEmptyList rethrows cancellation, so a fetch that a newer key replaced never assigns
        // its result.
        threads.value = runCatching { ApiClient.json.decodeFromString(SmsThreadsResponse.serializer(), ApiClient.getResource("/phone/sms/threads")).threads }.orEmptyList()
        numbers.value = runCatching { ApiClient.json.decodeFromString(PhoneNumbersResponse.serializer(), ApiClient.getResource("/phone/numbers")).numbers }.orEmptyList()
    }
    // While a thread is open only its view composes; its back action clears open and brings the
    // list back.
    open.value?.let { return SmsThreadView(it) { open.value = null } }
    Text("Messages", fontWeight = FontWeight.Bold)
    if (threads.value.isEmpty()) Text("No messages yet")
    for (t in threads.value) Column(Modifier.fillMaxWidth().clickable { open.value = t }.padding(vertical = 6.dp)) {
        // Threads whose last message came in are drawn bold.
        Text(t.peer, fontWeight = if (t.direction == "inbound") FontWeight.Bold else null)
        Text((if (t.direction == "outbound") "You: " else "") + t.lastBody, maxLines = 1)
        HorizontalDivider()
    }
    // The first rented number is the sender for every new message.
    val first = numbers.value.firstOrNull()
    if (first == null) Text("Rent a number to send messages") else Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(to.value, { to.value = it }, Modifier.weight(1f), label = { Text("To") }, singleLine = true)
        // The thread is built locally from the first number and the trimmed To text, with an empty
        // last body; nothing is sent until Send.
        TextButton(onClick = { open.value = SmsThread(first.id, first.e164, to.value.trim(), "") }) { Text("New message") }
    }
}

/** One SMS thread: its messages, the reply field with its segment count, and Send. */
@Composable
private fun SmsThreadView(thread: SmsThread, onBack: () -> Unit) {
    // Loads the thread's messages, prices the draft as SMS segments and sends it.
    val scope = rememberCoroutineScope()
    val messages = remember { mutableStateOf<List<SmsMessage>>(emptyList()) }
    val body = remember { mutableStateOf("") }
    val quote = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // The peer is held as state because it is a key of the message-loading effect.
    val peer = remember { mutableStateOf(thread.peer) }
    // Reloads the messages when the phone events counter or the peer changes.
    LaunchedEffect(PhoneEvents.changes.intValue, peer.value) {
        @Suppress("UNCHECKED_CAST")
        messages.value = ApiRequestCoroutine().loadSmsMessages(thread.numberId, peer.value) as List<SmsMessage>
    }
    // Each keystroke restarts the effect, which cancels the quote still running for the previous
    // text.
    LaunchedEffect(body.value) {
        // A null quote leaves an empty string, which hides the line; 12 characters in 1 segment
        // read "12 characters · 1 SMS (" followed by the encoding and ")".
        quote.value = SmsQuoteRequest(body.value)()?.let { "${it.length} characters · ${it.segments} SMS (${it.encoding})" }.orEmpty()
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("All messages") }
        Text("${peer.value} (from ${thread.numberE164})", fontWeight = FontWeight.Bold)
    }
    // Capped at 360 dp because of the enclosing vertical scroll.
    LazyColumn(Modifier.heightIn(max = 360.dp)) { items(messages.value.size, itemContent = ListItemLambda(messages.value, 3) as @Composable LazyItemScope.(Int) -> Unit) }
    OutlinedTextField(body.value, { body.value = it }, Modifier.fillMaxWidth(), label = { Text("Message") })
    if (quote.value.isNotEmpty()) Text(quote.value, style = MaterialTheme.typography.bodySmall)
    Button(onClick = {
        scope.launch {
            // Sends the body as it stands, to the current peer.
            val sent = SendSmsCall(thread.numberId, peer.value, body.value).send()
            // A successful send clears the previous error.
            error.value = sent.exceptionOrNull()?.let { "Could not send: " + phoneError(it.message) }
            // After a successful send the draft is cleared and the thread reloads using the sent
            // message's recipient.
            sent.getOrNull()?.let { m ->
                body.value = ""
                @Suppress("UNCHECKED_CAST")
                messages.value = ApiRequestCoroutine().loadSmsMessages(thread.numberId, m.to) as List<SmsMessage>
            }
        }
    }) { Text("Send") }
    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
}

/**
 * Lists voicemail, and refetches it after a row's action.
 */
@Composable
private fun VoicemailList() {
    val scope = rememberCoroutineScope()
    val list = remember { mutableStateOf<List<push.app.core.Voicemail>>(emptyList()) }
    // Bumped after a row's action, so the effect below refetches.
    val reload = remember { mutableIntStateOf(0) }
    // A fetch that a newer event replaced throws on, so its stale empty list never overwrites the newer one.
    LaunchedEffect(PhoneEvents.changes.intValue, reload.intValue) {
        list.value = runCatching { ApiClient.json.decodeFromString(VoicemailResponse.serializer(), ApiClient.getResource("/phone/voicemail")).voicemail }.orEmptyList()
    }
    Text("Voicemail", fontWeight = FontWeight.Bold)
    if (list.value.isEmpty()) Text("No voicemail")
    // Each row is VoicemailAction (kind 0, SheetScaffoldKt.VoicemailRow); no voicemail carries audio, so no Play.
    for (v in list.value) VoicemailAction(v, false, null, fun() { scope.launch { apiActionCoroutine(5, v.id); reload.intValue++ } }, 0, 0).invoke(currentComposer, 0)
}

/**
 * Lists the call log, refetching it on phone events and on call state changes.
 */
@Composable
private fun CallLog() {
    val calls = remember { mutableStateOf<List<push.app.core.CallLogEntry>>(emptyList()) }
    // PhoneCall.state is a key, so a change of call state refetches the log and a call that has
    // just ended shows up.
    LaunchedEffect(PhoneEvents.changes.intValue, PhoneCall.state) {
        calls.value = runCatching { ApiClient.json.decodeFromString(CallLogResponse.serializer(), ApiClient.getResource("/phone/calls")).calls }.orEmptyList()
    }
    Text("Calls", fontWeight = FontWeight.Bold)
    if (calls.value.isEmpty()) Text("No calls yet")
    for (c in calls.value) {
        // Outbound calls show the number called, and inbound calls show the caller.
        val who = if (c.direction == "outbound") "↗ ${c.to}" else "↙ ${c.from}"
        // Duration is minutes and zero-padded seconds, so 125 seconds reads "2:05"; a missed call
        // shows "missed" in place of the time.
        Text("$who · " + if (c.missed) "missed" else "${c.durationSec / 60}:${"%02d".format(c.durationSec % 60)}")
    }
}

/** The dialer: the caller ID to call as, the number typed on the keypad, and Call. */
@Composable
private fun Dialer() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ids = remember { mutableStateOf<List<PhoneCallerId>>(emptyList()) }
    val from = remember { mutableStateOf<PhoneCallerId?>(null) }
    // The number starts as "+", ready for the country code.
    val dialed: MutableState<String> = remember { mutableStateOf("+") }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        // A failed fetch leaves no IDs, so from stays null and Call reports that calling is
        // unavailable.
        ids.value = runCatching { ApiClient.json.decodeFromString(PhoneCallerIdsResponse.serializer(), ApiClient.getResource("/phone/caller-ids")).callerIds }.getOrDefault(emptyList())
        from.value = ids.value.firstOrNull()
    }
    val beep = rememberBeepCallback()
    Text("Call as", fontWeight = FontWeight.Bold)
    if (ids.value.isEmpty()) Text("No number or verified caller ID to call from")
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        // The chosen caller ID is drawn bold.
        for (id in ids.value) TextButton(onClick = { from.value = id }) { Text(id.number, fontWeight = if (from.value == id) FontWeight.Bold else null) }
    }
    Text(dialed.value, style = MaterialTheme.typography.headlineSmall)
    // The price a minute of a call to the number dialed (DebouncedSearch.lookupCount: a full number only), worded by PriceFormat.
    val quoted = remember { mutableStateOf<String?>(null) }
    val cents = remember { mutableStateOf<Int?>(null) }
    val quoting = remember { mutableStateOf(false) }
    // A quote is asked for only for a full number: "+", then a digit 1 to 9, then 6 to 14 more
    // digits; "+1555123" matches and "+4420" does not.
    LaunchedEffect(dialed.value) { DebouncedSearch().lookupCount(Regex("\\+[1-9][0-9]{6,14}").matches(dialed.value), quoted, cents, quoting, dialed) }
    cents.value?.let { Text("${PriceFormat.formatPrice(it)} a minute to ${quoted.value}", style = MaterialTheme.typography.bodySmall) }
    for (row in listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("+", "0", "⌫"))) {
        Row(Modifier.fillMaxWidth()) {
            for (key in row) CallScreen.keypadKey(key, Modifier.weight(1f)) {
                // Backspace drops the last character, the leading "+" too; on an empty number it
                // leaves it empty.
                if (key == "⌫") dialed.value = dialed.value.dropLast(1) else DialKeyAction({ _: Any? -> beep() }, key, dialed, 0).invoke()
            }
        }
    }
    // The caller ID is read when the button is pressed, before the coroutine starts.
    Button(onClick = {
        val id = from.value
        scope.launch {
            // A fresh token is fetched for each call.
            val token = phoneToken()
            // The same check the call's own actions make: no token, no call.
            if (id == null || token == null) error.value = "Calling is not available on this account right now."
            else { error.value = null; PhoneCall.place(context, token, id, dialed.value) }
        }
    }) { Text("Call") }
    // Shows why the last attempt to call did not start.
    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
}
