/*
 * Wraps one TimeEntryRecord under the serialized key entry.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TimeEntryResponse(
    val entry: TimeEntryRecord
)
