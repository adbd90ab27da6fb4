package push.app.ui

import kotlinx.serialization.Serializable

/**
 * A booked message: who it goes to, when, and how it went. A failed one carries its error; the
 * others their lead time and recurrence rule.
 */
@Serializable
data class BookingRow(
    val id: String,
    val person: BookingPerson,
    val startsAt: String,
    val status: String,
    val title: String? = null,
    val leadMinutes: Int = 0,
    val rrule: String? = null,
    val error: String? = null,
)
