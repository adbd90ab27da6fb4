/*
 * Pushes Compose state into the map's tile layers and overlays each time it is invoked with a
 * MapView2, then invalidates the view. Satellite and radar layers follow the selected map type,
 * and traffic layers follow layersVisible. The mutable states are read at call time, while zoom,
 * rotation and center are fixed at construction.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.render.TileBitmapHolder
import app.render2.MapView2

/** Applies the current map state to the map's layers and overlays. */
internal class MapStateUpdater(
    private val satelliteLayers: List<TileBitmapHolder>,
    private val radarLayers: List<TileBitmapHolder>,
    private val trafficLayers: List<TileBitmapHolder>,
    private val mapSettings: WeatherMapOverlay,
    private val zoom: Int,
    private val rotation: Float,
    private val center: DisplayUnits,
    private val trafficOverlay: FacilityMarker,
    private val buildingsOverlay: NightShadeOverlay,
    private val indoorOverlay: IndoorOverlay,
    private val mapType: MutableState<MapLayer>,
    private val radarIndex: MutableIntState,
    private val layersVisible: MutableState<Boolean>,
    private val compassEnabled: MutableState<Boolean>,
    private val scaleVisible: MutableState<Boolean>,
    private val trafficEnabled: MutableState<Boolean>,
    private val buildingsEnabled: MutableState<Boolean>,
    private val indoorEnabled: MutableState<Boolean>,
) : Function1<MapView2, Unit> {
    override fun invoke(map: MapView2) {
        satelliteLayers.forEach { layer -> layer.visible = mapType.value == MapLayer.SATELLITE }

        // Clamps the index into range. With an empty list the upper bound is coerced to 0 rather
        // than -1, so coerceIn does not throw. For example, index 7 with 5 layers shows layer 4.
        val visibleIndex = radarIndex.intValue.coerceIn(0, (radarLayers.size - 1).coerceAtLeast(0))
        radarLayers.forEachIndexed { index, layer ->
            layer.visible = mapType.value == MapLayer.RADAR && index == visibleIndex
        }

        trafficLayers.forEach { layer -> layer.visible = layersVisible.value }

        mapSettings.frameIndex = zoom
        mapSettings.progress = rotation
        val currentParameter = mapType.value
        // This stays null unless MapLayerUtils.isSampledLayer accepts the current map type.
        mapSettings.parameter = currentParameter
            .takeIf { MapLayerUtils.isSampledLayer(it) }
        mapSettings.showLabels = compassEnabled.value
        mapSettings.labelUnits = center
        mapSettings.showWind = scaleVisible.value

        trafficOverlay.labelVisible = trafficEnabled.value
        buildingsOverlay.enabled = buildingsEnabled.value
        indoorOverlay.enabled = indoorEnabled.value

        // Runs after every assignment, so the redraw sees all the new values together.
        map.invalidate()
    }
}
