package offgrid

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.MessageDigest

/**
 * The commit-reveal key ceremony over one roster. Each member first commits to SHA-256 of
 * [n] (its key and a fresh nonce), then reveals the nonce once every commitment is in; a reveal
 * must hash to its member's commitment. When every nonce is revealed the ceremony is [Ready]
 * with a code every radio shows, and [v] is the secret the audio key is derived from.
 */
class KeyCeremony(members: List<OffGridMember>) {
    /** The member keys. */
    val H: Set<String> = members.map { it.publicKey }.toSet()

    /** The commitments by member key. */
    val M = LinkedHashMap<String, ByteArray>()

    private val reveals = LinkedHashMap<String, ByteArray>()

    /** The ceremony's state. */
    var B: CeremonyPhase = Committing(0, H.size)
        private set

    /** Takes [key]'s commitment; false for a stranger, a malformed or changed commitment, or one after the commit phase. */
    fun u(key: String, commitment: ByteArray): Boolean {
        if (key !in H || commitment.size != 32) return false
        val known = M[key]
        if (known != null) return known.contentEquals(commitment)
        if (B !is Committing) return false
        M[key] = commitment
        B = if (M.size == H.size) Verified else Committing(M.size, H.size)
        return true
    }

    /** Takes [key]'s revealed nonce; a refused reveal aborts the ceremony with its reason. */
    fun S(key: String, nonce: ByteArray): Boolean {
        if (B is Aborted) return false
        val rejection = when {
            key !in H -> RevealRejection.STRANGER
            B is Committing -> RevealRejection.EARLY_REVEAL
            key in reveals -> RevealRejection.REPLAY
            !MessageDigest.getInstance("SHA-256").digest(n(key, nonce)).contentEquals(M.getValue(key)) -> RevealRejection.BAD_REVEAL
            else -> null
        }
        if (rejection != null) {
            B = Aborted(rejection)
            return false
        }
        reveals[key] = nonce
        B = if (reveals.size == H.size) Ready(code()) else Revealing(reveals.size, H.size)
        return true
    }

    /** The ceremony secret: a hash over every member's key and revealed nonce, in key order. */
    fun v(): ByteArray = digest("pushtt-offgrid-secret")

    private fun code(): String {
        val hash = digest("pushtt-offgrid-code")
        val value = ((hash[0].toLong() and 0xff) shl 24 or ((hash[1].toLong() and 0xff) shl 16) or
            ((hash[2].toLong() and 0xff) shl 8) or (hash[3].toLong() and 0xff)) % 1_000_000
        return "%06d".format(value).chunked(3).joinToString(" ")
    }

    private fun digest(label: String): ByteArray {
        val sha256 = MessageDigest.getInstance("SHA-256")
        sha256.update(label.toByteArray(Charsets.UTF_8))
        for (key in reveals.keys.sorted()) sha256.update(n(key, reveals.getValue(key)))
        return sha256.digest()
    }

    companion object {
        /** The bytes a member commits to: its key, length first, then its nonce. */
        @JvmStatic
        fun n(key: String, nonce: ByteArray): ByteArray = ByteArrayOutputStream().also { bytes ->
            DataOutputStream(bytes).use { out ->
                out.writeUTF(key)
                out.write(nonce)
            }
        }.toByteArray()
    }
}
