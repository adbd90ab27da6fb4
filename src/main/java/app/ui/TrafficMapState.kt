/*
 * Holds what a traffic map draws: facility, aircraft and vessel contacts, trail points, the
 * selected aircraft's ICAO code, focus and own-position points, and two display flags.
 */
package app.ui

import push.app.core.AircraftContact
import push.app.core.AircraftTrailPoint
import push.app.core.OrgFacility
import push.app.core.VesselContact

data class TrafficMapState(
    val facility: OrgFacility,
    val aircraft: List<AircraftContact>,
    val vessels: List<VesselContact>,
    val aircraftTrail: List<AircraftTrailPoint>,
    val selectedAircraftIcao: String?,
    val focus: TrafficMapPoint?,
    val here: TrafficMapPoint?,
    val lightMap: Boolean,
    val globe: Boolean,
)
