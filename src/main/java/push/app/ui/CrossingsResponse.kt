package push.app.ui

import kotlinx.serialization.Serializable

/// A list of crossings together with the count of fenced sites.
@Serializable
data class CrossingsResponse(
    val crossings: List<CrossingRow> = emptyList(),
    val fencedSites: Int = 0,
)
