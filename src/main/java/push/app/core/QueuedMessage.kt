/*
 * Immutable serializable queue entry for a message; the six fields without defaults must be
 * present when decoding, and tries starts at zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

// ── Message queue entry ───────────────────────────────────────────────────────

@Serializable
data class QueuedMessage(
    val id: String,
    val convoKey: String,
    val kind: String,
    val text: String,
    val queuedAt: String,
    val tries: Int = 0,
    val dispatchUnitId: String? = null,
    val dispatchDeviceId: String? = null,
    val clientRequestId: String? = null,
    val reassignFromId: String? = null,
) {
    /**
     * Returns a new copy with only tries replaced, leaving this entry unchanged.
     */
    fun withTries(tries: Int): QueuedMessage = copy(tries = tries)
}
