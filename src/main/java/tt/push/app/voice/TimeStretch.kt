/*
 * Decodes the bytes to floats and places one grain every HOP output samples, read from input
 * position outPos × speed. It sums each grain's windowed samples and window weights, divides the
 * two per sample, and packs the result back as clamped 16-bit bytes. At speed 2, 16 000 samples
 * give 8 000, and the grain at output 320 reads from input 640.
 */
package tt.push.app.voice

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt

/**
 * Changes the speed of 16 kHz 16-bit little-endian mono speech without changing its pitch, by
 * overlap-adding Hann-windowed 40 ms grains read [speed] times faster than they are written.
 */
object TimeStretch {
    private const val GRAIN = 640 // samples, 40 ms
    private const val HOP = GRAIN / 2

    private val window = FloatArray(GRAIN) { (0.5 - 0.5 * cos(2 * PI * it / GRAIN)).toFloat() }

    fun processBytes(pcm: ByteArray, speed: Float): ByteArray {
        val n = pcm.size / 2
        // A non-positive or unit speed, or less than one grain of input, returns the input array
        // itself.
        if (speed <= 0f || speed == 1f || n < GRAIN) return pcm
        val input = FloatArray(n) { ((pcm[2 * it + 1].toInt() shl 8) or (pcm[2 * it].toInt() and 0xFF)).toFloat() }
        val outLen = (n / speed).roundToInt().coerceAtLeast(1)
        val acc = FloatArray(outLen + GRAIN)
        val norm = FloatArray(outLen + GRAIN)
        var outPos = 0
        while (outPos < outLen) {
            val inPos = (outPos * speed).roundToInt()
            if (inPos >= n) break
            for (k in 0 until GRAIN) {
                val src = inPos + k
                if (src >= n) break
                acc[outPos + k] += input[src] * window[k]
                norm[outPos + k] += window[k]
            }
            outPos += HOP
        }
        val out = ByteArray(outLen * 2)
        for (i in 0 until outLen) {
            // Where no grain weight reached, such as sample 0 where the window is zero, the output
            // is silence.
            val v = if (norm[i] > 1e-3f) acc[i] / norm[i] else 0f
            val s = v.roundToInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            out[2 * i] = s.toByte()
            out[2 * i + 1] = (s shr 8).toByte()
        }
        return out
    }
}
