package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.dispatch2.AppHub
import app.ui.AccountScreen

/**
 * What a signed-in user sees: the account screen for now. Its back, settings, support, devices and
 * eSIM callbacks lead nowhere yet (those screens are not built). The pending org invites are
 * loaded once, for a user without an org, so the screen can offer the first one.
 */
@Composable
fun SignedInContent() {
    LaunchedEffect(Unit) {
        if (AppHub.org == null) AppHub.syncOrgInvitesFromServer()
    }
    AccountScreen(
        onBack = {},
        onOpenSettings = {},
        onOpenSupport = {},
        onOpenDevices = {},
        onOpenEsims = {}
    )
}
