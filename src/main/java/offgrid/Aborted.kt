/*
 * A ceremony phase that ends with a RevealRejection; two Aborted phases are equal, and hash alike,
 * exactly when their reasons are equal.
 */
package offgrid


class Aborted(val reason: RevealRejection) : CeremonyPhase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Aborted) {
            return false
        }
        return reason == other.reason
    }

    override fun hashCode(): Int {
        return reason.hashCode()
    }

    override fun toString(): String {
        return "Aborted(reason=$reason)"
    }
}
