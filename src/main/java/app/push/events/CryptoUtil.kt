/*
 * Supplies the X25519, HKDF-SHA256 and AES-GCM building blocks used to seal a secret to device
 * public keys, reopen it, encrypt under counter-derived nonces and derive safety numbers. A secret
 * goes through wrapForDevices, which seals it once per device with a fresh ephemeral key; the
 * receiver passes the grants to unsealFirstGrant, which tries each one with its own key pair.
 * Every random value comes from the one shared SecureRandom.
 */
package app.push.events

import com.google.crypto.tink.subtle.Hkdf
import com.google.crypto.tink.subtle.X25519
import push.app.core.DeviceGrant
import push.app.core.DeviceKey
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object CryptoUtil {
    private val random = SecureRandom()

    fun randomNonce(): ByteArray = ByteArray(12).also { random.nextBytes(it) }

    // 12-byte nonce: the prefix at the start, the counter little-endian in bytes 8..11.
    fun buildNonce(i: Int, prefix: ByteArray): ByteArray {
        val arr = ByteArray(12)
        prefix.copyInto(arr)
        // Example: i = 258 writes bytes 8..11 as 02 01 00 00. A prefix longer than 8 bytes has its
        // tail overwritten here, and one longer than 12 bytes makes copyInto throw.
        arr[8] = (i and 0xFF).toByte()
        arr[9] = ((i ushr 8) and 0xFF).toByte()
        arr[10] = ((i ushr 16) and 0xFF).toByte()
        arr[11] = ((i ushr 24) and 0xFF).toByte()
        return arr
    }

    /**
     * Prepends a big-endian two-byte length, so a 5-byte field becomes 00 05 followed by the
     * bytes.
     */
    fun lengthPrefixed(bs: ByteArray): ByteArray {
        require(bs.size <= 0xffff) { "safety-number field too long" }
        val len = byteArrayOf(((bs.size ushr 8) and 0xff).toByte(), (bs.size and 0xff).toByte())
        return len + bs
    }

    /**
     * Output layout is a 32-byte ephemeral public key, then a 12-byte nonce, then the ciphertext
     * with its 16-byte tag. HKDF uses both public keys as salt and the label as info. Because each
     * call uses a new ephemeral key, sealing the same payload twice gives different bytes.
     */
    fun sealBox(payload: ByteArray, peerPublicKey: ByteArray): ByteArray {
        val ephemeral = generateKeyPair()
        val shared = X25519.computeSharedSecret(ephemeral.privateKey, peerPublicKey)
        val ephemeralPublicKey = ephemeral.publicKey
        val key = Hkdf.computeHkdf(
            "HMACSHA256",
            shared,
            ephemeralPublicKey + peerPublicKey,
            "pushtt-sealbox-v1".toByteArray(),
            32,
        )
        val nonce = randomNonce()
        val ciphertext = encryptAesGcm(key, nonce, payload)
        return ephemeralPublicKey + nonce + ciphertext
    }

    fun openSealedBox(sealed: ByteArray, recipient: KeyPair2): ByteArray {
        // The minimum is 32 + 12 + 16 = 60 bytes, so at least one plaintext byte is required. A
        // wrong recipient key fails the GCM tag check and throws.
        require(sealed.size > 60) { "malformed sealed box" }
        val ephPub = sealed.copyOfRange(0, 32)
        val nonce = sealed.copyOfRange(32, 44)
        val ct = sealed.copyOfRange(44, sealed.size)
        val shared = X25519.computeSharedSecret(recipient.privateKey, ephPub)
        val key = Hkdf.computeHkdf(
            "HMACSHA256",
            shared,
            ephPub + recipient.publicKey,
            "pushtt-sealbox-v1".toByteArray(),
            32,
        )
        return decryptAesGcm(key, nonce, ct)
    }

    /** Returns the key from the first grant that opens with the recipient's key pair, or null. */
    fun unsealFirstGrant(grants: List<DeviceGrant>?, recipient: KeyPair2): ByteArray? {
        // Null grants count as an empty list. Bad base64, a short box or a tag failure are all
        // swallowed, and the loop moves on to the next grant.
        for (g in grants ?: emptyList()) {
            val key = runCatching { openSealedBox(decodeBase64(g.wrappedKey), recipient) }.getOrNull()
            if (key != null) return key
        }
        return null
    }

    /**
     * Devices with an empty public key get no grant, so the result can be shorter than the input
     * list.
     */
    fun wrapForDevices(bs: ByteArray, devices: ArrayList<DeviceKey>): ArrayList<DeviceGrant> =
        devices.filter { it.publicKey.isNotEmpty() }
            .mapTo(ArrayList()) { DeviceGrant(deviceId = it.id, wrappedKey = encodeBase64(sealBox(bs, decodeBase64(it.publicKey)))) }

    fun encryptWithNonce(key: ByteArray, prefix: ByteArray, i: Int, payload: ByteArray): ByteArray =
        encryptAesGcm(key, buildNonce(i, prefix), payload)

    fun decryptWithNonce(key: ByteArray, prefix: ByteArray, i: Int, payload: ByteArray): ByteArray =
        decryptAesGcm(key, buildNonce(i, prefix), payload)

    fun generateSecret(): ByteArray = ByteArray(32).also { random.nextBytes(it) }

    fun generateKeyPair(): KeyPair2 {
        val priv = X25519.generatePrivateKey()
        val pub = X25519.publicFromPrivate(priv)
        return KeyPair2(privateKey = priv, publicKey = pub)
    }

    fun generateSalt(): ByteArray = ByteArray(8).also { random.nextBytes(it) }

    fun encodeBase64(data: ByteArray): String =
        Base64.getEncoder().encodeToString(data)

    fun decodeBase64(s: String): ByteArray =
        Base64.getDecoder().decode(s)

    /**
     * Derives the safety number from the identity of each device. Both devices compute
     * the same [SafetyNumber] regardless of who initiates, since the identities are
     * ordered before hashing.
     */
    fun safetyNumber(myUserId: String, myDevice: DeviceKey, peerUserId: String, peerDevice: DeviceKey): SafetyNumber {
        val mine = safetyIdentity(myUserId, myDevice)
        val peer = safetyIdentity(peerUserId, peerDevice)
        // Unsigned lexicographic comparison; on a common prefix the shorter one comes first.
        var cmp = mine.size - peer.size
        for (i in 0 until minOf(mine.size, peer.size)) {
            val diff = (mine[i].toInt() and 0xff) - (peer[i].toInt() and 0xff)
            if (diff != 0) {
                cmp = diff
                break
            }
        }
        val (a, b) = if (cmp <= 0) mine to peer else peer to mine
        val digest = MessageDigest.getInstance("SHA-256").digest(
            "pushtt-safety-v1".toByteArray() + lengthPrefixed(a) + lengthPrefixed(b),
        )
        // Each group folds five digest bytes (bytes 0..29) as value*256+b, reducing mod 100000 at
        // every step. Each group is padded to five digits, so 42 becomes "00042".
        val groups = (0 until 6).map { part ->
            var value = 0
            for (i in part * 5 until part * 5 + 5) value = (value * 256 + (digest[i].toInt() and 0xff)) % 100000
            value.toString().padStart(5, '0')
        }
        // digits joins the decimal value of each of the 32 bytes with no separator, so its length
        // varies with the digest.
        return SafetyNumber(digits = digest.joinToString("") { (it.toInt() and 0xff).toString() }, groups = groups)
    }

    private fun safetyIdentity(userId: String, device: DeviceKey): ByteArray {
        val id = userId.encodeToByteArray()
        val deviceId = device.id.encodeToByteArray()
        // A bad base64 key becomes the same IllegalArgumentException as a failed check below.
        val publicKey = runCatching { decodeBase64(device.publicKey) }.getOrElse { throw IllegalArgumentException("invalid safety-number identity") }
        require(id.isNotEmpty() && deviceId.isNotEmpty() && publicKey.size == 32) { "invalid safety-number identity" }
        return lengthPrefixed(id) + lengthPrefixed(deviceId) + publicKey
    }

    /**
     * Uses a 128-bit tag, and the key length chooses the AES size. A mismatched key, nonce or data
     * throws instead of returning plaintext.
     */
    fun decryptAesGcm(key: ByteArray, nonce: ByteArray, ciphertext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        }
        return cipher.doFinal(ciphertext)
    }

    /**
     * The returned array is the ciphertext with its 16-byte tag appended.
     */
    fun encryptAesGcm(key: ByteArray, nonce: ByteArray, plaintext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        }
        return cipher.doFinal(plaintext)
    }
}
