/*
 * Wraps a failure message as an Api result. Equality and hashing use only the message, and
 * toString labels it Failed.
 */
package app.dispatch2

class Failed2(val message: String) : Api() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Failed2) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Failed(message=$message)"
    }
}
