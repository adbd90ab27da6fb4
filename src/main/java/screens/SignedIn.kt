package screens

import androidx.compose.foundation.layout.Box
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
import app.ui.AccountScreen
import app.ui.ChannelsPanel
import app.channel.showTargetScreen
import app.push.events.ChannelTarget
import app.ui.DashboardScreen
import app.ui.HomeList
import androidx.activity.compose.BackHandler
import app.ui.JobsPanel
import app.ui.NavSection
import app.ui.PeoplePanel

/**
 * What a signed-in user sees: the dashboard's sections under the section bar, the conversation
 * screen of the channel or person picked there, and the account screen. The account's settings,
 * support, devices and eSIM callbacks lead nowhere yet (those screens are not built). The pending
 * org invites are loaded once, for a user without an org, so the account screen can offer the first
 * one.
 */
@Composable
fun SignedInContent() {
    LaunchedEffect(Unit) {
        if (AppHub.org == null) AppHub.syncOrgInvitesFromServer()
    }
    val account = remember { mutableStateOf(false) }
    if (account.value) {
        AccountScreen(
            onBack = { account.value = false },
            onOpenSettings = {},
            onOpenSupport = {},
            onOpenDevices = {},
            onOpenEsims = {}
        )
        return
    }
    // Picking a channel or a person opens their conversation ("c:<channel id>", "d:<user id>").
    val open: (String) -> Unit = { key -> AppHub.resolveConvoTarget(key)?.let { AppHub.selectThread(it) } }
    // The people (contacts and groups) load again when the signed-in user changes.
    LaunchedEffect(AppHub.currentUser?.id) { AppHub.refreshPeople() }
    // The home list shows until a section is picked; a back press from a section returns to it.
    val section = remember { mutableStateOf<NavSection?>(null) }
    BackHandler(section.value != null) { section.value = null }
    // An open conversation stands over the sections, which keep their place.
    val thread = AppHub.activeThread.value
    if (thread != null) {
        showTargetScreen(thread, onBack = { AppHub.selectThread(null) })
        return
    }
    Column(Modifier.fillMaxSize()) {
        TextButton(onClick = { account.value = true }) { Text("Account") }
        DashboardScreen.TabBar(section.value) { section.value = it }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (section.value) {
                NavSection.Channels -> ChannelsPanel(
                    AppHub.channelStore.channels, (thread as? ChannelTarget)?.channel?.id, {}, open, Modifier.fillMaxSize()
                )
                // A person opens the direct conversation by its key ("d:<user id>").
                NavSection.People -> PeoplePanel(open, Modifier.fillMaxSize())
                NavSection.Jobs -> {
                    LaunchedEffect(Unit) { AppHub.syncFleet() }
                    JobsPanel(AppHub.fleet, AppHub.isAdmin, { section.value = NavSection.Fleet }, open, Modifier.fillMaxSize())
                }
                null -> HomeList(open, Modifier.fillMaxSize())
                // The fleet map: the org's units where they last reported (the dashboard's showFleetMap waits for its cards).
                NavSection.Fleet -> {
                    LaunchedEffect(Unit) { AppHub.syncFleet() }
                    val selected = remember { mutableStateOf<String?>(null) }
                    DashboardScreen.DispatchMap(
                        AppHub.fleet, selected.value, emptyList(), null, false, true, false, 0.0, false, 0,
                        { selected.value = it }, {}, {}, {}, {}, Modifier.fillMaxSize()
                    )
                }
                else -> {}
            }
        }
    }
}
