package app.ui

import push.app.core.OrgFacility

/**
 * Snapshot of everything the traffic map draws; focus and here stay null until known.
 */
data class TrafficMapState(
    val facility: OrgFacility,
    val aircraft: List<Any>,
    val vessels: List<Any>,
    val aircraftTrail: List<Any?>,
    val selectedAircraftIcao: String?,
    val focus: TrafficMapPoint?,
    val here: TrafficMapPoint?,
    val lightMap: Boolean,
    val globe: Boolean,
)
