/*
 * A ceremony phase carrying a code string; Ready phases are equal exactly when their codes are
 * equal, and they hash from that code alone.
 */
package offgrid


class Ready(val code: String) : CeremonyPhase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Ready) {
            return false
        }
        if (code != other.code) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        // Unlike Busy, the string is printed without sanitizing.
        return "Ready(code=$code)"
    }
}
