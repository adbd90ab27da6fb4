/*
 * Runs on each map idle for a WeatherRadarOverlay. When the whole-number zoom changes, it clears
 * the radar frame set and posts a mode 1 WeatherRenderTask. Whether or not the owner is destroyed,
 * it then refreshes the value layers and requeues valueRunnable.
 */
package app.map

import org.maplibre.android.maps.MapLibreMap

class MapIdleListener(
    val owner: WeatherRadarOverlay,
    val map: MapLibreMap
) : org.maplibre.android.maps.u_2 {
    override fun b() {
        val mapView = owner.mapView
        val radarLayerIds = owner.radarLayerIds
        if (!owner.isDestroyed) {
            // Zoom is truncated toward zero, so moving from 10.2 to 10.9 is no change but 10.9 to
            // 11.0 is. A null zoomLevel always counts as a change.
            val zoom = map.d.d().zoom.toInt()
            val currentZoom = owner.zoomLevel
            if (currentZoom == null || currentZoom != zoom) {
                owner.zoomLevel = zoom
                if (radarLayerIds.isNotEmpty()) {
                    radarLayerIds.clear()
                    mapView.post(WeatherRenderTask(owner, 1))
                }
            }
        }
        owner.updateValueLayers(map, owner.weatherData, true)
        val runnable = owner.valueRunnable
        // Removing before posting keeps at most one queued copy of valueRunnable on the view.
        mapView.removeCallbacks(runnable)
        mapView.postDelayed(runnable, 0L)
    }
}
