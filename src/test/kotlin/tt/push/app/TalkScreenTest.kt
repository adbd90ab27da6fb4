package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test
import tt.push.app.voice.OnOpsWithBob
import tt.push.app.voice.VoiceEngine

/** The push-to-talk page: the talk panel's destination sheet picks whom to talk to, and its button talks there. */
class TalkScreenTest : OnOpsWithBob() {
    @Test
    fun aPressWhileOpsIsBusyStartsNothingAndBobPickedInTheSheetHearsTheTalk() {
        // Opening the channel connects this phone to its talk group, so bob's talk is heard here.
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        screen.tap("Push to talk")
        screen.waitFor("the panel on Ops") { "# Ops" in screen.text() && "Hold to talk" in screen.text() }
        bob.talk(channelId = channelId)
        screen.waitFor("bob on the panel") { "bob is talking" in screen.text() }
        screen.hold("bob is talking")
        screen.hold(null)
        assertTrue(AppHub.pttActiveState.value in listOf(null, VoiceEngine.TalkState.IDLE))
        bob.stopTalking()
        screen.tap("Change PTT destination")
        screen.waitFor("the sheet") { "TALK TO" in screen.text() && "Person · Available" in screen.text() }
        screen.tap("bob")
        screen.hold("Hold to talk")
        screen.waitFor("the panel transmitting") { "Transmitting" in screen.text() }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.hold(null)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        // The talk went to bob himself, not to the channel.
        assertTrue(bob.events.last { it.toString().contains("stream/start") }.toString().contains("peerId"))
    }
}
