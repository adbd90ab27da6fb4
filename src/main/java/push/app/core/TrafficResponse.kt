/*
 * Serializable traffic snapshot with an optional facility, update time and notice, two flags, and
 * aircraft and vessel lists; missing fields decode to null, false or empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TrafficResponse(
    val facility: OrgFacility? = null,
    val watching: Boolean = false,
    val refreshing: Boolean = false,
    val updatedAt: String? = null,
    val aircraft: List<AircraftContact> = emptyList(),
    val vessels: List<VesselContact> = emptyList(),
    val notice: String? = null,
)
