package tt.push.app.voice

import app.dispatch2.AppHub
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAudioTrack

/** Push-to-talk from the app's start: the hardware PTT key, the floor, and hearing another member, through the backend stand-in. */
class PushToTalkTest : OnOpsWithBob() {
    @Test
    fun holdingThePttKeyTalksOnTheChannelAndReleasingItEnds() {
        screen.key(79, down = true)
        screen.waitFor("the grant") { AppHub.pttActiveState.value == VoiceEngine.TalkState.TRANSMITTING }
        screen.waitFor("frames at bob's") { bob.frames.size >= 10 }
        val start = bob.events.first { it["t"]?.jsonPrimitive?.content == "stream/start" }
        assertEquals(channelId, start["target"]!!.jsonObject["channelId"]!!.jsonPrimitive.content)
        // No Opus encoder under Robolectric: createOrNull gives null and the talk goes as PCM.
        assertEquals("pcm16/16000", start["codec"]!!.jsonPrimitive.content)
        // The channel key was opened from the channel's wrapped key, so the talk is sealed.
        assertNotNull(start["envelope"])
        // relayFrame rewrites the first byte of every relayed frame to kind 1, so each frame bob
        // holds starts with 1, whether alice sent it as kind 1 or kind 4.
        assertTrue(bob.frames.all { it[0] == 1.toByte() })

        screen.key(79, down = false)
        screen.waitFor("the stream's end at bob's") { "stream/end" in bob.eventTypes() }
        assertEquals(VoiceEngine.TalkState.IDLE, AppHub.pttActiveState.value)
    }

    @Test
    fun aPressWhileBobHoldsTheFloorIsBusy() {
        bob.talk(channelId = channelId)
        screen.waitFor("bob's grant") { "talk/grant" in bob.eventTypes() }
        screen.key(79, down = true)
        screen.waitFor("the busy answer") { AppHub.status.value == "bob is talking" }
        assertEquals(VoiceEngine.TalkState.BUSY, AppHub.pttActiveState.value)
        screen.key(79, down = false)
        screen.waitFor("idle again") { AppHub.pttActiveState.value == VoiceEngine.TalkState.IDLE }
        assertFalse("stream/start" in bob.eventTypes())
    }

    @Test
    fun bobsTalkIsPlayedHere() {
        val played = AtomicInteger()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.addAndGet(data.size) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            // A peerId target makes it a direct talk, so alice is the one listener whether or not
            // she is connected to a channel.
            bob.talk(peerId = AppHub.currentUser!!.id)
            screen.waitFor("bob's name on the stream") { AppHub.activeStreamNames.values.contains("bob") }
            // 640 bytes is the PCM size of one of bob's frames (320 16-bit samples), so this waits
            // for more than ten frames of audio written to the track.
            screen.waitFor("bob's voice on the speaker") { played.get() > 640 * 10 }
            bob.stopTalking()
            screen.waitFor("the stream's end") { AppHub.activeStreamNames.isEmpty() }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }
}
