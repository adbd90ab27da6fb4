package push.app.ui

import kotlinx.serialization.Serializable

/// One crossing of a facility by a user; `dispatchId` is optional
/// and defaults to null when absent.
@Serializable
data class CrossingRow(
    val id: String,
    val kind: String,
    val at: String,
    val facility: CrossingPlace,
    val user: UnitPerson,
    val dispatchId: String? = null,
)
