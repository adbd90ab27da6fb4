/*
 * Serializable wrapper for time-off records; a missing entries list decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TimeOffResponse(
    val entries: List<TimeOffRecord> = emptyList(),
)
