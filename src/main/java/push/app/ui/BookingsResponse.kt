package push.app.ui

import kotlinx.serialization.Serializable

/** The bookings list; an absent field decodes as empty. */
@Serializable
data class BookingsResponse(
    val bookings: List<BookingRow> = emptyList(),
)
