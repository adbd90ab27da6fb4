/*
 * Serializable wrapper for call entries, where a missing calls key decodes to an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CallLogResponse(val calls: List<CallLogEntry> = emptyList())
