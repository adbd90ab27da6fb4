package app.ui

import push.app.core.RadarInfo
import push.app.core.WeatherModelMap
import push.app.core.WeatherSatelliteInfo
import push.app.core.WeatherTileMap

/** What the weather map's layer menu asks of its sources (WeatherMapAvailable). */
object MapLayerUtils {
    /**
     * Whether [layer] has data: the satellite and radar their tiles and frames; a forecast layer its
     * forecast tiles (when [layers] names it, or names none) or values in the model map's frames.
     */
    fun hasLayerData(satelliteInfo: WeatherSatelliteInfo?, radarInfo: RadarInfo?, layers: List<String>?,
                     tileMap: WeatherTileMap?, modelMap: WeatherModelMap?, layer: MapLayer): Boolean = when (layer) {
        MapLayer.SATELLITE -> satelliteInfo != null && !satelliteInfo.tileUrlTemplate.isBlank()
        MapLayer.RADAR -> radarInfo != null && radarInfo.frames.isNotEmpty() && !radarInfo.tileUrlTemplate.isBlank()
        else -> {
            val name = if (layer == MapLayer.CLOUD) "clouds" else layer.name.lowercase()
            val tiled = tileMap != null && tileMap.frames.isNotEmpty() && !tileMap.tileUrlTemplate.isBlank() &&
                (layers == null || name in layers)
            tiled || modelMap?.frames?.any { frame -> layerValues(frame, layer).any { it != null } } == true
        }
    }
}
