package app.video

import android.media.MediaCodec
import android.os.Bundle
import android.view.Surface

/**
 * A video encoder fed through its [inputSurface] (a camera draws into it). [drain] hands out each
 * encoded access unit; key frames carry the stream's parameter sets (SPS/PPS) in front so a
 * decoder can start on any of them.
 */
class VideoEncoder(private val codec: MediaCodec, val mime: String, val inputSurface: Surface) {
    private val info = MediaCodec.BufferInfo()
    private var config: ByteArray? = null
    @Volatile private var released = false

    /** Hands every encoded frame that is ready now to [onFrame] (payload, key frame), without waiting. */
    @Synchronized
    fun drain(onFrame: (ByteArray, Boolean) -> Unit) {
        if (released) return
        while (true) {
            val idx = runCatching { codec.dequeueOutputBuffer(info, 0) }.getOrDefault(MediaCodec.INFO_TRY_AGAIN_LATER)
            if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) continue
            if (idx < 0) break
            val buffer = codec.getOutputBuffer(idx)
            val bytes = ByteArray(info.size)
            if (buffer != null && info.size > 0) {
                buffer.position(info.offset)
                buffer.get(bytes)
            }
            val flags = info.flags
            codec.releaseOutputBuffer(idx, false)
            if (flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                config = bytes
                continue
            }
            if (bytes.isEmpty()) continue
            val key = flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
            val header = config
            onFrame(if (key && header != null) header + bytes else bytes, key)
        }
    }

    /** Asks the encoder to make the next frame a key frame. */
    fun requestKeyFrame() {
        if (released) return
        runCatching {
            codec.setParameters(Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0) })
        }
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        runCatching { codec.stop() }
        runCatching { codec.release() }
        runCatching { inputSurface.release() }
    }
}
