package tt.push.app

import org.junit.Test

/** The signed-in devices under Account, Accounts, from the app's start: another device is signed out once confirmed. */
class SignedInDevicesTest : AppAtStart() {
    @Test
    fun anotherDeviceIsSignedOutOnceConfirmed() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addDevice("alice", "b3RoZXIta2V5")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Accounts")
        screen.waitFor("both devices") { "alice's phone" in screen.text() && " · This device" in screen.text() && "android · last seen" in screen.text() }
        screen.tap("Sign out", first = true)
        // Cancel keeps it; only Confirm signs it out.
        screen.tap("Cancel")
        screen.tap("Sign out", first = true)
        screen.tap("Confirm")
        screen.waitFor("the device gone") { "Signed out alice's phone" in screen.text() && screen.text().lines().none { it == "alice's phone" } }
    }
}
