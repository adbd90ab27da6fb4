package tt.push.app.maplibre

import android.content.Context
import android.view.View
import app.map.WeatherCityValue
import app.map.WeatherMapLayers
import app.ui.MapLayer
import app.ui.WeatherMapState
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.TileSet
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * The weather maps on screen, each by its view, with the distance measurement drawn on them; and the
 * weather screen's map on MapLibre's vector map: the layer picked (the radar's frame, or the forecast
 * tiles of wind or temperature at the frame's hour) as a raster under the labels, the facility's site
 * and the layer's value there, in the sources WeatherRadarOverlay names.
 */
class MapLibreWeatherMapRenderer {
    val mapsByView = HashMap<View, WeatherMap>()

    /** One weather map's measurement: its points, the layers that draw them and the distance shown. */
    class WeatherMap(private val onChange: (List<Pair<Double, Double>>) -> Unit) {
        val measurePoints = ArrayList<Pair<Double, Double>>()

        /** Whether the forecast layers are drawn (measuring hides them). */
        var forecastReady = true

        /** Whether the measurement is an area (else a distance). */
        var areaMeasure = false

        fun updateMeasureLayers() = onChange(measurePoints)

        fun updateMeasurement() = onChange(measurePoints)
    }

    /** Starts a new measurement on the map of [view]: an area when [area], else a distance. */
    fun updateWeatherView(view: View, area: Boolean) {
        val map = mapsByView[view] ?: return
        map.areaMeasure = area
        map.forecastReady = false
        map.measurePoints.clear()
        map.updateMeasureLayers()
        map.updateMeasurement()
    }

    var map: MapLibreMap? = null
    var state: WeatherMapState? = null
    private var centredOn: String? = null

    fun createView(context: Context): MapView {
        MapLibre.getInstance(context)
        map = null; centredOn = null
        return MapView(context).also { view -> view.getMapAsync { map -> this.map = map; state?.let { show(it) } } }
    }

    fun show(state: WeatherMapState) {
        this.state = state
        val map = map ?: return
        val uri = if (state.lightMap) MapLibreTrafficMapRenderer.LIBERTY_STYLE else MapLibreTrafficMapRenderer.FIORD_STYLE
        val style = map.style
        if (style == null || style.uri != uri) {
            map.setStyle(uri) { loaded -> decorate(loaded); draw(map, loaded, state) }
        } else {
            draw(map, style, state)
        }
    }

    private fun decorate(style: Style) {
        WeatherMapLayers.addEmptySource(style, SITE)
        WeatherMapLayers.addEmptySource(style, VALUES)
        style.addLayer(CircleLayer("push-weather-site", SITE).withProperties(PropertyFactory.circleRadius(7f)))
        style.addLayer(SymbolLayer("push-weather-values", VALUES).apply { setProperties(PropertyFactory.textField(Expression.get("name"))) })
    }

    private fun draw(map: MapLibreMap, style: Style, state: WeatherMapState) {
        // The last frame's rasters go; the picked layer's frame comes, below the map's labels.
        style.layers.filterIsInstance<RasterLayer>().map { it.id }.forEach { style.removeLayer(it) }
        style.sources.filterIsInstance<RasterSource>().map { it.id }.forEach { style.removeSource(it) }
        val radar = state.radar
        val radarFrame = state.radarFrames.getOrNull(state.radarFrameIndex)
        val tiles = state.tiles
        if (state.layer == MapLayer.RADAR && radar != null && radarFrame != null) {
            raster(style, "push-weather-radar-source-${state.radarFrameIndex}", "push-weather-radar-layer-${state.radarFrameIndex}",
                WeatherMapLayers.buildTileUrl(0, radar.tileUrlTemplate.replace("{path}", radarFrame.path), "radar"), 0.92f)
        } else if (state.layer != MapLayer.RADAR && tiles != null && WeatherMapLayers.hasWeatherData(state)) {
            val frame = tiles.frames[state.tileFrameIndex.coerceIn(0, tiles.frames.size - 1)]
            raster(style, "push-weather-forecast-source-${state.tileFrameIndex}", "push-weather-forecast-layer-${state.tileFrameIndex}",
                WeatherMapLayers.buildTileUrl(frame.forecastHour, tiles.tileUrlTemplate, layerName(state.layer)), 0.72f)
        }
        val site = state.site?.takeIf { WeatherMapLayers.isValidCoordinate(it.lat, it.lon) }
        fun point(label: String) = FeatureCollection.fromFeature(Feature.fromGeometry(Point.fromLngLat(site!!.lon, site.lat)).also {
            it.addStringProperty("name", label)
        })
        WeatherMapLayers.getGeoJsonSource(style, SITE)?.setGeoJson(if (site == null) WeatherMapLayers.emptyFeatures() else point(site.code.ifBlank { site.name }))
        val value = siteValue(state)
        WeatherMapLayers.getGeoJsonSource(style, VALUES)?.setGeoJson(if (site == null || value == null) WeatherMapLayers.emptyFeatures() else point(value.label))
        if (site != null && centredOn != site.id) {
            centredOn = site.id
            map.cameraPosition = CameraPosition.Builder().target(LatLng(site.lat, site.lon)).zoom(6.0).build()
        }
    }

    private fun raster(style: Style, sourceId: String, layerId: String, url: String, opacity: Float) {
        style.addSource(RasterSource(sourceId, TileSet("2.1.0", url), 256))
        WeatherMapLayers.addRasterLayer(style, RasterLayer(layerId, sourceId).withProperties(PropertyFactory.rasterOpacity(opacity)))
    }

    companion object {
        const val SITE = "push-weather-site-source"
        const val VALUES = "push-weather-values-source"

        /** The forecast tiles' name of [layer] (the service's {layer}). */
        fun layerName(layer: MapLayer): String = if (layer == MapLayer.CLOUD) "clouds" else layer.name.lowercase()

        /** The picked layer's value at the facility, between the model frame and the next by the blend; none for the radar or off the grid. */
        fun siteValue(state: WeatherMapState): WeatherCityValue? {
            val site = state.site ?: return null
            val grid = state.modelMap ?: return null
            if (!state.showValues || state.layer == MapLayer.RADAR || !WeatherMapLayers.isScalarLayer(state.layer)) return null
            if (!WeatherMapLayers.isValidCoordinate(site.lat, site.lon)) return null
            val a = grid.frames.getOrNull(state.modelFrameIndex) ?: return null
            val b = grid.frames.getOrNull(state.modelFrameIndex + 1) ?: a
            return WeatherMapLayers.sampleValue(grid, a, b, state.modelBlend, state.layer, site.lat, site.lon, state.units)
        }
    }
}
