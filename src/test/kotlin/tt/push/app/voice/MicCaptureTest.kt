package tt.push.app.voice

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test

/** The microphone's capture thread (SupplierTask, kind 0): frames flow while the PTT key is held, none after release, and a new press starts a new capture. */
class MicCaptureTest : OnOpsWithBob() {
    @Test
    fun framesStopOnReleaseAndResumeOnTheNextPress() {
        screen.key(79, down = true)
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.key(79, down = false)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.settle(300)
        val sent = bob.frames.size
        screen.settle(500)
        // The stopped capture's thread quits: a frame read after the stop is dropped, not sent.
        assertEquals(sent, bob.frames.size)
        screen.key(79, down = true)
        screen.waitFor("a second talk's frames") { bob.frames.size >= sent + 10 }
        screen.key(79, down = false)
        screen.waitFor("idle again") { AppHub.pttActiveState.value == VoiceEngine.TalkState.IDLE }
    }
}
