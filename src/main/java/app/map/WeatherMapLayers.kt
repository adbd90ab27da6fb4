/*
 * Helpers for weather overlays on a MapLibre style. The name lists classify base-map layers,
 * addRasterLayer places overlays beneath boundaries or labels, and buildTileUrl fills a tile URL
 * template. sampleValue reads a model grid between two forecast frames to produce a labelled value
 * at a point, while applyEdgeFade, tileKey and arrowGlyphForAngle are pure pixel and geometry
 * helpers.
 */
package app.map

import android.graphics.Color
import app.push.events.ApiClient
import app.ui.MapLayer
import app.ui.WeatherDisplayUnits
import app.ui.WeatherMapState
import app.ui.WindSample
import app.ui.advectFrames
import app.ui.formatLayerValue
import app.ui.layerValues
import app.ui.lerpNullable
import app.ui.sampleModelGrid
import app.ui.secondsBetweenClamped
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection
import push.app.core.WeatherMapFrame
import push.app.core.WeatherModelMap
import push.app.ui.WeatherNativeWindField
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object WeatherMapLayers {
    val scalarLayers = setOf(
        MapLayer.TEMPERATURE,
        MapLayer.HUMIDITY,
        MapLayer.PRESSURE,
        MapLayer.WIND,
    )

    val cityLabelNames = listOf(
        "label_city_capital",
        "label_city",
        "place_city_large",
        "place_city",
    )

    val townLabelNames = listOf("label_town", "place_town")

    val labelClasses = setOf(
        "label_other",
        "label_village",
        "label_town",
        "label_state",
        "place_other",
        "place_suburb",
        "place_village",
        "place_town",
        "place_state",
    )

    val boundaryLayerNames = listOf(
        "boundary_3",
        "boundary_2",
        "boundary_disputed",
        "boundary_state",
        "boundary_country_z0-4",
        "boundary_country_z5-",
    )

    val roadLayerPrefixes = listOf(
        "road_",
        "road-",
        "tunnel_",
        "bridge_",
        "highway_",
        "highway-",
        "railway_",
        "poi_",
        "poi-",
        "aeroway_",
    )

    val roadSymbolLayers = setOf(
        "road_one_way_arrow",
        "road_one_way_arrow_opposite",
        "waterway_line_label",
        "water_name_point_label",
        "water_name_line_label",
        "airport",
    )

    val nameKeys = listOf("name:latin", "name:en", "name")

    /**
     * Index k stands for an angle of k times 45 degrees as computed by atan2(y, x) in
     * arrowGlyphForAngle.
     */
    val arrowGlyphs = listOf("→", "↘", "↓", "↙", "←", "↖", "↑", "↗")

    fun addEmptySource(style: Style, id: String) {
        style.addSource(GeoJsonSource(id, emptyFeatures()))
    }

    // Places the raster below the first boundary layer, else below the first symbol layer.
    fun addRasterLayer(style: Style, layer: RasterLayer) {
        // Uses the first boundary layer from the list that exists in the style, else the first
        // symbol layer; with neither the raster goes on top.
        val before = boundaryLayerNames.firstOrNull { layerId ->
            style.getLayer(layerId) != null
        } ?: style.layers.firstOrNull { it is SymbolLayer }?.id
        if (before == null) {
            style.addLayer(layer)
        } else {
            style.addLayerBelow(layer, before)
        }
    }

    /**
     * True only when the layer has a tile name, tiles exist with at least one frame, and the URL
     * template is not blank.
     */
    fun hasWeatherData(state: WeatherMapState): Boolean {
        val layerName = when (state.layer) {
            MapLayer.PRECIPITATION -> "precipitation"
            MapLayer.WIND -> "wind"
            MapLayer.TEMPERATURE -> "temperature"
            MapLayer.HUMIDITY -> "humidity"
            MapLayer.PRESSURE -> "pressure"
            MapLayer.CLOUD -> "clouds"
            else -> null
        }
        val tiles = state.tiles
        return layerName != null &&
            tiles != null &&
            tiles.frames?.isNotEmpty() == true &&
            !tiles.tileUrlTemplate.isBlank()
    }

    fun isScalarLayer(layer: MapLayer): Boolean = when (layer) {
        MapLayer.PRECIPITATION,
        MapLayer.WIND,
        MapLayer.TEMPERATURE,
        MapLayer.HUMIDITY,
        MapLayer.PRESSURE,
        -> true
        else -> false
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left. A field centred at 170 with a
     * span of 30 reaches 185 and returns null, as does south at or above north.
     */
    fun fieldToQuad(field: WeatherNativeWindField): LatLngQuad? {
        val centerLon = field.centerLongitude
        val north = field.north
        val south = field.south
        val halfSpan = field.longitudeSpan / 2.0
        val left = centerLon - halfSpan
        val right = centerLon + halfSpan
        if (left < -180.0 || right > 180.0 || south >= north) return null
        return LatLngQuad(
            LatLng(north, left),
            LatLng(north, right),
            LatLng(south, right),
            LatLng(south, left),
        )
    }

    fun getGeoJsonSource(style: Style, sourceId: String): GeoJsonSource? =
        style.getSource(sourceId) as? GeoJsonSource

    fun emptyFeatures(): FeatureCollection = FeatureCollection.fromFeatures(emptyList())

    /**
     * Template "/tiles/{layer}/{forecastHour}.png" with hour 6 and layer "wind" becomes
     * ApiClient.baseUrl without its trailing slash plus "/tiles/wind/6.png"; templates not
     * starting with a slash are returned as filled.
     */
    fun buildTileUrl(forecastHour: Int, template: String, layerName: String): String {
        val tileTemplate = template
            .replace("{forecastHour}", forecastHour.toString())
            .replace("{layer}", layerName)
        return if (tileTemplate.startsWith("/")) {
            ApiClient.baseUrl.trimEnd('/') + tileTemplate
        } else {
            tileTemplate
        }
    }

    /**
     * Any unlisted category gets the red colour.
     */
    fun categoryColor(category: String): String = when (category) {
        "hurricane" -> "#FFC928"
        "storm" -> "#00E676"
        "depression" -> "#45C7FF"
        "post-tropical" -> "#A7AFBD"
        else -> "#FF5D5D"
    }

    fun isValidCoordinate(lat: Double, lon: Double): Boolean =
        lat.isFinite() && lon.isFinite() && lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0

    fun sampleValue(
        grid: WeatherModelMap,
        frameA: WeatherMapFrame,
        frameB: WeatherMapFrame,
        blend: Float,
        layer: MapLayer,
        lat: Double,
        lon: Double,
        units: WeatherDisplayUnits,
    ): WeatherCityValue? {
        // Wind needs both components: the label is the formatted speed plus a direction arrow, and
        // null is returned when computeWindVector reports failure.
        if (layer == MapLayer.WIND) {
            val wind = WindSample()
            if (app.ui.computeWindVector(grid, frameA, frameB, blend, lat, lon, wind, DoubleArray(4))) {
                return WeatherCityValue(
                    label = "${formatLayerValue(layer, wind.speed, units)} ${arrowGlyphForAngle(wind.u, wind.v)}",
                    raw = wind.speed,
                )
            }
            return null
        }
        // Precipitation is advected between the frames over their clamped time gap, and other
        // layers are blended linearly; a null from either path returns null.
        val rawValue = if (layer == MapLayer.PRECIPITATION) {
            advectFrames(
                grid,
                frameA,
                frameB,
                lat,
                lon,
                blend,
                secondsBetweenClamped(frameA.at, frameB.at),
                DoubleArray(4),
                true,
            )
        } else {
            lerpNullable(
                sampleModelGrid(grid, layerValues(frameA, layer), lat, lon),
                sampleModelGrid(grid, layerValues(frameB, layer), lat, lon),
                blend,
            )
        } ?: return null
        return WeatherCityValue(
            label = formatLayerValue(layer, rawValue, units),
            raw = rawValue,
        )
    }

    /**
     * Alpha ramps with a smoothstep over a band 5.5% of the smaller side. In a 200 by 100 image,
     * fadePixels is 5.5, and a pixel 2 px from the edge gets t 0.36 and factor 0.30, so alpha 255
     * becomes 77; an image under 2 px on a side becomes fully transparent.
     */
    fun applyEdgeFade(color: Int, x: Int, y: Int, width: Int, height: Int): Int {
        if (Color.alpha(color) == 0) return color
        val edgeFade = if (width < 2 || height < 2) {
            0f
        } else {
            val distanceToEdge = minOf(x, width - 1 - x, y, height - 1 - y).coerceAtLeast(0)
            val fadePixels = (minOf(width, height) * 0.055f).coerceAtLeast(1f)
            val t = (distanceToEdge / fadePixels).coerceIn(0f, 1f)
            t * t * (3f - 2f * t)
        }
        if (edgeFade >= 0.999f) return color
        return Color.argb(
            (Color.alpha(color) * edgeFade).roundToInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color),
        )
    }

    /**
     * Buckets position by quarter-size cells of at least 4 units and size by steps of 12 and 16,
     * so nearby similar boxes share a key: x 50, y 30, width 120, height 40 gives "2:3:10:3".
     * Negative sizes count as 0.
     */
    fun tileKey(x: Double, y: Double, width: Double, height: Double): String {
        val safeWidth = if (width < 0.0) 0.0 else width
        val safeHeight = if (height < 0.0) 0.0 else height
        val tileWidth = max(4.0, safeWidth / 4.0)
        val tileHeight = max(4.0, safeHeight / 4.0)
        return "${(x / tileWidth).roundToInt()}:${(y / tileHeight).roundToInt()}:${
            ceil(safeWidth / 12.0).toInt()
        }:${ceil(safeHeight / 16.0).toInt()}"
    }

    /**
     * The rounded octant runs from -4 to 4, and adding the size before the modulo maps -1 to 7 and
     * both -4 and 4 to "←"; x 0, y 1 gives octant 2, "↓".
     */
    fun arrowGlyphForAngle(x: Float, y: Float): String {
        val octant = (atan2(y.toDouble(), x.toDouble()) / (PI / 4.0)).roundToInt()
        return arrowGlyphs[(octant + arrowGlyphs.size) % arrowGlyphs.size]
    }
}
