package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test

/** The account screen, drawn by FiveSlotContent (kind 0) with its five actions. */
class AccountScreenContentTest : AppAtStart() {
    @Test
    fun signOutCancelledKeepsTheAccountAndItsRowsOpenTheirPages() {
        backend.addAccount("alice", "secret")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.waitFor("the account screen") { "@alice" in screen.text() && "Data eSIMs" in screen.text() }
        // Sign out tapped by mistake: Cancel keeps alice signed in.
        screen.tap("Sign out")
        screen.waitFor("the alert") { "Sign out?" in screen.text() }
        screen.tap("Cancel")
        screen.waitFor("the alert closed") { "Sign out?" !in screen.text() }
        assertTrue(AppHub.isLoggedIn() && "@alice" in screen.text())
        screen.tap("Settings")
        screen.waitFor("the settings page") { "Delete account" in screen.text() }
    }
}
