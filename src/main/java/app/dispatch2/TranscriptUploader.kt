package app.dispatch2

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import app.push.events.ApiClient
import tt.push.app.voice.PcmWav
import tt.push.app.voice.VoiceEngine

/** Uploads recorded PCM audio as WAV for server-side transcription; a failure is only logged. */
class TranscriptUploader(private val channel: String, private val material: VoiceEngine.TranscriptMaterial) {
    /**
     * Throwable is caught so that an encoding or network failure never reaches the calling
     * coroutine; the transcript is then simply lost.
     */
    suspend fun run() {
        try {
            ApiClient.uploadVoiceTranscription(channel, PcmWav.encode(material.pcm))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w("pushtt", "server transcription failed: ${e.message}")
        }
    }
}
