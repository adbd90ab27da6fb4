/*
 * Runs an emergency round trip between alice's app and bob, a live channel member driven by the
 * backend. bob raises the alert, and alice acknowledges and resolves it. Each step is checked both
 * on screen and in the event types bob receives.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Test

/** An emergency bob raises on Ops shows on alice's home; she acknowledges it (once: again is refused) and resolves it. */
class EmergencyTest : AppAtStart() {
    @Test
    fun anAlertIsAcknowledgedOnceAndResolved() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", "bob", "alice")
        signIn("alice")
        // Waits until AppHub's channels are filled, so alice is listening before bob raises the
        // alert.
        screen.waitFor("the socket's ready") { AppHub.channelsById.isNotEmpty() }
        val bob = backend.member("bob")
        screen.waitFor("bob's ready") { "ready" in bob.eventTypes() }
        bob.emergency(backend.channelId("Ops")!!)
        screen.waitFor("the alert") { "Emergency: bob in Ops" in screen.text() }
        screen.tap("Acknowledge")
        screen.waitFor("alice's ack") { "Acknowledged by alice" in screen.text() && "emergency/ack" in bob.eventTypes() }
        screen.tap("Acknowledge")
        screen.waitFor("the refusal") { "request failed (409)" in screen.text() }
        screen.tap("Resolve")
        screen.waitFor("the row gone") { "Emergency:" !in screen.text() && "emergency/clear" in bob.eventTypes() }
        bob.close()
    }
}
