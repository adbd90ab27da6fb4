package buffer

import okio.Buffer
import okio.Options
import okio.Segment

@JvmField
internal val hexDigits = "0123456789abcdef".toByteArray()

/**
 * expectedLength is the index of the LF; a CR just before it is dropped, so "ab\r\n" with
 * expectedLength 3 returns "ab" and consumes four bytes.
 */
internal fun Buffer.readLine(expectedLength: Long): String? {
  if (expectedLength > 0L && get(expectedLength - 1) == '\r'.code.toByte()) {
    // Read a CRLF terminated line and strip the CR.
    val result = readString(expectedLength - 1, Charsets.UTF_8)
    skip(2L) // Skip CR and LF
    return result
  }

  // Read an LF terminated line.
  val result = readString(expectedLength, Charsets.UTF_8)
  skip(1) // Skip LF
  return result
}

/**
 * Returns the index of the option that prefixes this buffer, or -1 if none does. The bytes are
 * only looked at, not consumed.
 *
 * If the buffer ends before the trie walk is done, this returns -2 when eofAllowed is true, else
 * the last option matched on the way.
 */
internal fun Buffer.select(
  options: Options,
  eofAllowed: Boolean
): Int {
  // The buffer is only peeked here; segments are walked by hand and never consumed.
  val head = this.head
  var affixOffset = -1

  if (head == null) {
    if (!eofAllowed) return -1
    return -2
  }

  // This is the segment being scanned. It becomes null once the scan wraps around to the head.
  var buffer: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  // This is the options we're searching for, transformed into a trie.
  val trie = options.trie

  var trieIndex = 0
  trieWalk@ while (true) {
    // Each node starts with its size, then the option index it completes or -1.
    val nodeSize = trie[trieIndex++]
    val next = trie[trieIndex++]
    if (next != -1) {
      // Remember the deepest complete option seen, returned when a later byte fails to match.
      affixOffset = next
    }

    if (buffer == null) {
      break@trieWalk
    }

    val nextStep: Int
    // A negative size marks a run of bytes that must all match in order; a positive size is a list
    // of single-byte choices.
    if (nodeSize < 0) {
      // Consume the affix of this sub-tree, and fail unless it matches.
      val affixLength = nodeSize * -1
      val affixEnd = trieIndex + affixLength
      while (true) {
        // Mask to 0..255 so bytes compare with the trie's unsigned ints.
        val firstByte = data[pos++].toInt() and 0xff
        if (firstByte != trie[trieIndex++]) return affixOffset // Fail
        val affixDone = trieIndex == affixEnd
        if (pos == limit) {
          buffer = buffer!!.next!!
          pos = buffer.pos
          data = buffer.data
          limit = buffer.limit
          if (buffer === head) {
            // The data ran out partway through the affix, which counts as end of input.
            if (!affixDone) break@trieWalk
            buffer = null
          }
        }
        if (affixDone) {
          nextStep = trie[trieIndex]
          break
        }
      }
    } else {
      // Pick the single choice that matches the current byte.
      val firstByte = data[pos++].toInt() and 0xff
      // The choice bytes are followed by nodeSize next steps, one per byte, in the same order.
      val optionsLimit = trieIndex + nodeSize
      while (true) {
        // No remaining options match the source.
        if (trieIndex == optionsLimit) return affixOffset
        if (firstByte == trie[trieIndex]) {
          nextStep = trie[trieIndex + nodeSize]
          if (pos == limit) {
            buffer = buffer.next!!
            pos = buffer.pos
            data = buffer.data
            limit = buffer.limit
            if (buffer === head) {
              buffer = null
            }
          }
          break
        }
        trieIndex++
      }
    }

    // A non-negative step is a found option; a negative one points at the next node.
    if (nextStep >= 0) return nextStep
    // Negative steps hold the trie index of the next node, negated.
    trieIndex = -nextStep
  }

  // Input ran out before the walk reached a final option.
  return if (eofAllowed) -2 else affixOffset
}
