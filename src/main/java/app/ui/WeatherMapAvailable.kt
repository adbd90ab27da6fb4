package app.ui

import push.app.core.RadarInfo
import push.app.core.WeatherModelMap
import push.app.core.WeatherSatelliteInfo
import push.app.core.WeatherTileMap

/** Tells whether a map layer has data to show with the given sources. */
class WeatherMapAvailable(
    private val satelliteInfo: WeatherSatelliteInfo?,
    private val radarInfo: RadarInfo?,
    private val layers: List<String>?,
    private val tileMap: WeatherTileMap?,
    private val modelMap: WeatherModelMap?,
) : (MapLayer) -> Boolean {
    /**
     * Delegates to MapLayerUtils.hasLayerData, so any source may be null and that case is decided
     * there.
     */
    override fun invoke(layer: MapLayer): Boolean =
        MapLayerUtils.hasLayerData(satelliteInfo, radarInfo, layers, tileMap, modelMap, layer)
}
