/*
 * Drives an already configured MediaCodec. feed copies one frame into an input buffer and then
 * drains, poll only drains, and release stops the codec once. Timestamps advance 20 ms per queued
 * frame. A format change records the output sample rate, which other threads can read. Any codec
 * exception makes feed or poll return an empty list instead of throwing.
 */
package tt.push.app.voice

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.Buffer

/** Feeds frames into a [MediaCodec] and collects whatever output is ready. */
internal class CodecPump(private val codec: MediaCodec) {
    private val info = MediaCodec.BufferInfo()
    /**
     * Grows only when a frame is actually queued, so after three queued frames the next timestamp
     * is 60000.
     */
    private var ptsUs = 0L
    @Volatile private var outputRate = 0
    @Volatile private var closed = false

    /** Queue one PCM frame and return whatever output is ready now. */
    fun feed(input: ByteArray): List<ByteArray> {
        if (closed) return emptyList()
        return runCatching {
            var inIdx = -1
            // Up to five tries of 2 ms each. If no input buffer frees up, the frame is dropped,
            // but ready output is still drained.
            repeat(5) {
                if (inIdx < 0) inIdx = codec.dequeueInputBuffer(INPUT_TIMEOUT_US)
            }
            if (inIdx >= 0) {
                // clear resets position and limit so put writes from the start. An oversized frame
                // throws and yields an empty result.
                val buffer = codec.getInputBuffer(inIdx)!!
                (buffer as Buffer).clear()
                buffer.put(input)
                codec.queueInputBuffer(inIdx, 0, input.size, ptsUs, 0)
                ptsUs += 20_000L
            }
            drain()
        }.getOrDefault(emptyList())
    }

    /** Drain without queueing new input. */
    fun poll(): List<ByteArray> {
        if (closed) return emptyList()
        return runCatching { drain() }.getOrDefault(emptyList())
    }

    /** The codec's decoded rate, 0 until the stream format is known. */
    fun getOutputRate(): Int = outputRate

    private fun drain(): List<ByteArray> {
        val out = ArrayList<ByteArray>(2)
        while (true) {
            val idx = codec.dequeueOutputBuffer(info, OUTPUT_TIMEOUT_US)
            when {
                // A format change carries no buffer, so the loop keeps dequeuing.
                idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    outputRate = runCatching {
                        codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    }.getOrDefault(0)
                }
                // Other negative codes, such as try-again, end the drain, and the zero timeout
                // means it never waits.
                idx < 0 -> break
                else -> {
                    // Config and empty buffers are released without being returned.
                    if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        val output = codec.getOutputBuffer(idx)!!
                        val bytes = ByteArray(info.size)
                        (output as Buffer).position(info.offset)
                        output.get(bytes)
                        out.add(bytes)
                    }
                    codec.releaseOutputBuffer(idx, false)
                }
            }
        }
        return out
    }

    fun release() {
        if (closed) return
        // Set before stopping, so later feed and poll calls return empty.
        closed = true
        runCatching { codec.stop() }
        runCatching { codec.release() }
    }

    private companion object {
        const val INPUT_TIMEOUT_US = 2_000L
        const val OUTPUT_TIMEOUT_US = 0L // poll output without blocking
    }
}
