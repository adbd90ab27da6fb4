package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import tt.push.app.voice.OnOpsWithBob
import tt.push.app.voice.VoiceEngine

/** A monitor card's talk area for a screen reader (PushToTalkSemantics): named actions start and stop a talk on its channel without a held touch. */
class MonitorAccessibilityTalkTest : OnOpsWithBob() {
    @Test
    fun theCardsStartAndStopActionsTalkOnItsChannel() {
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        screen.tap("Monitor")
        screen.waitFor("Ops on the monitor") { "Quiet" in screen.text() && screen.shows("Push to talk. Ops") }
        // Stop before any start stops nothing: no talk was begun.
        screen.accessibilityAction("Push to talk. Ops", "Stop transmitting")
        screen.settle(500)
        assertEquals(VoiceEngine.TalkState.IDLE, AppHub.pttActiveState.value ?: VoiceEngine.TalkState.IDLE)
        assertFalse("stream/start" in bob.eventTypes())
        screen.accessibilityAction("Push to talk. Ops", "Start transmitting")
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        // The card shows the talk begun without a held touch.
        screen.waitFor("the card's talk") { "You are talking" in screen.text() && "Quiet" !in screen.text() }
        screen.accessibilityAction("Push to talk. Ops", "Stop transmitting")
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.waitFor("idle again") { AppHub.pttActiveState.value == VoiceEngine.TalkState.IDLE }
        screen.waitFor("the card quiet again") { "Quiet" in screen.text() && "You are talking" !in screen.text() }
    }
}
