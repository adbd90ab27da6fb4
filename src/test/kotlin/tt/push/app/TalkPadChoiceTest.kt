package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test
import tt.push.app.voice.VoiceEngine

/** The push-to-talk pad of a user in no channel: a press asks for a channel and starts no talk. */
class TalkPadChoiceTest : AppAtStart() {
    @Test
    fun holdingThePadWithoutAChannelAsksForOne() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the pad") { "Choose a channel" in screen.text() }
        screen.hold("Choose a channel")
        screen.waitFor("the reason on the status line") { AppHub.status.value == "Choose a channel first" }
        screen.hold(null)
        assertTrue(AppHub.pttActiveState.value in listOf(null, VoiceEngine.TalkState.IDLE))
    }
}
