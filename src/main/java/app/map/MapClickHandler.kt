/*
 * Handles a point passed to b in one of two ways, chosen by mode. In traffic mode it looks for an
 * aircraft near the point and passes its push_id to shareCallback. Otherwise a ready forecast
 * turns the point into a measurement point, or else a nearby stormId (or null) goes to
 * onCloudUpdate.
 */
package app.map

import android.graphics.RectF
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class MapClickHandler(
  private val host: androidx.lifecycle.e_2,
  private val map: MapLibreMap?,
  private val mode: Int, // 0 = traffic, otherwise weather
) : org.maplibre.android.maps.x_2 {
  override fun b(point: LatLng): Boolean {
    when (mode) {
      0 -> {
        val v = host as TrafficMapController
        val map = map!!
        // The map is only queried while a nudge is pending and the host is alive.
        if (!v.nudgePending || v.destroyed) return false
        val screen = map.projection.toScreenLocation(point)
        // This is the half-width of the hit box in pixels. At density 2 it is 56 px, which gives a
        // 112 × 112 px box centred on the point.
        val density = v.mapView.resources.displayMetrics.density * 28f
        // Any exception from the query becomes an empty list, so the tap counts as a miss.
        val hit = runCatching {
          map.queryRenderedFeatures(
            RectF(screen.x - density, screen.y - density, screen.x + density, screen.y + density),
            "push-traffic-contacts",
          )
        }.getOrDefault(emptyList())
          .firstOrNull { f ->
            f.hasProperty("push_kind") && f.getStringProperty("push_kind") == "aircraft"
          }
          ?.takeIf { f -> f.hasProperty("push_id") }
          ?.getStringProperty("push_id")
        // A missing or blank id leaves the event unconsumed.
        if (hit.isNullOrBlank()) return false
        v.shareCallback(hit)
        return true
      }

      else -> {
        val v = host as WeatherRadarOverlay
        // Measuring takes priority over storm selection. The point is added before both updates
        // read measurePoints.
        if (v.forecastReady) {
          v.measurePoints.add(point)
          v.updateMeasureLayers()
          v.updateMeasurement()
          return true
        }

        val map = map!!
        if (!v.valuesDirty || v.isDestroyed) return false
        val screen = map.projection.toScreenLocation(point)
        val density = v.mapView.resources.displayMetrics.density * 18f
        val hit = runCatching {
          map.queryRenderedFeatures(
            RectF(screen.x - density, screen.y - density, screen.x + density, screen.y + density),
            "push-weather-storm-centre",
            "push-weather-storm-track-points",
            "push-weather-storm-track",
            "push-weather-storm-cone-outline",
            "push-weather-storm-cone",
          )
        }.getOrDefault(emptyList())
          .firstOrNull { f -> f.hasProperty("stormId") }
          ?.getStringProperty("stormId")
          ?.takeIf { !it.isBlank() }
        // This is called even when hit is null, which lets the overlay clear any selection.
        v.onCloudUpdate(hit)
        return hit != null
      }
    }
  }
}
