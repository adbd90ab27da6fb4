/*
 * Stand-in for MapLibre navigation's route progress (kept in the tree under route.progress), not
 * served: where a location stands on the route, as ime.RouteController works it out.
 */
package route.progress

import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.models.LegStep

class RouteProgress(
    val directionsRoute: DirectionsRoute,
    /** Metres from the location to the nearest point of the route's line. */
    val distanceFromRoute: Double,
    val distanceTraveled: Double,
    val distanceRemaining: Double,
    /** The step whose maneuver comes next, and the metres to it. */
    val upcomingStep: LegStep?,
    val stepDistanceRemaining: Double,
    val offRoute: Boolean,
    val arrived: Boolean,
) {
    /** Seconds left at the route's own pace. */
    val durationRemaining: Double
        get() = if (directionsRoute.distance <= 0.0) 0.0 else directionsRoute.duration * distanceRemaining / directionsRoute.distance
}
