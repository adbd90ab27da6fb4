/*
 * Serializable reply holding messages, where until must be present and truncated falls back to
 * false when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class BackfillResponse(
    val messages: List<Message>,
    val truncated: Boolean = false,
    val until: String,
)
