/*
 * A ceremony state naming who holds the floor; equality and hashing use only the holder string.
 */
package offgrid

import logging.LogSanitizer

/**
 * The floor is held by [holder].
 */
class Busy(val holder: String) : CeremonyState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Busy) {
            return false
        }
        if (holder != other.holder) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return holder.hashCode()
    }

    override fun toString(): String {
        // The holder passes through LogSanitizer for the string form, while equality compares the
        // raw value.
        return "Busy(holder=" + LogSanitizer.sanitize(holder) + ")"
    }
}
