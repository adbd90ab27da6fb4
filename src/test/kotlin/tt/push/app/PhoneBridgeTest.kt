/*
 * Each test starts from a phone enrolled as a Bridge for channel Ops, with bob connected to Ops.
 * The radio side is driven through RadioJack steps (plug, speak, quiet, unplug), and the checks
 * read the Bridge screen and bob's events and frames. The tests cover relaying only once the radio
 * is plugged in and voiced, waiting while bob holds Ops, the cut at the talk limit, and erasing
 * the Bridge.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.backend.BackendStandIn

/** A radio Bridge phone, enrolled from the sign-in form: its Bridge screen relays a radio on the headset jack to channel Ops and back. */
class PhoneBridgeTest : AppAtStart() {
    private lateinit var bob: BackendStandIn.Member
    private lateinit var ops: String

    @Before
    fun enrol() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("bob", "pw", orgId = org)
        ops = backend.addChannel("Ops", listOf("bob"))
        // The token ties the Bridge to the organization, to channel Ops and to Ops' key sealed for
        // the bridge. It also sets totMs to 15 000, the 15 s limit the talk-limit test waits past.
        val token = backend.addBridgeToken("radio", org, totMs = 15_000L, channelId = ops, wrappedKey = sealedChannelKeys(listOf("bridge")).getValue("bridge"))
        // The microphone hears a voice throughout, so any missing relay is not for lack of sound.
        speakingMicrophone()
        screen.tap("Use this phone as a Bridge")
        screen.type("Bridge link", "https://backend.example/bridge?token=$token")
        screen.tap("Make this phone a Bridge")
        bob = backend.member("bob")
        // bob connects to Ops only after his connection reports ready.
        screen.waitFor("bob's ready") { "ready" in bob.eventTypes() }
        bob.connect(ops)
    }

    @After
    fun noBridge() {
        // Unplugging and closing bob mean the next test starts with no radio and no listening
        // member.
        RadioJack.step("unplug")
        bob.close()
        // AppHub outlives this test's app: the next test's phone is no Bridge.
        AppHub.vault.setBridgeMode(false)
        AppHub.statusMessage = null
    }

    @Test
    fun theRadioIsRelayedToOpsOncePluggedIn() {
        // The radio not plugged in yet: nothing is relayed, though the microphone hears a voice.
        screen.waitFor("the Bridge's wait for the radio") { "Connect radio audio" in screen.text() && "# Ops" in screen.text() }
        assertEquals("radio", AppHub.statusMessage)
        assertTrue(screen.text(), "Input from radio\nNot connected" in screen.text())
        RadioJack.step("plug")
        screen.waitFor("the Bridge's readiness") { "Bridge ready" in screen.text() && "Input from radio\nHeadset jack" in screen.text() }
        // Plugged in but silent: bob must still have seen no stream start.
        assertFalse("stream/start" in bob.eventTypes())
        RadioJack.step("speak")
        // At least ten frames reaching bob show that audio flows, not just a start event.
        screen.waitFor("the relay") { "Receiving from radio" in screen.text() && bob.frames.size >= 10 }
        RadioJack.step("quiet")
        screen.waitFor("the relay's end") { "Bridge ready" in screen.text() && "stream/end" in bob.eventTypes() }
    }

    @Test
    fun opsIsPlayedToTheRadioWhichWaitsWhileOpsIsBusy() {
        RadioJack.step("plug")
        screen.waitFor("the Bridge's readiness") { "Bridge ready" in screen.text() }
        bob.talk(channelId = ops)
        screen.waitFor("bob on the radio") { "Transmitting to radio" in screen.text() && RadioJack.played() > 640 * 10 }
        // The radio speaks while bob holds Ops: it is not relayed over him.
        RadioJack.step("speak")
        screen.waitFor("the busy channel") { "Channel busy" in screen.text() }
        // Only bob's own grant exists, so the radio's speech took no floor while he held it.
        assertEquals(1, bob.eventTypes().count { it == "talk/grant" })
        assertFalse("stream/start" in bob.eventTypes())
        bob.stopTalking()
        // Once bob stops, the waiting radio takes the floor with no new speak step.
        screen.waitFor("the radio's turn") { "Receiving from radio" in screen.text() && "stream/start" in bob.eventTypes() }
    }

    @Test
    fun aRadioThatNeverFallsQuietIsCutAtTheTalkLimit() {
        RadioJack.step("plug")
        RadioJack.step("speak")
        screen.waitFor("the relay") { "Receiving from radio" in screen.text() }
        // Up to eight settles of 3 s each, 24 s in all, pass the 15 s limit with room to spare.
        // Settling stops once the talk-limit text shows.
        repeat(8) { if ("talk limit" !in screen.text()) screen.settle(3_000) }
        assertTrue(screen.text(), "The radio's audio ran past the 15 s talk limit" in screen.text() && "stream/end" in bob.eventTypes())
        // Still speaking: it is not relayed again until it falls quiet.
        screen.settle(2_000)
        // A single stream/start shows that the cut radio was not relayed again during 2 s more of
        // speech.
        assertEquals(1, bob.eventTypes().count { it == "stream/start" })
    }

    @Test
    fun erasingTheBridgeReturnsToSignIn() {
        screen.waitFor("the Bridge screen") { "Erase Bridge configuration" in screen.text() }
        screen.tap("Erase Bridge configuration")
        screen.tap("Cancel")
        // Cancel must leave the phone a Bridge, on its PHONE BRIDGE screen, with the erase dialog
        // closed.
        assertTrue(screen.text(), AppHub.isBridge() && "PHONE BRIDGE" in screen.text() && "Erase this Phone Bridge?" !in screen.text())
        screen.tap("Erase Bridge configuration")
        assertTrue(screen.text(), "Erase this Phone Bridge?" in screen.text())
        screen.tap("Erase")
        screen.waitFor("the sign-in screen") { "Use this phone as a Bridge" in screen.text() }
        // Erasing leaves neither Bridge mode nor a signed-in account.
        assertFalse(AppHub.isBridge() || AppHub.isLoggedIn())
    }
}
