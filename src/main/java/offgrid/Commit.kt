/*
 * An epoch-tagged commit carrying a byte value; equality compares the epoch and the array
 * contents, so two distinct arrays with the same bytes give equal commits.
 */
package offgrid

class Commit(override val epoch: Int, val value: ByteArray) : Epoched {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Commit) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        if (!value.contentEquals(other.value)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = epoch
        // Hashes the array contents, matching how equals compares them.
        result = 31 * result + value.contentHashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the bytes, not the array's identity.
        return "Commit(epoch=$epoch, value=${value.contentToString()})"
    }
}
