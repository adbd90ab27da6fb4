package tt.push.app.voice

import java.nio.ByteBuffer
import java.nio.ByteOrder

object PcmWav {
    /// Encode mono 16-bit little-endian signed integer pulse-code-modulation (PCM) [pcm] bytes into a WAVE
    /// file at [sampleRateHz], which must be positive.
    fun encode(
        pcm: ByteArray,
        sampleRateHz: Int = 16_000,
    ): ByteArray {
        // Zero or negative rates are rejected before any header is written.
        require(sampleRateHz > 0) { "sample rate must be positive" }
        val channels = 1
        val bitsPerSample = 16
        val bytesPerSample = bitsPerSample / Byte.SIZE_BITS
        val dataSize = pcm.size
        // RIFF size counts everything after its own 8-byte header: 36 header bytes plus data.
        val chunkSize = (dataSize + 36)
        // At the default 16000 Hz mono 16-bit, this is 32000 bytes per second.
        val byteRate = (sampleRateHz * channels * bytesPerSample)
        val blockAlign = (channels * bytesPerSample)

        // The 44-byte canonical header is followed directly by the PCM data; the order is
        // little-endian, as WAVE requires.
        val buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray(Charsets.UTF_8))
        buffer.putInt(chunkSize)
        buffer.put("WAVE".toByteArray(Charsets.UTF_8))
        buffer.put("fmt ".toByteArray(Charsets.UTF_8))
        // Evaluates to 16, the size of the PCM fmt chunk body.
        buffer.putInt(Short.SIZE_BYTES * Byte.SIZE_BITS) // Pulse-code-modulation format chunk size
        buffer.putShort(1) // Audio format: 1 = pulse-code modulation
        buffer.putShort(channels.toShort())
        buffer.putInt(sampleRateHz)
        buffer.putInt(byteRate)
        buffer.putShort(blockAlign.toShort())
        buffer.putShort(bitsPerSample.toShort())
        buffer.put("data".toByteArray(Charsets.UTF_8))
        buffer.putInt(dataSize)
        buffer.put(pcm)
        return buffer.array()
    }
}
