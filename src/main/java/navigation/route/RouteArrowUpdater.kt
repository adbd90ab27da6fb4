/*
 * Keeps a map arrow in step with navigation progress. On each update it first syncs routeState to
 * the route being followed, then builds a short line around the junction between the current and
 * the upcoming step and writes it to source B. The arrowhead point and its bearing go to source C.
 */
package navigation.route

import com.google.firebase.messaging.v_2
import navigation.models.ChannelVehicleClassesResponseCompanion
import route.progress.RouteListener
import route.progress.RouteProgress
import java.util.Collections
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Geometry
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.common.toJvm
import org.maplibre.geojson.turf.TurfMeasurement
import org.maplibre.geojson.turf.TurfMisc
import app.util.toJvmPoints
import app.camera.task.Concurrency

class RouteArrowUpdater(
    val routeState: RouteState,
    val sourceHolder: v_2
) : RouteListener {

    override fun update(controller: RouteController, progress: RouteProgress) {

        progress.directionsRoute.also { cur ->
            val routes = routeState.routes
            val idx = routeState.index

            // A route differing from the selected one replaces the whole list with just that
            // route.
            if (routes.isEmpty() || cur != routes[idx]) {
                val list = mutableListOf<ChannelVehicleClassesResponseCompanion>()
                list.add(cur)
                routeState.replaceRoutes(list)
            }
        }

        val geometry = progress.upcomingStepPoints
        val currentLine = progress.currentStepPoints

        // Both polylines need at least two points to slice and take a bearing; otherwise H gets
        // false and nothing is drawn.
        if (geometry == null || geometry.size < 2 || currentLine.size < 2) {
            sourceHolder.H(false)
            return
        }

        sourceHolder.H(true)

        // Reversing the current step lets the slice take its last 30 metres by measuring from its
        // end.
        val stepLine2 = LineString.fromLngLats(currentLine.toJvmPoints().toMutableList().apply { Collections.reverse(this) })
        val geometryLine2 = LineString.fromLngLats(geometry.toJvmPoints())

        val slice1 = TurfMisc.lineSliceAlong(stepLine2, 0.0, 30.0, Concurrency.unitOf("meters")).toJvm()
        val slice2 = TurfMisc.lineSliceAlong(geometryLine2, 0.0, 30.0, Concurrency.unitOf("meters")).toJvm()

        // Restores travel order so these points lead up to the start of the upcoming step.
        Collections.reverse(slice1.coordinates())

        val combined = mutableListOf<Point>()
        combined.addAll(slice1.coordinates())
        combined.addAll(slice2.coordinates())

        val feature = Feature.fromGeometry(
            LineString.fromLngLats(combined)
        )

        val source = sourceHolder.B as GeoJsonSource
        source.setGeoJson(feature)

        // The last two points of the combined line, which ends 30 metres into the upcoming step,
        // give the arrow direction.
        val p1 = combined[combined.size - 2]
        val p2 = combined[combined.size - 1]

        // The bearing is normalised to 0 to 360, e.g. -90 becomes ((-90 % 360) + 360) % 360 = 270.
        val bearing = TurfMeasurement.bearing(p1, p2)
        val arrowFeature = Feature.fromGeometry(combined[combined.size - 1] as Geometry)
        arrowFeature.addNumberProperty(
            "mapbox-navigation-arrow-bearing",
            (((bearing - 0) % 360 + 360) % 360 + 0).toFloat()
        )

        val arrowSource = sourceHolder.C as GeoJsonSource
        arrowSource.setGeoJson(arrowFeature)
    }
}
