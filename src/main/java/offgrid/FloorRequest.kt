/*
 * An epoch-tagged request for the floor carrying a codec name and a nonce prefix; init assigns the
 * constructor arguments to properties, and equality checks the epoch, the codec and the prefix
 * contents.
 */
package offgrid

class FloorRequest(codec: String, noncePrefix: ByteArray, epoch: Int) : Epoched {
    val codec: String
    val noncePrefix: ByteArray
    override val epoch: Int

    /**
     * The array is stored by reference, so later changes to the caller's array show up here and in
     * equality.
     */
    init {
        this.codec = codec
        this.noncePrefix = noncePrefix
        this.epoch = epoch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FloorRequest) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        // String contentEquals compares characters, giving the same result as ==.
        if (!codec.contentEquals(other.codec)) {
            return false
        }
        if (!noncePrefix.contentEquals(other.noncePrefix)) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = epoch
        result = 31 * result + codec.hashCode()
        // Hashes nonce prefix contents, matching how equals compares the arrays.
        result = 31 * result + noncePrefix.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FloorRequest(epoch=$epoch, codec=$codec, noncePrefix=${noncePrefix.contentToString()})"
    }
}
