/*
 * Holds one time-off entry, with its start and end kept as unparsed strings.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input; the declared default then fills
 * them.
 */
@Serializable
data class TimeOffRecord(
    val id: String,
    val userId: String,
    val userName: String? = null,
    val startsAt: String,
    val endsAt: String,
    val allDay: Boolean = true,
    val paid: Boolean = false,
    val kind: String? = null,
    val note: String? = null,
    val state: String = "requested",
    val decidedBy: String? = null,
    val createdAt: String = ""
)
