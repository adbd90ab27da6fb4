package push.app.ui

import kotlinx.serialization.Serializable

/** The fares of the asked-for days, and the total in cents per currency. */
@Serializable
data class TaxiFaresResponse(
    val fares: List<TaxiFareRow> = emptyList(),
    val totals: Map<String, Long> = emptyMap(),
)
