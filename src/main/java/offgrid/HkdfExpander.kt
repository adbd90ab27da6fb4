/*
 * Derives key material of a requested length from input keying material and a context label, using
 * HMAC-SHA256 in an extract stage and then an expand stage.
 */
package offgrid

import java.security.SecureRandom

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HkdfExpander {
    @JvmField
    val secureRandom = SecureRandom()

    // HKDF-SHA256 extract with an all-zero salt, then expand to the requested length.
    fun expand(ikm: ByteArray, info: ByteArray, length: Int): ByteArray {
        // 8160 is 255 blocks of 32 bytes, the most the expand stage can emit because the block
        // counter is a single byte.
        require(length in 1..<8161)
        val salt = ByteArray(32)
        val hmac1 = Mac.getInstance("HmacSHA256").also {
            it.init(SecretKeySpec(salt, "HmacSHA256"))
        }
        val prk = hmac1.doFinal(ikm)
        val output = ByteArray(length)
        var previous = byteArrayOf()
        var offset = 0
        var block = 1
        while (offset < output.size) {
            // Each block is HMAC(prk, previous block + info + counter), and the first block uses
            // an empty previous value.
            val data = previous + info + byteArrayOf(block.toByte())
            val hmac2 = Mac.getInstance("HmacSHA256").also {
                it.init(SecretKeySpec(prk, "HmacSHA256"))
            }
            previous = hmac2.doFinal(data)
            // For length 40, block 1 copies all 32 bytes and block 2 copies only the first 8.
            val copy = minOf(previous.size, output.size - offset)
            previous.copyInto(output, destinationOffset = offset, endIndex = copy)
            offset += copy
            block++
        }
        return output
    }
}
