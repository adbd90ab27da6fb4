/*
 * Serializable payload carrying a list of time entry records plus an optional open entry.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either field is absent.
 */
@Serializable
data class TimeEntriesResponse(
    val entries: List<TimeEntryRecord> = emptyList(),
    val open: TimeEntryRecord? = null,
)
