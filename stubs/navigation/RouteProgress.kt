/*
 * Stand-in for MapLibre navigation's route progress (kept in the tree under route.progress), not
 * served: where a location stands on the route, as ime.RouteController works it out.
 */
package route.progress

import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.models.LegStep
import org.maplibre.navigation.android.navigation.v5.models.RouteLeg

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

    /** The leg the location is on (the last one once past every leg) and the metres left on it. */
    fun toRouteLegProgress(): RouteLegProgress {
        var legEnd = 0.0
        for (leg in directionsRoute.legs) {
            legEnd += leg.distance
            if (distanceTraveled < legEnd) return RouteLegProgress(leg, legEnd - distanceTraveled)
        }
        return RouteLegProgress(directionsRoute.legs.last(), 0.0)
    }
}

/** Where a location stands on one leg of the route. */
class RouteLegProgress(val routeLeg: RouteLeg, val distanceRemaining: Double)
