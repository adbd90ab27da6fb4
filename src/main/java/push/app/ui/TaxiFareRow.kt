package push.app.ui

import kotlinx.serialization.Serializable

/** One fare a driver took: when, the amount in cents and its currency, and a note. */
@Serializable
data class TaxiFareRow(
    val driver: UnitPerson,
    val time: String,
    val amountCents: Long,
    val currency: String = "",
    val note: String = "",
)
