package offgrid

/**
 * Reveals the nonce for an epoch.
 */
class Reveal(override val epoch: Int, val nonce: ByteArray) : Epoched {
    /**
     * Equal only when epoch matches and nonce has the same contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Reveal) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        if (!nonce.contentEquals(other.nonce)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = epoch
        // Hashes nonce contents, matching the content check in equals.
        result = 31 * result + nonce.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Reveal(epoch=$epoch, nonce=${nonce.contentToString()})"
    }
}
