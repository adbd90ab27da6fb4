package push.app.ui

import kotlinx.serialization.Serializable

/// A facility referenced on a crossing row.
@Serializable
data class CrossingPlace(
    val id: String,
    val name: String,
)
