/*
 * Finishes setup when MapLibre hands over the map, with mode picking the owner: 0
 * RouteMapController, 1 TrafficMapController, anything else WeatherRadarOverlay. Each branch
 * stores the map on its owner, sets four flags on the map's b object and registers its handlers.
 * It then starts drawing: the route owner replays any saved route state, while the traffic and
 * weather owners load a style. A destroyed owner gets none of this.
 */
package app.map

import app.camera.task.TaskRunner
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

class MapReadyCallback(
    val owner: androidx.lifecycle.e_2,
    val mode: Int
) : OnMapReadyCallback {
    override fun onMapReady(maplibreMap: MapLibreMap) {
        when (mode) {
            0 -> {
                val mapController = owner as RouteMapController
                if (!mapController.destroyed) {
                    mapController.map = maplibreMap
                    val uiSettings = maplibreMap.b
                    // The route map sets all four flags true. The other two owners set the first
                    // false and the last two true.
                    uiSettings.k = true
                    uiSettings.l = true
                    uiSettings.m = true
                    uiSettings.n = true
                    maplibreMap.b(MapClickListener(mapController))
                    maplibreMap.k.g =
                        TaskRunner(12, mapController, maplibreMap)
                    // A route state saved before the map was ready is drawn now; without one
                    // nothing is drawn here.
                    mapController.routeState?.let { state ->
                        mapController.updateRoute(state)
                    }
                }
            }

            1 -> {
                val mapController = owner as TrafficMapController
                if (!mapController.destroyed) {
                    mapController.style = maplibreMap
                    val uiSettings = maplibreMap.b
                    uiSettings.k = false
                    uiSettings.l = false
                    uiSettings.m = true
                    uiSettings.n = true
                    maplibreMap.e.g.add(TrafficMapIdleListener(mapController))
                    maplibreMap.b(
                        MapClickHandler(
                            mapController,
                            maplibreMap,
                            0
                        )
                    )
                    // The traffic style only loads when an initial traffic state exists, passing
                    // its lightMap flag.
                    mapController.initialTrafficState?.let {
                        mapController.loadStyle(
                            maplibreMap,
                            it.lightMap
                        )
                    }
                }
            }

            else -> {
                val mapController = owner as WeatherRadarOverlay
                if (!mapController.isDestroyed) {
                    mapController.map = maplibreMap
                    // The weather view takes its projection from the map so it can place its
                    // drawing over it.
                    mapController.weatherView.projection = maplibreMap.c
                    val uiSettings = maplibreMap.b
                    uiSettings.k = false
                    val model = mapController.weatherData
                    // The second flag follows the weather data's threeD setting and is false while
                    // no weather data exists.
                    uiSettings.l = model != null && model.threeD
                    uiSettings.m = true
                    uiSettings.n = true
                    maplibreMap.e.f.add(TranscriptTask(mapController))
                    // MapIdleListener also receives the map directly because it reads the camera
                    // zoom from it on each idle.
                    maplibreMap.e.g.add(MapIdleListener(mapController, maplibreMap))
                    maplibreMap.b(
                        MapClickHandler(
                            mapController,
                            maplibreMap,
                            1
                        )
                    )
                    val model2 = mapController.weatherData
                    // Without weather data the style loads with lightMap true and globe false.
                    mapController.loadStyle(
                        maplibreMap,
                        model2?.lightMap ?: true,
                        model2?.globe == true
                    )
                }
            }
        }
    }
}
