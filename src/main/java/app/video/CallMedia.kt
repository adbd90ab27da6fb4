package app.video

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.util.Size

/** What video the device can send and show, and the calls' notification channel. */
object CallMedia {

    /** The platform mime of a stream codec name ("h264", "h265", "vp8", "vp9"). */
    fun mimeFor(codec: String): String = when (codec.lowercase()) {
        "h264", "avc" -> MediaFormat.MIMETYPE_VIDEO_AVC
        "h265", "hevc" -> MediaFormat.MIMETYPE_VIDEO_HEVC
        "vp8" -> MediaFormat.MIMETYPE_VIDEO_VP8
        "vp9" -> MediaFormat.MIMETYPE_VIDEO_VP9
        else -> codec
    }

    private fun hasCodec(mime: String, encoder: Boolean): Boolean = runCatching {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            info.isEncoder == encoder && info.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }
    }.getOrDefault(false)

    /** Whether a decoder for [codec] exists here. */
    fun isSupported(codec: String): Boolean = hasCodec(mimeFor(codec), encoder = false)

    /** The codec this device sends video in: "h264" with an H.264 encoder, else "" (no video). */
    fun videoMime(): String = if (hasCodec(MediaFormat.MIMETYPE_VIDEO_AVC, encoder = true)) "h264" else ""

    /**
     * The largest of the camera's [sizes] that fits 640×480, else the smallest one; 480×360 when
     * the camera reports none.
     */
    fun pickCaptureSize(sizes: Array<Size>?): Size {
        if (sizes.isNullOrEmpty()) return Size(480, 360)
        return sizes.filter { it.width <= 640 && it.height <= 480 }.maxByOrNull { it.width * it.height }
            ?: sizes.minBy { it.width * it.height }
    }

    /** Creates the "pushtt_calls" channel that incoming calls ring on, once. */
    fun ensureCallChannel(nm: NotificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (nm.getNotificationChannel("pushtt_calls") != null) return
        nm.createNotificationChannel(
            NotificationChannel("pushtt_calls", "Calls", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Incoming calls"
            },
        )
    }
}
