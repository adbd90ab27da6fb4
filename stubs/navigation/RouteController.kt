/*
 * Stand-in for MapLibre navigation's route controller (kept in the tree under ime), not served: it
 * places each location on the route (turf's nearest point on the line), and from the options' distances
 * tells whether it is off the route or has arrived.
 */
package ime

import android.location.Location
import org.maplibre.geojson.Point
import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.navigation.MapLibreNavigationOptions
import org.maplibre.turf.TurfConstants
import org.maplibre.turf.TurfMeasurement
import org.maplibre.turf.TurfMisc
import route.progress.RouteProgress

class RouteController(val route: DirectionsRoute, val options: MapLibreNavigationOptions) {
    private val line = route.points

    fun progress(location: Location): RouteProgress {
        val here = Point.fromLngLat(location.longitude, location.latitude)
        val nearest = TurfMisc.nearestPointOnLine(here, line, TurfConstants.UNIT_METERS)
        val fromRoute = nearest.getNumberProperty("dist").toDouble()
        val index = nearest.getNumberProperty("index").toInt()
        var along = TurfMeasurement.distance(line[index], nearest.geometry() as Point, TurfConstants.UNIT_METERS)
        for (i in 0 until index) along += TurfMeasurement.distance(line[i], line[i + 1], TurfConstants.UNIT_METERS)
        val remaining = (route.distance - along).coerceAtLeast(0.0)
        // The step whose maneuver comes next: the first one that starts beyond where the location stands.
        val steps = route.legs.flatMap { it.steps }
        var upcoming = steps.lastOrNull()
        var maneuverAt = route.distance
        var start = 0.0
        for (step in steps) {
            if (start > along) {
                upcoming = step
                maneuverAt = start
                break
            }
            start += step.distance
        }
        val offRoute = fromRoute > options.maximumDistanceOffRoute
        val toEnd = TurfMeasurement.distance(here, line.last(), TurfConstants.UNIT_METERS)
        return RouteProgress(
            route, fromRoute, along, remaining, upcoming, (maneuverAt - along).coerceAtLeast(0.0),
            offRoute, !offRoute && toEnd <= options.arrivalDistance,
        )
    }
}
