package app.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface

/** Opens video decoders that render onto a surface. */
object VideoDecoders {

    /**
     * A started decoder for [codec] drawing [width]×[height] frames, turned by [rotation] degrees,
     * onto [surface]; null when the codec cannot be opened.
     */
    fun createDecoder(codec: String, surface: Surface, width: Int, height: Int, rotation: Int): VideoDecoder? {
        var mc: MediaCodec? = null
        return runCatching {
            val mime = CallMedia.mimeFor(codec)
            val c = MediaCodec.createDecoderByType(mime)
            mc = c
            val format = MediaFormat.createVideoFormat(mime, width, height)
            if (rotation != 0) format.setInteger(MediaFormat.KEY_ROTATION, rotation)
            c.configure(format, surface, null, 0)
            c.start()
            VideoDecoder(c)
        }.onFailure { runCatching { mc?.release() } }.getOrNull()
    }
}
