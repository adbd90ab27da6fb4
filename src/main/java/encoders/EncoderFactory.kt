package encoders

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import app.video.VideoEncoder

/** Makes the call's video encoder: H.264 fed through a surface. */
object EncoderFactory {
    private const val BIT_RATE = 800_000
    private const val FRAME_RATE = 24
    private const val KEY_FRAME_SECONDS = 2

    /** An H.264 encoder for [width]×[height] frames, or null when the device has none that starts. */
    fun create(width: Int, height: Int): VideoEncoder? {
        var codec: MediaCodec? = null
        return runCatching {
            val c = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            codec = c
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
                setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_FRAME_SECONDS)
            }
            c.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // The input surface exists only between configure and start.
            val surface = c.createInputSurface()
            c.start()
            VideoEncoder(c, "h264", surface)
        }.onFailure { runCatching { codec?.release() } }.getOrNull()
    }
}
