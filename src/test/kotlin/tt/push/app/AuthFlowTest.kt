package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The sign-in screen's jobs and the realtime socket, from the app's start, against the backend stand-in. */
class AuthFlowTest : AppAtStart() {
    @After
    fun noBridge() {
        // AppHub outlives this test's app: the next test's phone is no bridge.
        AppHub.vault.setBridgeMode(false)
        AppHub.statusMessage = null
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneSignsIn() {
        backend.addAccount("alice", "correct horse")
        signIn("alice", "wrong")
        // The refusal shows as the form's error line, and the session stays signed out.
        screen.waitFor("the refusal") { "request failed (401)" in screen.text() }
        assertFalse(AppHub.isLoggedIn())

        // The second attempt uses the same form; the Channels section shows only once signed in.
        signIn("alice", "correct horse")
        screen.waitFor("the signed-in screen") { "Channels" in screen.text() }
        assertEquals("alice", AppHub.currentUser?.username)
    }

    @Test
    fun anInvalidServerAddressSendsNothing() {
        backend.addAccount("alice", "pw")
        screen.type("Server (optional)", "http://plain.example")
        signIn("alice", "pw")
        screen.settle(500)
        assertFalse(AppHub.isLoggedIn())
        assertEquals(0, backend.requestCount())
    }

    @Test
    fun registeringTakesTheEmailedCode() {
        screen.tap("Create an account")
        screen.type("Email", "Carol@Example.com")
        screen.tap("Send code")
        screen.waitFor("the code step") { "Email code" in screen.text() }
        screen.type("Email code", backend.lastEmailCode("carol@example.com")!!)
        screen.type("Username", "carol")
        screen.type("Password", "carol's pw")
        screen.tap("Verify and create account")
        screen.waitFor("the signed-in screen") { "Channels" in screen.text() }
        // No display name was entered, so the account's display name is its username.
        assertEquals("carol", AppHub.currentUser?.displayName)
    }

    @Test
    fun aDeviceActivatesWithItsCode() {
        // dave has no password, so the activation code is his only way in.
        backend.addAccount("dave", null)
        screen.tap("Activate this device with a code")
        screen.type("Activation code", "00000000")
        screen.tap("Activate this device")
        screen.waitFor("the refusal") { AppHub.formError.value != null }
        screen.type("Activation code", backend.activationCodeFor("dave")!!)
        screen.tap("Activate this device")
        screen.waitFor("the signed-in screen") { "Channels" in screen.text() }
    }

    @Test
    fun serverEventsReachTheAppAcrossAReconnect() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        signIn("alice", "pw")
        // Waits for the socket, not just the screen, since the events below reach the app over it.
        screen.waitFor("the socket") { AppHub.hasActiveSession() }

        val bob = HttpMember(backend.baseUrl(), "bob")
        // bob makes the channel over HTTP; it lands in alice's channelsById only through a socket
        // event.
        bob.call("/channels", """{"name":"Dispatch","type":"org"}""")
        screen.waitFor("the new channel") { AppHub.channelsById.values.any { it.name == "Dispatch" } }

        // The count before the drop: a higher count afterwards shows the app really reconnected,
        // not just that the session flag is still set.
        val requests = backend.requestCount()
        backend.dropSockets()
        screen.waitFor("the reconnect") { backend.requestCount() > requests && AppHub.hasActiveSession() }
        // A channel made after the reconnect shows that the new socket delivers events.
        bob.call("/channels", """{"name":"Night shift","type":"org"}""")
        screen.waitFor("the channel made after the reconnect") { AppHub.channelsById.values.any { it.name == "Night shift" } }
    }

    @Test
    fun aSessionTheServerRefusesSignsOutAndSaysWhy() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("carol", "pw", orgId = org, orgRole = "admin")
        signIn("alice", "pw")
        screen.waitFor("the socket") { AppHub.hasActiveSession() }
        // The admin disables alice; her reconnect is refused (4401).
        HttpMember(backend.baseUrl(), "carol").call("/org/users/${backend.userId("alice")}/disabled", """{"disabled":true}""")
        // Dropping the socket forces the reconnect that the server now refuses.
        backend.dropSockets()
        screen.waitFor("the sign-in screen and the reason") {
            "Sign in" in screen.text() && "Signed out \u2014 the server refused this session" in screen.text()
        }
        assertFalse(AppHub.isLoggedIn())
    }

    @Test
    fun signingOutReturnsToTheSignInScreen() {
        backend.addAccount("alice", "pw")
        signIn("alice", "pw")
        screen.waitFor("the signed-in screen") { "Channels" in screen.text() }
        screen.tap("Account")
        // Two taps: the first brings up a second "Sign out", and the second tap is on that one.
        screen.tap("Sign out")
        screen.tap("Sign out")
        screen.waitFor("the sign-in screen") { "Username" in screen.text() }
        assertFalse(AppHub.isLoggedIn())
        // Sign-out also clears the API token, not just the screen.
        assertTrue(ApiClient.authToken == null)
    }
}
