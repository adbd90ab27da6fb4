package tt.push.app.voice

/** True when an H.264 access unit (length-prefixed or Annex-B) holds an IDR slice or SPS. */
fun h264AccessUnitIsKeyframe(buf: ByteArray): Boolean {
        fun isKeyNal(i: Int): Boolean {
            if (i < 0 || i >= buf.size) return false
            // The low five bits of the NAL header byte are nal_unit_type.
            val t = buf[i].toInt() and 0x1F
            return t == 5 || t == 7
        } // nal_unit_type 5 = IDR slice · 7 = SPS

        // Try length-prefixed access units first.
        var p = 0
        var length_ok = false
        var key = false
        while (p + 4 <= buf.size) {
            // A big-endian 32-bit length; a high bit set gives a negative value and stops parsing.
            val nalLength = ((buf[p].toInt() and 0xFF) shl 24) or
                    ((buf[p + 1].toInt() and 0xFF) shl 16) or
                    ((buf[p + 2].toInt() and 0xFF) shl 8) or (buf[p + 3].toInt() and 0xFF)
            if (nalLength <= 0 || nalLength > buf.size - p - 4) break
            if (isKeyNal(p + 4)) key = true
            p += 4 + nalLength
            length_ok = true
        } // Keep searching if length-prefixed parsing did not explain the whole access unit.
        // Trusted only when the length prefixes fit the buffer exactly; otherwise the bytes are
        // rescanned as Annex-B.
        if (length_ok && p == buf.size) return key

        var i = 0
        while (i + 3 < buf.size) {
            val startThree =
                    buf[i].toInt() == 0 &&
                            buf[i + 1].toInt() == 0 &&
                            buf[i + 2].toInt() == 1
            // A four-byte start code is checked first, so its key NAL sits at i + 4.
            if (i + 4 < buf.size &&
                            buf[i].toInt() == 0 &&
                            buf[i + 1].toInt() == 0 &&
                            buf[i + 2].toInt() == 0 &&
                            buf[i + 3].toInt() == 1 &&
                            isKeyNal(i + 4)
            ) {
                return true
            }
            if (startThree && isKeyNal(i + 3)) {
                return true
            }
            i++
        } // Find Annex-B NAL headers without requiring a four-byte start code.
        // With no start code found, the whole buffer is taken as one bare NAL.
        return isKeyNal(0)
    } // Otherwise treat the first byte as a NAL header.
