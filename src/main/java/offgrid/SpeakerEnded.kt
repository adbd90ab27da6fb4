/*
 * An epoch-tagged notice that a holder's stream ended, recording the stream id and whether the end
 * was graceful; all four fields take part in equality and hashing.
 */
package offgrid

/**
 * A speaker's stream ended.
 */
class SpeakerEnded(
    val holder: String,
    override val epoch: Int,
    val streamId: Int,
    val graceful: Boolean
) : Epoched {
    /**
     * Checks the epoch first, then the holder, the stream id and the graceful flag; any mismatch
     * returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SpeakerEnded) {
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
        if (graceful != other.graceful) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = epoch
        result = 31 * result + holder.hashCode()
        // The stream id is added as a raw int; Boolean.hashCode gives 1231 for true and 1237 for
        // false.
        result = 31 * result + streamId
        result = 31 * result + graceful.hashCode()
        return result
    }

    override fun toString(): String {
        return ("SpeakerEnded(epoch=" + epoch + ", holder=" + holder + ", streamId=" + streamId
                + ", graceful=" + graceful + ")")
    }
}
