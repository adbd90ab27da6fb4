/*
 * An epoch-tagged notice that the floor is held by a given holder; two notices match only when
 * both epoch and holder match.
 */
package offgrid

/**
 * The floor is held by [holder].
 */
class FloorBusy(override val epoch: Int, val holder: String) : Epoched {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FloorBusy) {
            return false
        }
        if (epoch != other.epoch) {
            return false
        }
        if (holder != other.holder) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the epoch and folds in the holder with multiplier 31; for example,
        // epoch 2 gives 62 plus the holder's hash, wrapping on Int overflow.
        var result = epoch
        result = 31 * result + holder.hashCode()
        return result
    }

    override fun toString(): String {
        return "FloorBusy(epoch=$epoch, holder=$holder)"
    }
}
