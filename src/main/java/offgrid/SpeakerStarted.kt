/*
 * An epoch-tagged announcement that a holder opened a stream, with the stream id, codec name and
 * nonce prefix describing it; it carries FloorRequest's codec and prefix and adds the holder and
 * stream id.
 */
package offgrid

/**
 * Speaker announced a new stream.
 */
class SpeakerStarted(override val epoch: Int, val holder: String, val streamId: Int, val codec: String, val noncePrefix: ByteArray) : Epoched {
    /**
     * Equal only when all five fields match, with the nonce prefix compared by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SpeakerStarted) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        if (holder != other.holder) {
            return false
        }
        if (streamId != other.streamId) {
            return false
        }
        // String contentEquals compares characters, the same as ==.
        if (!codec.contentEquals(other.codec)) {
            return false
        }
        if (!noncePrefix.contentEquals(other.noncePrefix)) {
            return false
        }
        return true
    }

    /**
     * Each field is folded in with multiplier 31, in the same order equals checks them; the prefix
     * uses contentHashCode so that equal contents hash alike.
     */
    override fun hashCode(): Int {
        var result = epoch
        result = 31 * result + holder.hashCode()
        result = 31 * result + streamId
        result = 31 * result + codec.hashCode()
        result = 31 * result + noncePrefix.contentHashCode()
        return result
    }

    override fun toString(): String {
        // The prefix is printed as its bytes.
        return "SpeakerStarted(epoch=$epoch, holder=$holder, streamId=$streamId, codec=$codec, noncePrefix=${noncePrefix.contentToString()})"
    }
}
