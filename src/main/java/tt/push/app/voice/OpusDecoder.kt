package tt.push.app.voice

import android.media.MediaCodec

/**
 * Opus → 16 kHz mono S16 PCM decoder (MediaCodec). Creating the codec can
 * throw on some devices: [createOrNull] returns null instead of crashing.
 */
class OpusDecoder private constructor(private val pump: CodecPump) {

    /** Decode one Opus packet into zero or more PCM chunks resampled to 16 kHz. */
    fun decode(packet: ByteArray): List<ByteArray> = pump.feed(packet).map { Resample.to16k(it, pump.getOutputRate()) }

    /** Collect any further decoded output from the codec, resampled to 16 kHz. */
    fun poll(): List<ByteArray> = pump.poll().map { Resample.to16k(it, pump.getOutputRate()) }

    fun release() = pump.release()

    companion object {
        /** `null` when the Opus decoder cannot be created, configured or started. */
        fun createOrNull(): OpusDecoder? = runCatching {
            // Any failure while creating, configuring or starting the codec makes createOrNull
            // return null.
            val codec = MediaCodec.createDecoderByType(OpusSupport.MIME)
            try {
                codec.configure(OpusSupport.decoderFormat(), null, null, 0)
                codec.start()
                OpusDecoder(CodecPump(codec))
            } catch (e: Throwable) {
                runCatching { codec.release() }
                throw e
            }
        }.getOrNull()
    }
}
