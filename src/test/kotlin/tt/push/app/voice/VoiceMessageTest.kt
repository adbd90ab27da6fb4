/*
 * Opens the Ops conversation before each test and checks two paths. In the first, a talk relayed
 * to bob for at least 25 frames becomes a voice message, which replays on the audio track with the
 * message's duration. In the second, the floating pill is refused and then allowed the overlay
 * permission, talks on the channel, and is removed by a second toggle.
 */
package tt.push.app.voice

import app.dispatch2.AppHub
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowAudioTrack
import tt.push.app.pillText

/** A talk kept as a voice message and replayed from the conversation; the floating pill that talks from over other apps. */
class VoiceMessageTest : OnOpsWithBob() {
    @Before
    fun openOps() {
        screen.tap("Channels")
        screen.tap("Open channel")
    }

    @Test
    fun aTalkBecomesAVoiceMessageThatReplaysFromTheConversation() {
        screen.key(79, down = true)
        screen.waitFor("frames at bob's") { bob.frames.size >= 25 }
        screen.key(79, down = false)
        screen.waitFor("the voice message") { "Transcription off" in screen.text() }
        val played = AtomicInteger()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.addAndGet(data.size) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            // A text message is no voice message: tapping it plays nothing.
            backend.postAs("bob", "Ops", "Over", "text")
            screen.waitFor("bob's text") { "Over" in screen.text() }
            screen.tap("Over")
            // A null replay state means tapping the text message started no replay.
            assertEquals(null, AppHub.voiceEngine.replayState())
            screen.tap("You")
            screen.waitFor("the player") { "1.0x" in screen.text() }
            // The sealed frames were opened with the channel's key: the tone plays, not noise or silence.
            screen.waitFor("the replay on the speaker") { played.get() >= 640 * 20 }
            val state = AppHub.voiceEngine.replayState()!!
            assertEquals(AppHub.messages["c:$channelId"]!!.first { it.kind == "voice" }.durationMs, state.durationMs)
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    @Test
    fun theFloatingPillAsksForItsPermissionThenTalksOnTheChannel() {
        screen.tap("Toggle floating PTT")
        screen.step("overlay:deny")
        assertEquals("Display-over-apps permission was not granted", AppHub.status.value)
        assertFalse(screen.pills().isNotEmpty())
        screen.tap("Toggle floating PTT")
        screen.step("overlay:allow")
        screen.waitFor("the pill") { screen.pills().size == 1 }
        assertEquals(true, pillText(screen.pills().first()).contains("Ops"))
        screen.pill(down = true)
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        screen.pill(down = false)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        screen.tap("Toggle floating PTT")
        assertEquals(0, screen.pills().size)
    }
}
