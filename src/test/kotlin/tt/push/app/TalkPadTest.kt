package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test
import tt.push.app.voice.OnOpsWithBob
import tt.push.app.voice.VoiceEngine

/** The push-to-talk pad under the sections: holding it talks on the channel, and it shows the talk and hearing state. */
class TalkPadTest : OnOpsWithBob() {
    @Test
    fun holdingThePadTalksOnTheChannelAndLiftingEnds() {
        screen.tap("Channels")
        screen.waitFor("the pad") { "Hold to talk" in screen.text() }
        screen.hold("Hold to talk")
        screen.waitFor("the pad transmitting") { "Transmitting" in screen.text() }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.hold(null)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.waitFor("the pad idle") { "Hold to talk" in screen.text() }
    }

    /** The conversation's talk button (under the replay player) talks the same way; ⋮ → Hide talk button hides it, its toggle shows it. */
    @Test
    fun theConversationsTalkButtonTalksAndTheMenuHidesIt() {
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.waitFor("the talk button") { "Members" in screen.text() && "Hold to talk" in screen.text() }
        screen.hold("Hold to talk")
        screen.waitFor("the button transmitting") { "Transmitting" in screen.text() }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.hold(null)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.tapMenu("\u22EE")
        screen.tap("Hide talk button")
        screen.waitFor("the button hidden") { "Show the talk button" in screen.text() && "Hold to talk" !in screen.text() }
        screen.tap("Show the talk button")
        screen.waitFor("the button again") { "Hold to talk" in screen.text() }
    }

    @Test
    fun whileBobTalksThePadShowsHimAndAPressStartsNothing() {
        // Opening the channel connects this phone to its talk group, so bob's talk is heard here.
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        bob.talk(channelId = channelId)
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
