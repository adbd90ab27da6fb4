package app.video

import android.media.MediaCodec
import android.util.Log

/**
 * Thin wrapper around a MediaCodec decoder that renders decoded frames to its
 * output surface.
 */
class VideoDecoder(val codec: MediaCodec) {
    val bufferInfo = MediaCodec.BufferInfo()
    var inputEnded = false
    var running = true

    /** False if the frame was not queued because no flagged frame has been fed
     *  yet or the codec has no free input buffer; true otherwise, also when
     *  the frame was dropped. */
    fun feedInput(payload: ByteArray, endOfStream: Boolean): Boolean {
        // Once released, input is accepted and thrown away so callers stop retrying.
        if (!running) return true
        // Ordinary frames are refused until an end-of-stream flagged frame has been queued once.
        if (!endOfStream && !inputEnded) return false
        val index = try {
            codec.dequeueInputBuffer(10_000L)
        } catch (e: IllegalStateException) {
            Log.w("PushttVideo/Dec", "feed: ${e.message}")
            return true // drop the frame
        }
        // No free input buffer within the 10 ms wait; the caller may retry this frame.
        if (index < 0) return false
        val inputBuffer = codec.getInputBuffer(index) ?: return true
        inputBuffer.clear()
        inputBuffer.put(payload)
        // Presentation time is the wall clock in microseconds, not a stream timestamp.
        codec.queueInputBuffer(index, 0, payload.size, System.nanoTime() / 1000, 0)
        if (endOfStream) inputEnded = true
        return true
    }

    fun drainOutput() {
        if (!running) return
        while (true) {
            val outIndex = try { codec.dequeueOutputBuffer(bufferInfo, 0) }
                           catch (e: IllegalStateException) { break }
            // Rendering with true sends the frame to the output surface; format and buffer changes
            // are negative and end the loop.
            if (outIndex >= 0) codec.releaseOutputBuffer(outIndex, true)
            else break
        }
    }

    fun release() {
        running = false
        runCatching { codec.stop() }
        runCatching { codec.release() }
    }
}
