package screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.dispatch2.AppHub
import app.channel.showTargetScreen
import app.ui.DashboardScreen
import app.ui.HomeList
import androidx.activity.compose.BackHandler
import app.ui.NavSection
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import kotlinx.coroutines.launch

/**
 * What a signed-in user sees: the home list under the section bar, the dashboard ([DashboardScreen])
 * opened on the section picked there, the conversation screen of the channel or person picked, and
 * the account screen. The account's settings,
 * devices and eSIM rows open [AccountPage]; the support callback leads nowhere yet. The pending
 * org invites are loaded once, for a user without an org, so the account screen can offer the first
 * one.
 */
@Composable
fun SignedInContent() {
    LaunchedEffect(Unit) {
        if (AppHub.org == null) AppHub.syncOrgInvitesFromServer()
    }
    // The lone-worker safety check runs on every signed-in page; the sections show it.
    val safety = SafetyWatch()
    // This phone applies the org's device policy (when it manages the phone) and reports its compliance.
    val context = androidx.compose.ui.platform.LocalContext.current
    LaunchedEffect(AppHub.currentUser?.id) { app.devicepolicy.DevicePolicyUtils.reportCompliance(context.applicationContext) }
    // A call, ringing, under way or just ended, stands over the rest until it is closed.
    if (tt.push.app.voice.CallEngine.state != tt.push.app.voice.CallEngine.State.Idle) return app.ui.CallScreen()
    val account = remember { mutableStateOf(false) }
    val accountPage = remember { mutableStateOf<String?>(null) }
    val taxi = remember { mutableStateOf(false) }
    val traffic = remember { mutableStateOf(false) }
    val mail = remember { mutableStateOf(false) }
    val weather = remember { mutableStateOf(false) }
    val phone = remember { mutableStateOf(false) }
    val offgrid = remember { mutableStateOf(false) }
    val ptt = remember { mutableStateOf(false) }
    val monitor = remember { mutableStateOf(false) }
    // The home list shows until a section is picked; a back press (or the dashboard's Back) from a section returns to it.
    val section = remember { mutableStateOf<NavSection?>(null) }
    // The dashboard keeps its state (its section, the picked unit and channel) while a page stands over it, and lets it go on the way home.
    val dashboard = rememberSaveableStateHolder()
    // A carrier call ringing in, then under way or just ended, stands over the rest likewise (the pages opened keep their place).
    val scope = rememberCoroutineScope()
    if (tt.push.app.voice.PhoneCall.incoming != null) return app.ui.IncomingCallContent {
        scope.launch {
            val token = app.ui.phoneToken()
            if (token != null) tt.push.app.voice.PhoneCall.answer(context, token) else tt.push.app.voice.PhoneCall.decline(context)
        }
    }
    if (tt.push.app.voice.PhoneCall.state != tt.push.app.voice.PhoneCall.State.Idle) return app.ui.CallScreen.callScreen { tt.push.app.voice.PhoneCall.clear() }
    val home = { dashboard.removeState("dashboard"); section.value = null }
    if (account.value && accountPage.value != null) {
        // The organization workspace's fleet card leaves the account for the Fleet section.
        AccountPage(accountPage) { account.value = false; accountPage.value = null; home(); section.value = NavSection.Fleet }
        return
    }
    if (account.value) {
        // FiveSlotContent (kind 0) draws the account screen.
        app.ui.FiveSlotContent(
            { account.value = false },
            { accountPage.value = "settings" },
            {},
            { accountPage.value = "devices" },
            { accountPage.value = "esims" }, 0, 0
        ).invoke(androidx.compose.runtime.currentComposer, 0)
        return
    }
    // Picking a channel or a person opens their conversation ("c:<channel id>", "d:<user id>").
    val open: (String) -> Unit = { key -> AppHub.resolveConvoTarget(key)?.let { AppHub.selectThread(it) } }
    // The people (contacts and groups) load again when the signed-in user changes.
    LaunchedEffect(AppHub.currentUser?.id) { AppHub.refreshPeople() }
    BackHandler(section.value != null) { home() }
    // An open conversation stands over the sections, which keep their place.
    val thread = AppHub.activeThread.value
    if (thread != null) {
        showTargetScreen(thread, onBack = { AppHub.selectThread(null) })
        return
    }
    // The taxi screen (rides, my channels' booking sites, the directory) stands over the sections until its back.
    if (taxi.value) {
        BackHandler { taxi.value = false }
        return app.ui.TaxiScreen { taxi.value = false }
    }
    // The traffic map (the org's facilities, their aircraft and vessels) stands over the sections until its back.
    if (traffic.value) return app.ui.TrafficScreen { traffic.value = false }
    // The mailbox stands over the sections until its back.
    if (mail.value) return app.ui.MailScreen { mail.value = false }
    // The weather screen (the facilities' METAR and storm cards) stands over the sections until the back key.
    if (weather.value) {
        BackHandler { weather.value = false }
        return app.ui.weatherScreen()
    }
    // The phone (numbers, caller IDs, SMS, voicemail, calls) stands over the sections until its back.
    if (phone.value) return app.ui.PhoneScreen { phone.value = false }
    // The off-grid radio (Wi-Fi Direct talk without a server) stands over the sections until its back.
    if (offgrid.value) return app.ui.OffGridScreen { offgrid.value = false }
    // The push-to-talk page (a destination picked among the channels and people, and its speak button) stands over the sections until its back.
    if (ptt.value) return app.ui.TalkScreen { ptt.value = false }
    // The monitor (the channels this phone listens to, each with its talk button) stands over the sections until its back.
    if (monitor.value) {
        BackHandler { monitor.value = false }
        return app.ui.MonitorScreen { monitor.value = false }
    }
    Column(Modifier.fillMaxSize()) {
        SafetyBanner(safety)
        EmergencyRows()
        app.ui.LocationPermissionPrompt()
        androidx.compose.foundation.layout.Row(Modifier.horizontalScroll(androidx.compose.foundation.rememberScrollState())) {
            TextButton(onClick = { account.value = true }) { Text("Account") }
            TextButton(onClick = { taxi.value = true }) { Text(androidx.compose.ui.res.stringResource(tt.push.app.R.string.taxi_screen_title)) }
            TextButton(onClick = { traffic.value = true }) { Text("Traffic") }
            TextButton(onClick = { mail.value = true }) { Text("Mail") }
            TextButton(onClick = { weather.value = true }) { Text("Weather") }
            TextButton(onClick = { phone.value = true }) { Text("Phone") }
            TextButton(onClick = { offgrid.value = true }) { Text("Off-grid") }
            TextButton(onClick = { ptt.value = true }) { Text("Push to talk") }
            TextButton(onClick = { monitor.value = true }) { Text("Monitor") }
        }
        val start = section.value
        if (start == null) {
            DashboardScreen.TabBar(null) { section.value = it }
            HomeList(open, Modifier.weight(1f).fillMaxWidth())
        } else dashboard.SaveableStateProvider("dashboard") {
            // Its summary, section bar, sections and talk pad; the Jobs section as an org admin dispatches.
            DashboardScreen(home, open, AppHub.isAdmin, start)
        }
    }
}

/**
 * The open emergencies of the user's channels: who raised each and where, who acknowledged it, and its Acknowledge and
 * Resolve buttons; while any is open, the status line under them (an acknowledgement or clear that failed).
 */
@Composable
fun EmergencyRows() {
    for (e in AppHub.emergencies) Column(Modifier.fillMaxWidth()) {
        Text("Emergency: ${e.userName} in ${AppHub.channelsById[e.channelId]?.name ?: e.channelId}")
        if (e.acks.isNotEmpty()) Text("Acknowledged by " + e.acks.joinToString { it.userName })
        androidx.compose.foundation.layout.Row {
            TextButton(onClick = app.ui.EmergencyStatusAction(e, 0)) { Text("Acknowledge") }
            TextButton(onClick = app.ui.EmergencyStatusAction(e, 1)) { Text("Resolve") }
        }
    }
    if (AppHub.emergencies.isNotEmpty()) AppHub.status.value?.let { Text(it) }
}
