package tt.push.app.voice

import android.media.AudioFormat
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import java.nio.ByteBuffer

/**
 * Shared Opus configuration for the push-to-talk voice path: 16 kHz mono at
 * 24 kb/s. The decoder receives OpusHead (csd-0), pre-skip (csd-1) and seek
 * pre-roll (csd-2) as codec-specific data.
 */
object OpusSupport {
    const val MIME = MediaFormat.MIMETYPE_AUDIO_OPUS

    const val BITRATE = 24_000

    /** Pre-skip in 48 kHz samples (6.5 ms), as written into OpusHead. */
    const val PRE_SKIP_48K = 312

    /**
     * 312 samples at 48 kHz is 6.5 ms, matching PRE_SKIP_48K.
     */
    private const val PRE_SKIP_NS = 6_500_000L

    /** Seek pre-roll (80 ms), passed to the decoder as csd-2. */
    private const val SEEK_PREROLL_NS = 80_000_000L

    /** Whether the platform (Android 10+) reports an Opus encoder; evaluated once per process. */
    val encoderAvailable: Boolean by lazy {
        // Opus encoding through MediaCodec is only queried on Android 10 (Q) or later; a query
        // that throws counts as unavailable.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            runCatching { MediaCodecList(0).findEncoderForFormat(encoderFormat()) != null }.getOrDefault(false)
    }

    /**
     * Little-endian 8-byte encoding, the layout MediaCodec expects for csd-1 and csd-2 nanosecond
     * values.
     */
    private fun longLE(value: Long): ByteArray = ByteArray(8) { (value shr (8 * it) and 0xff).toByte() }

    /** RFC 7845 §5.1 identification header: version 1, mono, 312-sample pre-skip,
     *  16 kHz input rate. */
    private fun opusHead(): ByteArray = ByteArray(19).also { head ->
        "OpusHead".toByteArray().copyInto(head)
        head[8] = 1 // version
        // Channel count: mono.
        head[9] = 1
        // Pre-skip is a 16-bit little-endian field; 312 gives bytes 0x38, 0x01.
        head[10] = (PRE_SKIP_48K and 0xff).toByte()
        head[11] = (PRE_SKIP_48K shr 8).toByte()
        val rate = 16_000
        // Input sample rate as a 32-bit little-endian field: 16,000 gives 0x80, 0x3E, 0x00, 0x00.
        // Bytes 16 to 18 stay zero for output gain and mapping family 0.
        head[12] = (rate and 0xff).toByte()
        head[13] = (rate shr 8 and 0xff).toByte()
        head[14] = (rate shr 16 and 0xff).toByte()
        head[15] = (rate shr 24 and 0xff).toByte()
    }

    /** Decoder format carrying OpusHead, pre-skip and seek pre-roll as codec-specific data. */
    fun decoderFormat(): MediaFormat = MediaFormat.createAudioFormat(MIME, 16_000, 1).apply {
        setByteBuffer("csd-0", ByteBuffer.wrap(opusHead()))
        setByteBuffer("csd-1", ByteBuffer.wrap(longLE(PRE_SKIP_NS)))
        setByteBuffer("csd-2", ByteBuffer.wrap(longLE(SEEK_PREROLL_NS)))
    }

    fun encoderFormat(): MediaFormat = MediaFormat.createAudioFormat(MIME, 16_000, 1).apply {
        setInteger(MediaFormat.KEY_BIT_RATE, BITRATE)
        // 2,560 bytes is 80 ms of 16 kHz 16-bit mono, four 640-byte capture frames.
        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2_560)
        setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
    }
}
