/*
 * Wraps shift records for serialization; a missing shifts key decodes to an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ShiftsResponse(val shifts: List<ShiftRecord> = emptyList())
