package tt.push.app.voice

/** Audio format constants. */
object AudioSpec {
    const val SAMPLE_RATE = 16_000
    const val CODEC_PCM = "pcm16/16000"
    const val CODEC_OPUS = "opus/16000"
    const val FRAME_MS = 20
    /** Samples in one frame. */
    const val SAMPLES_PER_FRAME = (SAMPLE_RATE * FRAME_MS) / 1000
    /** Bytes in one uncompressed frame. */
    const val BYTES_PER_FRAME = SAMPLES_PER_FRAME * 2

    /**
     * The audio/x-pushtt-* container mime of a codec string
     * ("pcm16/16000" · "opus/16000").
     */
    fun containerMime(codec: String): String =
            "audio/x-pushtt-${codec.replace('/', '-')}"
}
