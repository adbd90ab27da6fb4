/*
 * Builds the Compose screens of the taxi section: a home list of the signed-in user's ride offers
 * and rides, owned taxi channels, saved places and a debounced directory search, plus the dialogs
 * and the booking-site screen it opens. TaxiScreen keeps remembered state that picks which view is
 * shown. When a channel detail, settings shell or booking site is selected, it draws only that
 * view and returns early, so one view composes at a time. Data comes from the AppStore hub
 * (channels, dispatch routes, offers, directory search, booking sites) and from TaxiPlaces for the
 * saved-place slots. Small composables such as ContentPanel, LabeledCount and TaxiScreenFrame give
 * every section the same card, heading and back-button frame.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Hotel
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.Dimens as JadeDimens
import kotlinx.coroutines.delay
import tt.push.app.R
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.DispatchOffer
import push.app.core.DispatchRouteRecord
import app.dispatch2.AppHub as AppStore

/** Ride statuses after which a route no longer counts as active. */
val finishedRideStatuses: Set<String> = setOf("completed", "cancelled", "declined", "failed")

/** Where a ride goes, as its status row ([routeStatusRow]) names it: the destination of its sealed payload, "Ride" when unreadable. */
class RidePlace(val name: String)

/**
 * Reads the payload through AppStore.routePayload on every access and builds a new RidePlace each
 * time. A null payload and a null destination label both fall back to "Ride".
 */
val DispatchRouteRecord.place: RidePlace get() = RidePlace(AppStore.routePayload(this)?.destinationLabel ?: "Ride")

/**
 * Card for one directory search hit: the entry's name, then two icon-only buttons. The taxi icon
 * calls onRequestRide and the person icon calls onOpenProfile; neither icon has a content
 * description.
 */
@Composable
fun DirectoryEntryItem(
    entry: DirectoryEntry,
    onOpenProfile: () -> Unit,
    onRequestRide: () -> Unit
) {
    ContentPanel {
        val jade = jadeTheme()
        Text(
            entry.name,
            color = jade.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = JadeTypography.titleSmall
        )
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TextButton(onClick = onRequestRide) {
                Icon(Icons.Filled.LocalTaxi, contentDescription = null, tint = jade.accent)
            }
            TextButton(onClick = onOpenProfile) {
                Icon(Icons.Filled.Person, contentDescription = null, tint = jade.textSecondary)
            }
        }
    }
}

/** The booker cancels an active ride in two taps: the first only asks to confirm ([RouteActionLambda], kind 2). */
@Composable
internal fun CancelRideButton(ride: DispatchRouteRecord) {
    // Keyed on ride.id, so a different ride shown in the same slot starts unconfirmed again. The
    // label reads "Confirm cancel" only while the value equals true, so false, null or any other
    // value shows "Cancel ride".
    val confirming = remember(ride.id) { mutableStateOf<Any?>(false) }
    TextButton(onClick = RouteActionLambda(ride, confirming, 2)) {
        Text(if (confirming.value == true) "Confirm cancel" else "Cancel ride", color = jadeTheme().danger)
    }
}

/** A rounded jade card container used by the section screens. */
@Composable
internal fun ContentPanel(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val jade = jadeTheme()
    // The caller's modifier comes first, so a clickable passed in (as TaxiScreen does for owned
    // channels) covers the whole card, padding included. Background and border share the same 16dp
    // shape, so the fill stays inside the rounded outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(jade.card, RoundedCornerShape(16.dp))
            .border(1.dp, jade.border, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        // Callers can emit several children without wrapping them, because the Column stacks them
        // top to bottom.
        Column(modifier = Modifier.fillMaxWidth()) {
            content()
        }
    }
}

/**
 * Title over a smaller secondary body inside a ContentPanel. BookingSiteScreen uses it for load
 * errors, passing an empty body when the exception carried no message.
 */
@Composable
fun InfoBanner(title: String, body: String) {
    ContentPanel {
        val jade = jadeTheme()
        Text(title, color = jade.textPrimary, fontWeight = FontWeight.SemiBold, style = JadeTypography.titleSmall)
        Spacer(Modifier.height(6.dp))
        Text(body, color = jade.textSecondary, style = JadeTypography.bodySmall)
    }
}

/**
 * Section heading row. The label takes weight 1 and pushes the count to the right edge. A null
 * count omits the number: the saved-places heading shows no count, while an offers heading with 3
 * offers shows "3".
 */
@Composable
fun LabeledCount(label: String, count: Int? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label,
            color = jadeTheme().textMuted,
            style = SectionLabelStyle,
            modifier = Modifier.weight(1f)
        )
        if (count != null) {
            Text(count.toString(), color = jadeTheme().textMuted, style = JadeTypography.bodySmall)
        }
    }
}

/** The "Find a taxi" banner shown on the Taxi home. [featured] switches to the accent colours. */
@Composable
fun FindTaxiBanner(featured: Boolean, onClick: () -> Unit) {
    val jade = jadeTheme()
    // clip comes before background and clickable, so both the fill and the touch ripple stay
    // inside the 28dp pill. Padding comes after clickable, so the whole pill, not just the icon
    // and text, takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(if (featured) jade.accent else jade.surfaceMuted)
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val fg = if (featured) jade.onAccent else jade.textSecondary
        Icon(Icons.Filled.LocalTaxi, contentDescription = null, modifier = Modifier.size(20.dp), tint = fg)
        Spacer(Modifier.width(10.dp))
        Text(
            stringResource(R.string.taxi_find_a_taxi),
            color = if (featured) jade.onAccent else jade.textSecondary,
            fontWeight = FontWeight.Bold,
            style = JadeTypography.titleSmall
        )
    }
}

/**
 * Hero block: the image is anchored to the right at 62% width and cropped to a fixed 168dp height.
 * The two headline lines sit in a 66% column drawn after the image, so they overlap its left edge
 * and paint on top of it. A help line sits below the block.
 */
@Composable
fun TaxiHeader() {
    val jade = jadeTheme()
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(jade.background)
        ) {
            Image(
                painter = painterResource(R.drawable.taxi_hero),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.62f)
                    .height(168.dp),
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.Crop
            )

            // This column is declared after the Image inside the Box, so it is drawn above the
            // picture where the two widths overlap.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.66f)
                    .padding(start = 2.dp, top = 18.dp, end = 6.dp, bottom = 18.dp)
            ) {
                Text(
                    stringResource(R.string.taxi_where_to_line1),
                    color = jade.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = JadeTypography.headlineSmall
                )
                Text(
                    stringResource(R.string.taxi_where_to_line2),
                    color = jade.accent,
                    fontWeight = FontWeight.Bold,
                    style = JadeTypography.headlineSmall
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        Text(
            stringResource(R.string.taxi_request_direct_help),
            color = jade.textSecondary,
            style = JadeTypography.bodySmall,
            modifier = Modifier.padding(start = 2.dp, end = 6.dp)
        )
    }
}

/** Pickup card with the destination search field. */
@Composable
fun PickupLocationField(
    query: String,
    onQueryChange: (String) -> Unit
) {
    // Only the destination field is editable; the pickup row is fixed text. query is hoisted, so
    // the caller owns the text and sees every keystroke through onQueryChange.
    val jade = jadeTheme()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(jade.card)
            .border(1.dp, jade.border.copy(alpha = 0.8f), RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(11.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(jade.accent)
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.taxi_pickup_location), color = jade.textSecondary, style = JadeTypography.bodySmall)
                Text(
                    stringResource(R.string.taxi_use_current_location),
                    color = jade.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = JadeTypography.bodyLarge
                )
            }
        }
        // Vertical connector between the pickup dot and the destination row.
        Box(
            modifier = Modifier
                .padding(start = 5.dp)
                .width(1.dp)
                .height(14.dp)
                .background(jade.border)
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Search,
                contentDescription = null,
                tint = jade.textPrimary,
                modifier = Modifier.size(15.dp)
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.taxi_where_going), color = jade.textSecondary, style = JadeTypography.bodySmall)
                // Transparent indicator colours remove the underline, so the field blends into the
                // card instead of looking like a separate input.
                TextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.taxi_search_hint), color = jade.textMuted) },
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
            }
        }
    }
}

@Composable
fun SavedPlacesSection(
    onEditPlace: (String) -> Unit,
    onUsePlace: (String) -> Unit
) {
    // The context is needed by TaxiPlaces to read the stored address for each slot.
    val context = LocalContext.current
    // Keyed by slot id. getValue below throws if TaxiPlaces.SLOTS yields an id that is not one of
    // these four keys.
    val labels = mapOf(
        "home" to Pair(stringResource(R.string.taxi_place_home), Icons.Filled.Home),
        "work" to Pair(stringResource(R.string.taxi_place_work), Icons.Filled.Work),
        "airport" to Pair(stringResource(R.string.taxi_place_airport), Icons.Filled.Flight),
        "hotel" to Pair(stringResource(R.string.taxi_place_hotel), Icons.Filled.Hotel)
    )
    Column(modifier = Modifier.fillMaxWidth()) {
        LabeledCount(stringResource(R.string.taxi_saved_places))
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            for (placeId in TaxiPlaces.SLOTS) {
                val (label, icon) = labels.getValue(placeId)
                // Read on every composition of this section, not remembered, so a save made
                // through EditPlaceDialog shows up on the next recomposition.
                val spec = TaxiPlaces.loadPlace(context, placeId)
                // isUnset depends on resolveLabel returning null and only changes the tile
                // colours. It does not decide what a tap does.
                val isUnset = TaxiPlaces.resolveLabel(spec, placeId) == null
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(jadeTheme().card)
                        .border(1.dp, jadeTheme().border.copy(alpha = 0.7f), RoundedCornerShape(14.dp))
                        .clickable {
                            // The tap checks the raw stored text. Null or blank opens the editor
                            // for this slot; anything else sends the stored address to onUsePlace.
                            if (spec.isNullOrBlank()) onEditPlace(placeId) else onUsePlace(spec)
                        }
                        .padding(vertical = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        icon,
                        null,
                        tint = if (isUnset) jadeTheme().textMuted else jadeTheme().textPrimary,
                        modifier = Modifier.size(21.dp)
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        label,
                        color = if (isUnset) jadeTheme().textSecondary else jadeTheme().textPrimary,
                        style = JadeTypography.bodySmall
                    )
                }
            }
        }
    }
}

/** Screen frame: back button, title, divider and a lazy list body. */
@Composable
fun TaxiScreenFrame(
    title: String,
    onBack: () -> Unit,
    content: LazyListScope.() -> Unit
) {
    // Column with a fixed-height top bar, a divider, then a LazyColumn filling the rest. content
    // is a LazyListScope lambda, so callers add rows with item and items rather than plain
    // composables.
    val jade = jadeTheme()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(jade.background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(topBarHeight())
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                title,
                color = jade.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = JadeTypography.titleLarge
            )
        }
        JadeDivider()
        val horizontal = JadeDimens.screenPadding
        // The padding is content padding, not a modifier, so rows scroll through the padded edges.
        // There are 12dp gaps between rows and 32dp of space after the last row.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = horizontal, top = 16.dp, end = horizontal, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

/**
 * Lists each channel by name and passes the tapped channel's id to onSelect. The single button
 * sits in the confirm slot but only calls onDismiss. The dialog never closes itself; the caller
 * must clear the state that shows it, as TaxiScreen does. An empty list shows only the title and
 * the cancel button.
 */
@Composable
fun ChannelPickerDialog(
    channels: List<Channel>,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val jade = jadeTheme()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel), color = jade.textSecondary)
            }
        },
        title = { Text(stringResource(R.string.taxi_find_a_taxi), color = jade.textPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                channels.forEach { channel ->
                    Text(
                        channel.name,
                        color = jade.textPrimary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(channel.id) }
                            .padding(vertical = 8.dp)
                    )
                }
            }
        },
        containerColor = jade.card
    )
}

@Composable
fun EditPlaceDialog(
    title: String,
    initialValue: String,
    onSave: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val jade = jadeTheme()
    // remember has no key, so initialValue seeds the text only on first composition; a new
    // initialValue while the dialog is open does not reset it. onSave receives the text exactly as
    // typed, with no trimming or blank check.
    val text = remember { mutableStateOf(initialValue) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave(text.value) }) {
                Text(stringResource(android.R.string.ok), color = jade.accent)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.cancel), color = jade.textSecondary)
            }
        },
        title = { Text(title, color = jade.textPrimary) },
        text = {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        },
        containerColor = jade.card
    )
}

/** Starts a directory search for the current query and publishes the results. */
fun runDirectorySearch(
    isSearching: MutableState<Boolean>,
    query: MutableState<String>,
    results: MutableState<List<DirectoryEntry>>
) {
    // Set before the request, so the spinner shows until a matching answer arrives.
    isSearching.value = true
    // Captured so the callback can tell whether the user typed more meanwhile. If the search for
    // "ca" answers after the query became "cab", that result is dropped and isSearching stays
    // true. The later search for "cab" then publishes its results and clears the flag.
    val requested = query.value
    AppStore.searchDirectory(requested) { found ->
        if (query.value == requested) {
            results.value = found
            isSearching.value = false
        }
    }
}

@Composable
fun TaxiScreen(onBack: () -> Unit) {
    // These four holders are created before the early returns, so they survive while a sub-screen
    // replaces the home list. The holders and effects after the returns are forgotten while a
    // sub-screen shows. Coming back therefore starts with an empty query and results and runs the
    // refresh again.
    val selectedChannelId = remember { mutableStateOf<String?>(null) }
    val pickup = remember { mutableStateOf("") }
    val bookingChannel = remember { mutableStateOf<Channel?>(null) }
    val settingsChannel = remember { mutableStateOf<Channel?>(null) }

    // Back clears the channel detail and the booking site. It does not clear settingsChannel, so
    // while the settings shell shows, this handler is disabled unless one of the other two is also
    // set.
    BackHandler(enabled = selectedChannelId.value != null || bookingChannel.value != null) {
        selectedChannelId.value = null
        bookingChannel.value = null
    }

    // The order of these checks sets precedence: channel detail wins over settings, and settings
    // wins over booking site. The current pickup text is handed to the detail screen.
    val channelId = selectedChannelId.value
    if (channelId != null) {
        ChannelDetailScreen({ selectedChannelId.value = null }, channelId, pickup.value)
        return
    }

    val settings = settingsChannel.value
    if (settings != null) {
        TaxiShell(settings, onBack = { settingsChannel.value = null })
        return
    }

    val booking = bookingChannel.value
    if (booking != null) {
        BookingSiteScreen(booking, onBack = { bookingChannel.value = null })
        return
    }

    val searchQuery = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<List<DirectoryEntry>>(emptyList()) }
    // Starts true, so the spinner shows from the first frame until the initial empty-query search
    // answers after the 300 ms wait.
    val isSearching = remember { mutableStateOf(true) }
    val requestTarget = remember { mutableStateOf<String?>(null) }
    val channelPickerTarget = remember { mutableStateOf<String?>(null) }
    val editingPlaceKey = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        AppStore.refreshTaxiData()
    }
    // Keyed on the query, so each keystroke cancels the pending effect during its delay. Only a
    // query left unchanged for 300 ms reaches runDirectorySearch. The first composition searches
    // with the empty string.
    LaunchedEffect(searchQuery.value) {
        // Debounce typing before hitting the directory.
        delay(300)
        runDirectorySearch(isSearching, searchQuery, searchResults)
    }

    // Only channels flagged p2pTaxi, ordered by name. The owned subset keeps that order.
    val channels = AppStore.channelStore.channels
        .filter { it.p2pTaxi }
        .sortedWith(compareBy { it.name })
    val ownedChannels = channels.filter { it.role == "owner" }
    // Directory hits are hidden when their name equals a known channel's name. The match is by
    // name, not by id.
    val channelNames = channels.map { it.name }.toSet()
    val directoryEntries = searchResults.value.filter { it.name !in channelNames }

    // With no current user, userId is null, so only records whose dispatcher username is also null
    // pass the filters below.
    val userId = AppStore.currentUser?.username
    // Active and past rides are split by finishedRideStatuses and sorted by the status string
    // alphabetically. For example, past rides list "cancelled" before "completed", "declined" and
    // "failed".
    val activeRoutes: List<DispatchRouteRecord> = AppStore.dispatchRoutes.values
        .filter { it.taxiRide && it.dispatcher.username == userId && it.status !in finishedRideStatuses }
        .sortedWith(compareBy { it.status })
    val pastRoutes: List<DispatchRouteRecord> = AppStore.dispatchRoutes.values
        .filter { it.taxiRide && it.dispatcher.username == userId && it.status in finishedRideStatuses }
        .sortedWith(compareBy { it.status })
    val offers: List<DispatchOffer> = AppStore.dispatchOffers.values
        .filter { it.taxiRide && it.dispatcher.username == userId && it.status == "offered" }
        .sortedWith(compareBy { it.status })

    TaxiScreenFrame(
        title = stringResource(R.string.taxi_screen_title),
        onBack = onBack
    ) {
        // The order of these calls is the on-screen order: header, search card, saved places,
        // banner, offers, active rides, owned channels, directory, past rides.
        item { TaxiHeader() }
        item {
            PickupLocationField(query = searchQuery.value, onQueryChange = { searchQuery.value = it })
        }
        item {
            SavedPlacesSection(
                onEditPlace = { key -> editingPlaceKey.value = key },
                onUsePlace = { address -> pickup.value = address }
            )
        }
        item {
            // The banner becomes featured once a directory entry's request button has set
            // requestTarget. Tapping it opens the channel picker. The dialog only checks that
            // channelPickerTarget is non-null, so the pickup text stored there serves as a marker.
            FindTaxiBanner(featured = requestTarget.value != null) {
                channelPickerTarget.value = pickup.value
            }
        }
        if (offers.isNotEmpty()) {
            item { LabeledCount(stringResource(R.string.taxi_offers), offers.size) }
            items(offers) { offer -> ContentPanel { DispatchOfferContent(5, offer).invoke(currentComposer, 0) } }
        }
        if (activeRoutes.isNotEmpty()) {
            item { LabeledCount(stringResource(R.string.taxi_active_rides), activeRoutes.size) }
            // Active rides are addressed by index into activeRoutes, one lazy row per ride.
            items(activeRoutes.size, itemContent = ListItemLambda(activeRoutes, 0) as @Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
        }
        if (ownedChannels.isNotEmpty()) {
            item { LabeledCount(stringResource(R.string.taxi_my_channels), ownedChannels.size) }
            // The card and its settings line both carry a clickable. A tap on "Booking site
            // settings" is taken by the inner one and opens the settings shell; a tap anywhere
            // else on the card opens the booking site.
            items(ownedChannels) { channel ->
                ContentPanel(modifier = Modifier.clickable { bookingChannel.value = channel }) {
                    Text(channel.name, color = jadeTheme().textPrimary, style = JadeTypography.titleSmall)
                    Text(
                        "Booking site settings",
                        color = jadeTheme().accent,
                        modifier = Modifier.clickable { settingsChannel.value = channel }
                    )
                }
            }
        }
        // The heading counts the taxi channels plus the remaining directory hits.
        item { LabeledCount(stringResource(R.string.taxi_directory), channels.size + directoryEntries.size) }
        if (isSearching.value) {
            item { CircularProgressIndicator(color = jadeTheme().accent) }
        }
        // Opening the profile sets selectedChannelId, which on the next composition replaces this
        // list with ChannelDetailScreen. Requesting a ride both features the banner and opens the
        // channel picker.
        items(directoryEntries) { entry ->
            DirectoryEntryItem(
                entry = entry,
                onOpenProfile = { selectedChannelId.value = entry.channelId },
                onRequestRide = {
                    requestTarget.value = entry.channelId
                    channelPickerTarget.value = entry.channelId
                }
            )
        }
        if (pastRoutes.isNotEmpty()) {
            item { LabeledCount(stringResource(R.string.taxi_past_rides), pastRoutes.size) }
            items(pastRoutes.size, itemContent = ListItemLambda(pastRoutes, 0) as @Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
        }
    }

    // The dialogs are composed after the frame, so they appear over the list. Any key other than
    // home, work or airport gets the hotel label.
    val placeKey = editingPlaceKey.value
    if (placeKey != null) {
        val context = LocalContext.current
        val label = when (placeKey) {
            "home" -> stringResource(R.string.taxi_place_home)
            "work" -> stringResource(R.string.taxi_place_work)
            "airport" -> stringResource(R.string.taxi_place_airport)
            else -> stringResource(R.string.taxi_place_hotel)
        }
        // A slot with nothing stored opens with an empty field. Saving stores the address, also
        // makes it the pickup, and closes the dialog.
        val stored = TaxiPlaces.loadPlace(context, placeKey) ?: ""
        EditPlaceDialog(
            label,
            stored,
            onSave = { address ->
                TaxiPlaces.savePlace(context, placeKey, address)
                pickup.value = address
                editingPlaceKey.value = null
            },
            onDismiss = { editingPlaceKey.value = null }
        )
    }

    // Choosing a channel closes the picker and sets selectedChannelId, so the next composition
    // shows that channel's detail screen with the current pickup.
    if (channelPickerTarget.value != null) {
        ChannelPickerDialog(
            channels,
            onSelect = { id ->
                channelPickerTarget.value = null
                selectedChannelId.value = id
            },
            onDismiss = { channelPickerTarget.value = null }
        )
    }
}

@Composable
fun BookingSiteScreen(
    channel: Channel,
    onBack: () -> Unit
) {
    // These holders have no key; only the load flags are reset when channel.id changes. The note,
    // copied and opened flags carry over for as long as this screen stays composed.
    val siteUrl = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val loadFailed = remember { mutableStateOf(false) }
    val siteName = remember { mutableStateOf("") }
    val siteDetails = remember { mutableStateOf("") }
    val riderNote = remember { mutableStateOf("") }
    val linkCopied = remember { mutableStateOf(false) }
    val linkOpened = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val clipboard = LocalClipboardManager.current
    val uriHandler = LocalUriHandler.current

    // Each channel id triggers one fetch. On success the name, details and URL are copied into
    // state. Any Exception sets loadFailed and keeps its message. isLoading is cleared after
    // either path.
    LaunchedEffect(channel.id) {
        isLoading.value = true
        loadFailed.value = false
        errorMessage.value = null
        try {
            val site = AppStore.fetchBookingSite(channel.id)
            siteUrl.value = site.url
            siteName.value = site.name
            siteDetails.value = site.details
        } catch (e: Exception) {
            loadFailed.value = true
            errorMessage.value = e.message
        }
        isLoading.value = false
    }

    TaxiScreenFrame(
        title = stringResource(R.string.taxi_booking_site),
        onBack = onBack
    ) {
        item {
            val jade = jadeTheme()
            // Loading is checked first, then failure, so the error banner can only show once
            // loading has finished.
            when {
                isLoading.value -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = jade.accent)
                }
                loadFailed.value -> InfoBanner(channel.name, errorMessage.value.orEmpty())
                else -> ContentPanel {
                    Text(
                        siteName.value.ifEmpty { channel.name },
                        color = jade.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = JadeTypography.titleSmall
                    )
                    if (siteDetails.value.isNotEmpty()) {
                        Text(siteDetails.value, color = jade.textSecondary, style = JadeTypography.bodySmall)
                    }
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = riderNote.value,
                        onValueChange = { riderNote.value = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                    val url = siteUrl.value
                    // With no URL from the site, the open and copy buttons are left out entirely.
                    if (url != null) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Opening marks the link as visited and dims the icon. Copying swaps
                            // its icon to a check. Neither flag is ever reset on this screen.
                            IconButton(onClick = {
                                uriHandler.openUri(url)
                                linkOpened.value = true
                            }) {
                                Icon(
                                    Icons.Filled.OpenInBrowser,
                                    contentDescription = null,
                                    tint = if (linkOpened.value) jade.textMuted else jade.accent
                                )
                            }
                            IconButton(onClick = {
                                clipboard.setText(AnnotatedString(url))
                                linkCopied.value = true
                            }) {
                                Icon(
                                    if (linkCopied.value) Icons.Filled.Check else Icons.Filled.ContentCopy,
                                    contentDescription = null,
                                    tint = jade.textSecondary
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
