package tt.push.app.voice

import android.media.MediaCodec

/**
 * 16 kHz mono PCM → Opus encoder (MediaCodec). [createOrNull] returns null
 * instead of crashing when the device's Opus encoder cannot be set up.
 */
class OpusEncoder private constructor(private val pump: CodecPump) {

    /** Encode one PCM frame, returning zero or more Opus packets. */
    fun encode(pcm: ByteArray): List<ByteArray> = pump.feed(pcm)

    fun release() = pump.release()

    companion object {
        /** `null` when this device reports no Opus encoder or creating it fails. */
        fun createOrNull(): OpusEncoder? {
            // Checked first so devices without an Opus encoder skip codec creation entirely.
            if (!OpusSupport.encoderAvailable) return null
            return runCatching {
                val codec = MediaCodec.createEncoderByType(OpusSupport.MIME)
                // CONFIGURE_FLAG_ENCODE is required here; without it MediaCodec configures the
                // codec as a decoder.
                try {
                    codec.configure(OpusSupport.encoderFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    codec.start()
                    OpusEncoder(CodecPump(codec))
                } catch (e: Throwable) {
                    codec.release()
                    throw e
                }
            }.getOrNull()
        }
    }
}
