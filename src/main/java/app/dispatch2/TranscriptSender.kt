/*
 * PATCHes a message's transcript. The text is AES-encrypted with a fresh nonce and sent with an
 * envelope when key bytes are given, and sent as plain text otherwise.
 */
package app.dispatch2

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import app.push.events.ApiClient
import app.push.events.CryptoUtil
import tt.push.app.voice.VoiceEngine

suspend fun sendTranscript(transcriptBytes: ByteArray?, transcript: String, keyId: String, material: VoiceEngine.TranscriptMaterial, messageId: String) {
    // With key bytes the transcript is sealed and sent together with its envelope
    val bd = if (transcriptBytes != null) {
        val nonce = CryptoUtil.newNonce()
        val bytes = transcript.toByteArray(Charsets.UTF_8)
        // The nonce is created per call, so each upload gets a unique one.
        val ciphertext = CryptoUtil.encrypt(transcriptBytes, nonce, bytes)
        buildJsonObject {
            put("transcript", CryptoUtil.encode(ciphertext))
            putJsonObject("envelope", ActionHandler(keyId, nonce, material, 1))
        }
    } else buildJsonObject { put("transcript", transcript) }
    runCatching {
        ApiClient.patchResource("/messages/$messageId/transcript", bd.toString())
    }.onFailure { if (it is kotlin.coroutines.cancellation.CancellationException) throw it }
}
