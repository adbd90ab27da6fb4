package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import tt.push.app.voice.VoiceEngine

/** The push-to-talk pad under the sections: holding it talks on the channel, and it shows the talk and hearing state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TalkPadTest {
    private val backend = BackendStandIn().start()
    private lateinit var screen: Screen
    private lateinit var bob: BackendStandIn.Member

    @Before
    fun startApp() {
        ApiClient.baseUrl = backend.baseUrl()
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        val channelId = backend.addChannel("Ops", listOf("bob", "alice"), sealedChannelKeys(listOf("alice")))
        speakingMicrophone()
        screen = Screen()
        screen.settle()
        screen.type("Username", "alice")
        screen.type("Password", "pw")
        screen.tap("Sign in")
        screen.waitFor("the pad") { AppHub.talkEngine != null && "Hold to talk" in screen.text() }
        bob = backend.member("bob")
        screen.waitFor("bob's ready") { "ready" in bob.eventTypes() }
        bob.connect(channelId)
        screen.waitFor("bob on the channel") { "channel/state" in bob.eventTypes() }
    }

    @After
    fun stop() {
        bob.close()
        AppHub.signOut()
        screen.settle(1000)
        backend.shutdown()
    }

    @Test
    fun holdingThePadTalksOnTheChannelAndLiftingEnds() {
        screen.hold("Hold to talk")
        screen.waitFor("the pad transmitting") { "Transmitting" in screen.text() }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.hold(null)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.waitFor("the pad idle") { "Hold to talk" in screen.text() }
    }

    @Test
    fun whileBobTalksThePadShowsHimAndAPressStartsNothing() {
        // Opening the channel connects this phone to its talk group, so bob's talk is heard here.
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        bob.talk(channelId = backend.channelId("Ops")!!)
        screen.waitFor("bob on the pad") { "bob is talking" in screen.text() }
        screen.hold("bob is talking")
        screen.hold(null)
        screen.waitFor("the reason on the status line") { AppHub.status.value == "bob is talking" }
        // The pad asked for no talk (the floor's busy answer would have set BUSY).
        assertTrue(AppHub.pttActiveState.value in listOf(null, VoiceEngine.TalkState.IDLE))
        bob.stopTalking()
        screen.waitFor("the pad idle again") { "Hold to talk" in screen.text() }
    }
}
