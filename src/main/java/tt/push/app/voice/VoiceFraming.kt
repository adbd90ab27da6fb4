package tt.push.app.voice

/**
 * How voice packets travel inside a media frame and sit in a recording. PCM packets are fixed
 * 20 ms frames and go as they are; Opus packets vary in size, so each carries a two-byte
 * big-endian length in front.
 */
object VoiceFraming {

    private fun isOpus(codec: String): Boolean = codec == AudioSpec.CODEC_OPUS

    /** The packet [body] as it goes on the wire for [codec]. */
    fun frame(codec: String, body: ByteArray): ByteArray {
        if (!isOpus(codec)) return body
        require(body.size <= 0xFFFF) { "voice packet too long" }
        val out = ByteArray(body.size + 2)
        out[0] = (body.size ushr 8).toByte()
        out[1] = body.size.toByte()
        body.copyInto(out, 2)
        return out
    }

    /** The packet inside one wire frame, or null when the frame is malformed or empty. */
    fun unframe(codec: String, payload: ByteArray): ByteArray? {
        if (!isOpus(codec)) return payload.takeIf { it.isNotEmpty() }
        if (payload.size < 2) return null
        val len = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
        if (len == 0 || len != payload.size - 2) return null
        return payload.copyOfRange(2, payload.size)
    }

    /**
     * Splits a recording (the frames of one stream, back to back) into its packets: PCM in
     * [packetSize] chunks, Opus by the length in front of each packet. A truncated last packet is
     * dropped.
     */
    fun split(codec: String, bytes: ByteArray, packetSize: Int): List<ByteArray> {
        val out = ArrayList<ByteArray>()
        if (!isOpus(codec)) {
            var i = 0
            while (i + packetSize <= bytes.size) {
                out += bytes.copyOfRange(i, i + packetSize)
                i += packetSize
            }
            return out
        }
        var i = 0
        while (i + 2 <= bytes.size) {
            val len = ((bytes[i].toInt() and 0xFF) shl 8) or (bytes[i + 1].toInt() and 0xFF)
            if (len == 0 || i + 2 + len > bytes.size) break
            out += bytes.copyOfRange(i + 2, i + 2 + len)
            i += 2 + len
        }
        return out
    }
}
