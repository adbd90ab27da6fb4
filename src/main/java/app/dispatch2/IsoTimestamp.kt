/*
 * Wraps an ISO timestamp string as a PushMarker with its own toString.
 */
package app.dispatch2

data class IsoTimestamp(val iso: String) : PushMarker {
    override fun toString(): String = "At(iso=$iso)"
}
