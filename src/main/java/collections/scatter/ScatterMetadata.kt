/*
 * Helpers over a scatter table's control bytes, packed eight to a Long, together with the rules
 * linking capacity to maximum load.
 */
package collections.scatter

object ScatterMetadata {
    val emptyMetadata: LongArray = longArrayOf(-0x7f7f7f7f7f7f7f01L, -0x1L)

    init {
        // Created once when this object is loaded; the instance is not kept.
        ScatterTable(0)
    }

    fun convertDeletedToEmptyAndMirror(metadata: LongArray, capacity: Int) {
        for (i in 0 until ((capacity + 7) shr 3)) {
            val originalLong = metadata[i]
            val convertedLongDeleted =
                originalLong and 0x8080808080808080uL.toLong()
            // For each byte, a set high bit becomes 0x80, which findFirstEmptyIndex treats as
            // empty, and any other byte becomes 0xFE. The sums 0x7F + 0x01 and 0xFF + 0 never
            // carry into the next byte.
            metadata[i] = convertedLongDeleted.inv() + (convertedLongDeleted ushr 7) and
                0xfefefefefefefefeuL.toLong()
        }
        val lastIndex = metadata.size - 2
        metadata[lastIndex] = metadata[lastIndex] and 0x00ffffffffffffffL or
            0xff00000000000000uL.toLong()
        // The last word is made a copy of the first.
        metadata[metadata.size - 1] = metadata[0]
    }

    fun findFirstEmptyIndex(metadata: LongArray, offset: Int, capacity: Int): Int {
        var i = offset
        while (i < capacity) {
            // Slot i sits in word i / 8 at byte i mod 8. For i = 10, that is word 1 shifted right
            // by 16 bits.
            val slot = (metadata[i shr 3] shr (i and 7 shl 3)) and 0xffL
            // 0x80 marks an empty slot
            if (slot == 0x80L) return i
            i++
        }
        return -1
    }

    /**
     * For maxLoad 14, (13 / 7) + 14 gives 15, and maxLoadFor(15) returns 15 - 1 = 14.
     */
    fun capacityFor(maxLoad: Int): Int = when (maxLoad) {
        7 -> 8
        else -> (maxLoad - 1) / 7 + maxLoad
    }

    fun maxLoadFor(capacity: Int): Int = when (capacity) {
        7 -> 6
        else -> capacity - capacity / 8
    }

    /**
     * For example, 15 grows to 31.
     */
    fun nextCapacity(capacity: Int): Int = when (capacity) {
        0 -> 6
        else -> capacity * 2 + 1
    }

    /**
     * For v = 5 there are 29 leading zeros, so the result is 7. Zero and negative inputs give 0.
     */
    fun maskUpToHighestBit(v: Int): Int = if (v > 0) -1 ushr v.countLeadingZeroBits() else 0
}
