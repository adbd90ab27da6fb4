package push.app.core

import kotlinx.serialization.Serializable

/** Route payload; only destLat and destLon are required, every other field may be absent. */
// vehicleClass is kept as the raw wire string; null when absent.
// dispatch carries optional trip details; null when absent.
@Serializable
data class RoutePayload(
    val destLat: Double,
    val destLon: Double,
    val pickupLat: Double? = null,
    val pickupLon: Double? = null,
    val pickupLabel: String? = null,
    val destinationLabel: String? = null,
    val label: String? = null,
    val note: String? = null,
    val waypoints: List<RouteWaypoint>? = null,
    val at: String? = null,
    val vehicleClass: String? = null,
    val dispatch: RouteDispatchDetails? = null,
)
