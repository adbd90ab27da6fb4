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
import app.ui.ChannelList
import app.ui.DashboardScreen
import app.ui.NavSection

/**
 * What a signed-in user sees: the dashboard's sections under the section bar, and the account
 * screen. The account's settings, support, devices and eSIM callbacks lead nowhere yet (those
 * screens are not built). The pending org invites are loaded once, for a user without an org, so
 * the account screen can offer the first one.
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
    val section = remember { mutableStateOf(NavSection.Fleet) }
    Column(Modifier.fillMaxSize()) {
        TextButton(onClick = { account.value = true }) { Text("Account") }
        DashboardScreen.TabBar(section.value) { section.value = it }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (section.value) {
                NavSection.Channels -> ChannelList(
                    AppHub.channelStore.channels, "", { AppHub.openChannel(it.id) }, {}, Modifier.fillMaxSize()
                )
                else -> {}
            }
        }
    }
}
