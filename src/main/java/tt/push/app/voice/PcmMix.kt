package tt.push.app.voice

// Mixing helpers for little-endian 16-bit signed PCM. An odd trailing byte is not
// processed.
object PcmMix {
    // Sums the samples of all frames, clamped to the 16-bit range; a single frame is
    // returned as is.
    fun sum(frames: List<ByteArray>): ByteArray {
        // A lone frame is returned as the same array, not a copy; an empty list yields an empty
        // array.
        if (frames.size == 1) return frames[0]
        val len = frames.fold(0) { acc, f -> if (f.size > acc) f.size else acc }
        // Output length is the longest frame rounded down to even, so a trailing odd byte is
        // dropped.
        val n = len - len % 2
        val out = ByteArray(n)
        for (i in 0 until n step 2) {
            var s = 0
            // Frames shorter than the current sample contribute nothing from there on.
            for (f in frames) if (i + 1 < f.size) {
                // The high byte is sign-extended and the low byte masked; toShort keeps the signed
                // 16-bit value.
                s += ((f[i].toInt() and 0xFF) or (f[i + 1].toInt() shl 8)).toShort()
            }
            // Clamped, so 30000 + 10000 becomes 32767 instead of wrapping to a negative value.
            if (s > Short.MAX_VALUE) s = Short.MAX_VALUE.toInt()
            if (s < Short.MIN_VALUE) s = Short.MIN_VALUE.toInt()
            out[i] = (s and 0xFF).toByte()
            out[i + 1] = ((s shr Byte.SIZE_BITS) and 0xFF).toByte()
        }
        return out
    }

    // Multiplies every sample by [f]; a factor of 1 or more returns the frame unchanged.
    fun scale(frame: ByteArray, f: Float): ByteArray {
        // Factors of 1 or more return the same array, so this never amplifies.
        if (f >= 1f) return frame
        val n = frame.size - frame.size % 2
        // The output has the input's size; an odd trailing byte stays 0.
        val out = ByteArray(frame.size)
        for (i in 0 until n step 2) {
            val s = ((frame[i].toInt() and 0xFF) or (frame[i + 1].toInt() shl 8)).toShort()
            // Example: sample −1000 with f = 0.5 becomes −500; negative factors invert the sign.
            val scaled = (s * f).toInt()
            out[i] = (scaled and 0xFF).toByte()
            out[i + 1] = ((scaled shr 8) and 0xFF).toByte()
        }
        return out
    }
}
