package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertFalse
import org.junit.Test
import tt.push.app.voice.OnOpsWithBob
import tt.push.app.voice.VoiceEngine

/** The channel monitor: a channel this phone listens to shows who speaks on it, and its card talks on it while held. */
class MonitorTest : OnOpsWithBob() {
    @Test
    fun aListenedChannelShowsItsSpeakerAndItsCardTalksOnIt() {
        // Opening the channel connects this phone to its talk group, which puts it on the monitor.
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        screen.tap("Monitor")
        screen.waitFor("Ops on the monitor") { "Quiet" in screen.text() }
        bob.talk(channelId = channelId)
        screen.waitFor("bob speaking on Ops") { "bob" in screen.text().lines() }
        // A press while bob holds the channel gets the server's busy answer.
        screen.hold("Hold to talk on Ops")
        screen.hold(null)
        screen.waitFor("the busy reason") { AppHub.status.value == "bob is talking" }
        bob.stopTalking()
        screen.waitFor("Ops quiet again") { "Quiet" in screen.text() }
        screen.waitFor("idle again") { AppHub.pttActiveState.value == VoiceEngine.TalkState.IDLE }
        screen.hold("Hold to talk on Ops")
        screen.waitFor("the card transmitting") { "You are talking" in screen.text() }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.hold(null)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
    }

    @Test
    fun aCardPressedWhileTheKeyTalksLeavesTheKeysTalk() {
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        screen.tap("Monitor")
        screen.waitFor("Ops on the monitor") { "Quiet" in screen.text() }
        screen.key(79, true)
        screen.waitFor("the key transmitting") { bob.frames.size >= 5 }
        // The card's press (touchPressHandler) gets no slot while the key talks: it neither claims nor ends that talk.
        screen.hold("Hold to talk on Ops")
        screen.settle(500)
        assertFalse("You are talking" in screen.text())
        screen.hold(null)
        screen.settle(500)
        assertFalse("stream/end" in bob.eventTypes())
        screen.key(79, false)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
    }
}
