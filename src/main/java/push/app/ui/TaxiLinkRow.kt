package push.app.ui

import kotlinx.serialization.Serializable

/** A guest link sent for a person: its note, when it expires and whether it was opened. */
@Serializable
data class TaxiLinkRow(
    val person: UnitPerson,
    val note: String = "",
    val expiresAt: String = "",
    val opened: Boolean = false,
)
