/*
 * Wraps one TimeOffRecord under the serialized key entry, like TimeEntryResponse.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TimeOffEntryResponse(
    val entry: TimeOffRecord
)
