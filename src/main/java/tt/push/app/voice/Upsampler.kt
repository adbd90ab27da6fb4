package tt.push.app.voice

/**
 * Converts 16 kHz 16-bit little-endian mono PCM to [outRate] by linear interpolation. The last
 * sample of each frame is kept so the next frame continues without a seam.
 */
class Upsampler(private val outRate: Int) {
    private var last = 0
    private var phase = 0.0

    fun process(pcm: ByteArray): ByteArray {
        val n = pcm.size / 2
        if (n == 0) return ByteArray(0)
        val step = 16000.0 / outRate
        val out = java.io.ByteArrayOutputStream(((n / step) + 2).toInt() * 2)
        var p = phase
        // Position p runs over -1..n-1, where -1 is the previous frame's last sample.
        while (p < n - 1) {
            val i = kotlin.math.floor(p).toInt()
            val a = if (i < 0) last else sample(pcm, i)
            val b = sample(pcm, i + 1)
            val f = p - i
            val v = (a + (b - a) * f).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            out.write(v and 0xFF)
            out.write((v shr 8) and 0xFF)
            p += step
        }
        phase = p - n
        last = sample(pcm, n - 1)
        return out.toByteArray()
    }

    private fun sample(pcm: ByteArray, i: Int): Int =
        (pcm[2 * i + 1].toInt() shl 8) or (pcm[2 * i].toInt() and 0xFF)
}
