/*
 * Presents several byte-array slices as one logical byte string without joining them until needed.
 * For n segments, the directory holds n cumulative end offsets followed by n start positions
 * inside each segment array. Segment s therefore covers logical bytes from directory[s-1] (or 0)
 * up to directory[s], beginning at segments[s][directory[n+s]]. getByte, rangeEquals, startsWith
 * and writeTo find the segment for a logical position with Callback.segment and then walk forward
 * one segment at a time. base64, toString and lowercase conversion first copy everything into one
 * array through flatten.
 */
package app.bytes

import buffer.Callback
import java.security.MessageDigest

/**
 * A byte string composed of segments of byte arrays
 * The internal structure for this byte string is two arrays: the segments array, containing
 * references to each segment array, and the directory array containing the cumulative segment
 * offsets followed by the start position of each segment
 */
internal class SegmentedByteString(
    @JvmField @Transient val segments: Array<ByteArray>,
    @JvmField @Transient val directory: IntArray,
) : Bytes(Bytes.EMPTY.data) {

    override fun utf8(): String {
        throw NullPointerException()
    }

    /**
     * Feeds each segment's slice to the digest in logical order. The slice length is this
     * segment's cumulative end minus the previous one, which is tracked in pos.
     */
    override fun digest(algorithm: String): Bytes {
        val digest = MessageDigest.getInstance(algorithm)
        var pos = 0
        for (s in segments.indices) {
            val segmentPos = directory[segments.size + s]
            val nextSegmentOffset = directory[s]
            digest.update(segments[s], segmentPos, nextSegmentOffset - pos)
            pos = nextSegmentOffset
        }
        return Bytes(digest.digest())
    }

    override fun base64(): String = Bytes(flatten()).base64()

    /**
     * The last cumulative offset is the total length. With segments holding 3 and 4 bytes, the
     * directory begins 3, 7, so size is 7.
     */
    override fun size() = directory[segments.size - 1]

    override fun toByteArray(): ByteArray = flatten()

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Equal when other is any Bytes of the same length whose content matches this one over the
        // full size, as checked by startsWith.
        if (other is Bytes && other.size() == size() && startsWith(size(), other)) {
            return true
        }
        return false
    }

    override fun getByte(pos: Int): Byte {
        val posIndex = segments.size - 1
        // Rejects any position outside 0 until size before the directory is used for lookup.
        SegmentUtils.checkOffsetAndCount(directory[posIndex].toLong(), pos.toLong(), 1L)
        val segment = Callback.segment(this, pos)
        // Example: two segments of 3 and 4 bytes with starts 2 and 0 give directory [3, 7, 2, 0].
        // Pos 4 falls in segment 1 with offset 3 and start 0, so the result is segments[1][1].
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun rangeEquals(offset: Int, otherOffset: Int, byteCount: Int, other: ByteArray): Boolean {
        var offset = offset
        var otherOffset = otherOffset
        // Negative offsets, or counts that run past either side, return false instead of throwing.
        if (offset < 0 || offset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        val limit = offset + byteCount
        var segment = Callback.segment(this, offset)
        while (offset < limit) {
            val segmentStart = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentStart
            val segmentPos = directory[segments.size + segment]
            // Compares only up to whichever comes first, the end of the current segment or the
            // limit. It then moves to the next segment with both offsets advanced by the same
            // length.
            val len = limit.coerceAtMost(segmentStart + segmentSize) - offset
            if (!SegmentUtils.arrayRangeEquals(segments[segment], offset - segmentStart + segmentPos,
                                other, otherOffset, len)) return false
            otherOffset += len
            offset += len
            segment++
        }
        return true
    }

    override fun startsWith(i: Int, other: Bytes): Boolean {
        // Fails when fewer than i bytes exist. Otherwise it compares this string's first i bytes
        // with other from position 0, one segment slice at a time, letting other's rangeEquals
        // read each slice array.
        if (size() - i < 0) return false
        var segment = Callback.segment(this, 0)
        var pos = 0
        var otherPos = 0
        while (pos < i) {
            val segmentStart = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentStart
            val segmentPos = directory[segments.size + segment]
            val len = i.coerceAtMost(segmentStart + segmentSize) - pos
            if (!other.rangeEquals(otherPos, pos - segmentStart + segmentPos, len, segments[segment])
            ) return false
            otherPos += len
            pos += len
            segment++
        }
        return true
    }

    override fun hashCode(): Int {
        // Zero means the hash has not been computed yet. A computed value is stored in hash and
        // returned directly on later calls.
        val result = hash
        if (result != 0) return result
        var hashCode = 1
        var pos = 0
        for (s in segments.indices) {
            val segmentPos = directory[segments.size + s]
            val nextSegmentOffset = directory[s]
            val segment = segments[s]
            val limit = segmentPos + (nextSegmentOffset - pos)
            var j = segmentPos
            while (j < limit) {
                // Folds every byte in logical order with multiplier 31, so the result depends only
                // on the content and not on how it is split into segments.
                hashCode = hashCode * 31 + segment[j]
                j++
            }
            pos = nextSegmentOffset
        }
        hash = hashCode
        return hashCode
    }

    override fun toAsciiLowercase(): Bytes {
        return Bytes(flatten()).toAsciiLowercase()
    }

    override fun flatten(): ByteArray {
        val result = ByteArray(size())
        var segmentOffset = 0
        var offset = 0
        for (s in segments.indices) {
            val pos = directory[segments.size + s]
            val limit = directory[s]
            // Each segment contributes its cumulative end minus the previous one. Those bytes are
            // copied from the segment's own start position to the next free index of result.
            val size = limit - segmentOffset
            segments[s].copyInto(result, offset, pos, pos + size)
            offset += size
            segmentOffset = limit
        }
        return result
    }

    override fun writeTo(buffer: Buffer2, i: Int) {
        var pos = 0
        var segment = Callback.segment(this, pos)
        var iPos = 0
        // Appends the first i bytes as Segment objects built from the segment arrays and their
        // ranges directly, not from a flattened copy.
        while (iPos < i) {
            val segmentStart = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentStart
            val segmentPos = directory[segments.size + segment]
            val len = i.coerceAtMost(segmentStart + segmentSize) - iPos
            val segmentOffset = segmentPos + (iPos - segmentStart)
            val segmentObject = segments[segment]
            val segmentSlice = Segment(segmentObject, segmentOffset, segmentOffset + len, true, false)
            // An empty buffer gets a one-element ring whose prev and next both point to the slice.
            // Otherwise the slice is pushed after head.prev, the ring's last segment.
            if (buffer.head == null) {
                segmentSlice.prev = segmentSlice
                segmentSlice.next = segmentSlice
                buffer.head = segmentSlice
            } else {
                buffer.head!!.prev!!.push(segmentSlice)
            }
            iPos += len
            segment++
        }
        // The size grows by i once, at the end, matching the bytes of all the slices appended
        // above.
        buffer.size += i
    }

    override fun toString(): String = Bytes(flatten()).toString()
}
