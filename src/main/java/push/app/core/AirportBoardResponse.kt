/*
 * Holds one airport's arrivals and departures board, with its facility, source, freshness flags
 * and an optional notice, as a kotlinx.serialization data class.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field; an empty object
 * yields an unavailable, unscheduled board with no movements.
 */
@Serializable
data class AirportBoardResponse(
    val facility: OrgFacility? = null,
    val available: Boolean = false,
    val scheduled: Boolean = false,
    val source: String = "none",
    val sourceLabel: String = "No source",
    val updatedAt: String? = null,
    val stale: Boolean = false,
    val arrivals: List<AirportMovement> = emptyList(),
    val departures: List<AirportMovement> = emptyList(),
    val notice: String? = null,
)
