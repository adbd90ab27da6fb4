package tt.push.app.voice

/**
 * Converts 16-bit little-endian mono PCM to 16 kHz. Integer rate ratios
 * average each group of input samples; other rates are linearly interpolated.
 */
internal object Resample {

  // Stores v, clamped to 16 bits, as little-endian sample i.
  private fun put16(o: ByteArray, i: Int, v: Int) {
    val s = v.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
    o[2 * i] = (s and 0xFF).toByte()
    o[2 * i + 1] = ((s shr 8) and 0xFF).toByte()
  }

  private fun s16(iq: ByteArray, n: Int): Int {
    // The high byte keeps its sign and the low byte is masked, which rebuilds a signed 16-bit
    // sample.
    return ((iq[2 * n + 1].toInt() shl 8) or (iq[2 * n].toInt() and 0xFF))
  }

  fun to16k(pcm: ByteArray, fromRate: Int): ByteArray {
    // A rate of 0 is treated as unknown and the input is returned unchanged, the same object
    // rather than a copy.
    if (fromRate == 0 || fromRate == 16000) return pcm
    val n = pcm.size / 2
    // Exact multiples above 16 kHz box-average each group, so 48000 Hz gives factor 3 and 960
    // samples become 320. A rate of exactly 16000 never reaches here, and 32000 (factor 2) falls
    // through to interpolation because 32000 / 16000 is not greater than 1.
    if (fromRate / 16000 > 1 && fromRate % 16000 == 0) {
      val factor = fromRate / 16000
      val out = n / factor
      val o = ByteArray(out * 2)
      for (j in 0 until out) {
        var acc = 0
        for (k in 0 until factor) acc += s16(pcm, j * factor + k)
        put16(o, j, acc / factor)
      }
      return o
    }
    // The long product keeps large buffers from overflowing Int. For example, 441 samples at 44100
    // Hz give 160 output samples.
    val outN = (n.toLong() * 16000 / fromRate).toInt()
    val o = ByteArray(outN * 2)
    for (j in 0 until outN) {
      val p = j.toDouble() * fromRate / 16000
      // Both indices are clamped to the last sample so the final output points never read past the
      // input. An odd trailing byte is ignored.
      val ii = p.toInt().coerceAtMost(n - 1)
      val ii1 = (ii + 1).coerceAtMost(n - 1)
      val f = p - ii
      put16(o, j, (s16(pcm, ii) * (1 - f) + s16(pcm, ii1) * f).toInt())
    }
    return o
  }
}
