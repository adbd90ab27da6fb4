/*
 * Drives a MapLibre map as a weather display. It adds raster tile layers for radar, satellite and
 * hourly forecast frames, fills GeoJSON sources for storms, the site, measurements and per-city
 * values, and sets each layer's visibility and opacity from the current WeatherMapState. A caller
 * first runs loadStyle, which resets every cache key. It then feeds states through scheduleUpdate,
 * which posts applyWeatherFrame to the view's thread. applyWeatherFrame rebuilds a layer group
 * only when that group's key string changes, then runs updateLayerVisibility and
 * updateValueLayers, and passes gridded fields to one background thread through enqueueRender.
 * Lifecycle callbacks, or the init block when there is no lifecycle, keep the map's start/resume
 * and pause/stop calls paired until release ends everything.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.location.DaemonThreadFactory
import app.paint.PaintProperty
import app.style.ForecastLayers
import app.ui.MapLayer
import app.ui.MapLayerUtils
import app.ui.MapPalette
import app.ui.Offset
import app.ui.StateUpdater3
import app.ui.ToggleStateAction2
import app.ui.WeatherMapState
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.TransitionOptions
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon
import push.app.ui.WeatherCityPoint
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The overlay registers itself as an observer of the given lifecycle, so onDestroy ends in
 * release. With a null lifecycle nothing calls release automatically, and the owner has to call
 * it.
 */
class WeatherRadarOverlay(
    val container: FrameLayout,
    val mapView: MapView,
    val weatherView: WindOverlayView,
    val settings: MapPalette,
    val lifecycle: Lifecycle?,
    val onRadarUpdate: StateUpdater3,
    val onMeasureLabel: StateUpdater3,
    val onWindUpdate: StateUpdater3,
    val onTempUpdate: StateUpdater3,
    val onHumidityUpdate: StateUpdater3,
    val onPressureUpdate: ToggleStateAction2,
    val onValuesUpdate: StateUpdater3,
    val onCloudUpdate: StateUpdater3,
) : DefaultLifecycleObserver {
    companion object {
        /**
         * Adds one raster source and one hidden raster layer for a single tile URL template. Every
         * radar, coverage, satellite, forecast and cloud slot in this class is created through
         * this method, always with a separate source id and layer id.
         */
        fun addRasterLayer(
            style: Style,
            sourceId: String,
            layerId: String,
            url: String,
            zoom: Int,
            opacity: Float,
            tileSize: Int = 256,
            fadeMs: Float = 120f,
            transitionMs: Long = 0L,
        ) {
                        // A blank URL adds nothing, so neither the source id nor the layer id
                        // exists afterwards.
                        if (url.isBlank()) return
                        style.f(
                            RasterSource().apply {
                                // The zoom is clamped to at least 0, so -3 becomes maxzoom 0f. The
                                // tile size is clamped to 128..512, so 1024 becomes 512 and 64
                                // becomes 128.
                                initialize(
                                    sourceId,
                                    hashMapOf(
                                        "tilejson" to "2.2.0",
                                        "tiles" to arrayOf(url),
                                        "minzoom" to 0f,
                                        "maxzoom" to zoom.coerceAtLeast(0).toFloat(),
                                    ),
                                    tileSize.coerceIn(128, 512),
                                )
                                setPrefetchZoomDelta(1)
                            },
                        )
                        // Every layer starts with visibility "none". Only updateLayerVisibility
                        // makes one visible, so a layer added without a later visibility pass
                        // stays hidden.
                        RasterLayer(layerId, sourceId).also {
                            it.e(
                                ForecastLayers.opacity(opacity),
                                PaintProperty("raster-resampling", "linear"),
                                PaintProperty("raster-fade-duration", fadeMs),
                                ForecastLayers.visibility("none"),
                            )
                            // With the default of 0 ms, no TransitionOptions are set and the layer
                            // keeps whatever transition the style applies.
                            if (transitionMs > 0L) {
                                it.f(TransitionOptions(transitionMs, 0L, true))
                            }
                        }.let { WeatherMapLayers.addLayer(style, it) }
        }
    }

    /**
     * One daemon thread does the field rendering, so queued jobs run one at a time in submission
     * order. release stops it with shutdownNow.
     */
    val renderExecutor: ExecutorService = Executors.newSingleThreadExecutor(
        DaemonThreadFactory(2),
    )
    /**
     * Guards pendingRender and renderScheduled, which enqueueRender and release touch and the
     * render task can reach from the executor thread.
     */
    val renderLock = Any()
    /**
     * Tapped points in tap order. In distance mode consecutive pairs form the path, and in area
     * mode the last point joins back to the first.
     */
    val measurePoints = ArrayList<LatLng>()
    val refreshRadarRunnable = WeatherRenderTask(this, 2)
    val clearRunnable = WeatherRenderTask(this, 3)
    val styleLoadListener = SourceEventHandler(this, 1)
    val cameraListener = CameraMoveListener(this, 1)
    val valueRunnable = WeatherRenderTask(this, 4)
    /**
     * True while a render task has been submitted and not yet marked as finished. enqueueRender
     * only sets it, never clears it.
     */
    var renderScheduled = false
    var areaMeasureMode = false
    var measuring = false

    var map: MapLibreMap? = null
    var weatherData: WeatherMapState? = null
    /**
     * Null until the first loadStyle, then the lightMode of the latest load. loadStyle uses its
     * non-null state to tell a reload from the first load.
     */
    var styleLoaded: Boolean? = null
    var reuseStyle: Boolean = false
    var windLayerVisible = false
    /**
     * lastFieldHash holds the identity hash of the last field object. A different object resets
     * lastFieldKey, so a render is queued even when frame and blend are unchanged.
     */
    var lastFieldKey: FieldKey? = null
    var lastFieldHash: Int? = null
    var lastWindKey: FieldKey? = null
    var pendingRender: FieldRequest? = null
    /**
     * Site id of the last state accepted by scheduleUpdate. Equal ids are skipped unless forceData
     * is set.
     */
    var lastDataKey: String? = null
    /**
     * Quantized description of what the values source was last filled for. Null forces the next
     * updateValueLayers pass through.
     */
    var lastValueKey: CityValueKey? = null
    /**
     * The list last sent through onValuesUpdate. It is compared so that an unchanged list is not
     * sent again.
     */
    var cityPoints: List<WeatherCityPoint> = emptyList()
    /**
     * Up to 16 ranked place points taken from rendered features. Values are sampled at these
     * points until a refresh replaces them.
     */
    var valuePoints: List<RenderedWeatherCity> = emptyList()
    val radarLayerIds = LinkedHashSet<String>()
    var needsRefresh = true
    /**
     * Raised on every loadStyle and on release. Each style callback and the timeout task are built
     * with the value current at their creation.
     */
    var styleGeneration = 0
    var hasRadarSite = false
    /**
     * radarKey, satelliteKey and forecastKey hold the last built key of each layer group. Setting
     * one to null makes the next applyWeatherFrame rebuild that group.
     */
    var radarKey: String? = null
    var zoomLevel: Int? = null
    var satelliteKey: String? = null
    var forecastKey: String? = null
    var valuesDirty = false
    var labelsDirty = false
    var cloudsDirty = false
    var lastSourceId: String? = null
    var lastLayerId: String? = null
    /**
     * Recycled and dropped on every style load and on release.
     */
    var cachedBitmap: Bitmap? = null
    /**
     * mapStarted and mapResumed make sure mapView.h/i and the onResume/onPause calls happen once
     * per transition, even if callbacks repeat.
     */
    var mapStarted = false
    var mapResumed = false
    /**
     * Once set, every lifecycle method and the init path skip their map calls, and release returns
     * at once.
     */
    var isDestroyed = false

    /**
     * Registers the listeners and the map-ready callback before any style exists. The style itself
     * is loaded only when loadStyle is called.
     */
    init {
        lifecycle?.addObserver(this@WeatherRadarOverlay)
        mapView.A.n.add(styleLoadListener)
        mapView.A.k.add(cameraListener)
        mapView.A.f.add(MapEventListener(this, 2))
        mapView.A.w.add(MapChangeListener(this, 2))
        mapView.a(MapReadyCallback(this, 2))
        // Without a lifecycle the map is started and resumed right away.
        if (lifecycle == null) {
            if (!mapStarted && !isDestroyed) {
                mapStarted = true
                mapView.h()
            }
            // Start runs before resume here, the same order a lifecycle would deliver them.
            if (!mapResumed && !isDestroyed) {
                mapResumed = true
                mapView.a0?.onResume()
            }
        }
    }

    /**
     * Stops the map and tears down all state once. A second call returns at the first line, so
     * onDestroy after a manual release does nothing.
     */
    fun release() {
                        if (isDestroyed) return
                        // Pause runs before stop, as in onStop. Both run before isDestroyed is
                        // set, so their guards still pass.
                        if (mapResumed && !isDestroyed) { mapResumed = false; mapView.a0?.onPause() }
                        if (mapStarted && !isDestroyed) { mapStarted = false; mapView.i() }
                        isDestroyed = true
                        // Bumping the generation here gives callbacks created before release a
                        // generation different from the current one.
                        styleGeneration++
                        synchronized(renderLock) { pendingRender = null }
                        mapView.removeCallbacks(refreshRadarRunnable)
                        mapView.removeCallbacks(clearRunnable)
                        mapView.removeCallbacks(valueRunnable)
                        mapView.A.n.remove(styleLoadListener)
                        mapView.A.k.remove(cameraListener)
                        // shutdownNow interrupts a running render and discards queued ones. No new
                        // work can be submitted after this.
                        renderExecutor.shutdownNow()
                        cachedBitmap?.takeIf { !it.isRecycled }?.recycle()
                        cachedBitmap = null
                        lifecycle?.removeObserver(this@WeatherRadarOverlay)
                        map = null
                        mapView.f()
    }

    /**
     * Builds the label for the current measurement and passes it to onMeasureLabel. With too few
     * points the label is a prompt instead of a number.
     */
    fun updateMeasurement() {
        val label = when {
            // Area needs a polygon, so fewer than three points only produce the prompt.
            areaMeasureMode && measurePoints.size < 3 -> "Tap three or more points"
            areaMeasureMode -> {
                // Shoelace formula on an equirectangular projection around the mean latitude.
                val avgLat = Math.toRadians(measurePoints.map(LatLng::b).average())
                var area = 0.0
                for (i in measurePoints.indices) {
                    val a = measurePoints[i]
                    // The modulo makes the last point pair with the first, which closes the
                    // polygon without repeating a point in the list.
                    val b = measurePoints[(i + 1) % measurePoints.size]
                    val ax = Math.toRadians(a.c()) * 6371.0 * cos(avgLat)
                    val ay = Math.toRadians(a.b()) * 6371.0
                    val bx = Math.toRadians(b.c()) * 6371.0 * cos(avgLat)
                    area += Math.toRadians(b.b()) * 6371.0 * ax - bx * ay
                }
                // The shoelace sum is twice the signed area. abs makes clockwise and
                // counter-clockwise tap orders give the same result.
                val km2 = kotlin.math.abs(area) / 2.0
                when {
                    // 0.4567 km² prints as "0.46 km²", 42.31 as "42.3 km²" and 1234.6 as "1235
                    // km²". format uses the default locale, so the decimal separator follows the
                    // device.
                    km2 < 1.0 -> "%.2f km\u00b2".format(km2)
                    km2 < 100.0 -> "%.1f km\u00b2".format(km2)
                    else -> "${km2.roundToInt()} km\u00b2"
                }
            }
            measurePoints.size < 2 -> "Tap two or more points"
            else -> {
                // Adds the great-circle distance of each consecutive pair on a 6371 km sphere. The
                // path is not closed, so three points give two legs.
                val km = measurePoints.zipWithNext().sumOf { (a, b) ->
                    val dLat = Math.toRadians(b.b() - a.b())
                    val dLng = Math.toRadians(b.c() - a.c())
                    val lat1 = Math.toRadians(a.b())
                    val lat2 = Math.toRadians(b.b())
                    val h = sin(dLat / 2) * sin(dLat / 2) +
                        sin(dLng / 2) * sin(dLng / 2) * cos(lat1) * cos(lat2)
                    // min(1.0, ...) keeps asin inside its domain when rounding pushes sqrt(h)
                    // slightly above 1 for nearly opposite points.
                    2 * 6371.0 * asin(min(1.0, sqrt(h)))
                }
                when {
                    // 0.734 km prints as "734 m", 12.34 km as "12.3 km" and 250.6 km as "251 km".
                    km < 1.0 -> "${(km * 1000.0).roundToInt()} m"
                    km < 100.0 -> "%.1f km".format(km)
                    else -> "${km.roundToInt()} km"
                }
            }
        }
        onMeasureLabel(label)
    }

    /**
     * Starts loading the light or dark base style and clears every cache, so the first
     * applyWeatherFrame after the load rebuilds all layer groups.
     */
    fun loadStyle(mapInstance: MapLibreMap, lightMode: Boolean, reuse: Boolean) {
        // True when a style was loaded before, meaning this call is a reload.
        val styleChanged = styleLoaded != null
        styleLoaded = lightMode
        reuseStyle = reuse
        // Read from the last stored weatherData, which may be null. In that case the result is
        // false.
        hasRadarSite = weatherData?.threeD == true
        valuesDirty = false
        labelsDirty = false
        cloudsDirty = false
        radarKey = null
        satelliteKey = null
        forecastKey = null
        // Clearing all keys means every key compares unequal on the next frame, which forces the
        // radar, satellite, forecast, field and value rebuilds.
        lastFieldKey = null
        lastFieldHash = null
        lastWindKey = null
        lastValueKey = null
        valuePoints = emptyList()
        weatherView.cities = emptyList()
        weatherView.invalidate()
        needsRefresh = true
        windLayerVisible = false
        // lastDataKey is cleared only on the first load. On reloads it survives, so scheduleUpdate
        // still skips an unchanged site unless forced.
        if (!styleChanged) lastDataKey = null
        cachedBitmap?.takeIf { !it.isRecycled }?.recycle()
        cachedBitmap = null
        // The new generation is captured before the load starts. Every callback and the timeout
        // below carry this same number.
        styleGeneration += 1
        val generation = styleGeneration
        val styleUrl = if (lightMode) "https://tiles.openfreemap.org/styles/liberty" else "https://tiles.openfreemap.org/styles/fiord"
        // Hands off the actual load with the reuse flag, an error callback and a ready callback,
        // each tied to this generation.
        StyleLoader.load(
            mapView,
            mapInstance,
            styleUrl,
            reuse,
            StyleErrorCallback(this, generation, 1),
            StyleReadyCallback(this, generation, lightMode, mapInstance, 1),
        )
        // A timeout task for this generation is posted 12 s later, whatever the load outcome.
        mapView.postDelayed(StyleTimeoutTask(this, generation, 0), 12000L)
    }

    /**
     * Entry point for new states. It throttles on the site id and defers the work to the view's
     * thread.
     */
    fun scheduleUpdate(mapInstance: MapLibreMap, state: WeatherMapState, forceData: Boolean) {
        // With forceData false, a second state for site "A" after one for "A" is dropped, even if
        // its other fields changed.
        if (!forceData && lastDataKey == state.site.id) return
        lastDataKey = state.site.id
        // The key is recorded before the posted frame runs, so a second call for the same site
        // during that gap is also dropped.
        mapView.post { applyWeatherFrame(mapInstance, state) }
    }

    /**
     * Applies one state to the style. It rebuilds only the groups whose keys changed, refreshes
     * GeoJSON sources and visibility, and queues field renders.
     */
    fun applyWeatherFrame(mapInstance: MapLibreMap, state: WeatherMapState) {
        // Without a value from j() nothing runs and no key changes, so the next call tries the
        // same rebuilds again.
        val style = mapInstance.j() ?: return
        val radar = state.radar
        val forecastFrames = state.radarFrames
        val modelMap = state.modelMap
        val site = state.site
        val tropicalCyclones = state.cyclones
        val activeLayer = state.layer
        val satellite = state.satellite
        // Joins the tile template and all frame paths. Any change to either, including frame
        // order, rebuilds the whole radar group.
        val nextRadarKey = radar?.tileUrlTemplate + forecastFrames.joinToString { it.path }
        if (nextRadarKey != radarKey) {
            // All 16 radar slot ids go through q and s, whatever the previous frame count was.
            repeat(16) {
                style.q("push-weather-radar-layer-$it")
                style.s("push-weather-radar-source-$it")
            }
            style.q("push-weather-coverage")
            style.s("push-weather-coverage-source")
            radarLayerIds.clear()
            // Records the current zoom truncated to an Int, so 6.8 becomes 6.
            zoomLevel = map?.d?.d()?.zoom?.toInt()
            radarKey = nextRadarKey
            // Each frame index gets its own source/layer pair with maxzoom 7, opacity 0.92 and a
            // 180 ms transition. All start hidden until the visibility pass.
            radar?.let { available ->
                forecastFrames.forEachIndexed { index, frame ->
                    addRasterLayer(
                        style,
                        "push-weather-radar-source-$index",
                        "push-weather-radar-layer-$index",
                        available.tileUrlTemplate
                            .replace("{path}", frame.path)
                            .replace("{z}", "{z}")
                            .replace("{x}", "{x}")
                            .replace("{y}", "{y}"),
                        7,
                        0.92f,
                        transitionMs = 180L,
                    )
                }
                // The coverage layer is added only when the radar provides a coverage template, at
                // the lower opacity 0.34.
                available.coverageUrlTemplate?.let {
                    addRasterLayer(style, "push-weather-coverage-source", "push-weather-coverage", it, 7, 0.34f)
                }
            }
        }
        // A null satellite gives a null key. Moving from a template to null only clears the slot,
        // and a blank template also adds nothing.
        val nextSatelliteKey = satellite?.tileUrlTemplate
        if (nextSatelliteKey != satelliteKey) {
            style.q("push-weather-satellite")
            style.s("push-weather-satellite-source")
            satelliteKey = nextSatelliteKey
            satellite?.takeIf { !it.tileUrlTemplate.isBlank() }?.let {
                addRasterLayer(
                    style,
                    "push-weather-satellite-source",
                    "push-weather-satellite",
                    it.tileUrlTemplate,
                    it.maximumZoomLevel,
                    0.96f,
                )
            }
        }
        // Layers outside these six map to null, which clears every forecast and cloud slot.
        val forecastVariable = when (activeLayer) {
            MapLayer.PRECIPITATION -> "precipitation"
            MapLayer.WIND -> "wind"
            MapLayer.TEMPERATURE -> "temperature"
            MapLayer.HUMIDITY -> "humidity"
            MapLayer.PRESSURE -> "pressure"
            MapLayer.CLOUD -> "clouds"
            else -> null
        }
        // A tile map counts only with at least one frame and a non-blank run id. Otherwise the
        // forecast key is null.
        val activeForecast = state.tileMap?.takeIf { it.frames.isNotEmpty() && !it.runId.isBlank() }
        // The key has the form model:runId:variable. Switching from temperature to wind on the
        // same run changes it and rebuilds all slots.
        val nextForecastKey = if (forecastVariable == null || activeForecast == null) null else {
            "${activeForecast.model}:${activeForecast.runId}:$forecastVariable"
        }
        if (nextForecastKey != forecastKey) {
            // All 24 forecast and cloud slot ids are handed to q and s, because the previous group
            // may have used any of them.
            repeat(24) {
                style.q("push-weather-forecast-layer-$it")
                style.s("push-weather-forecast-source-$it")
                style.q("push-weather-cloud-layer-$it")
                style.s("push-weather-cloud-source-$it")
            }
            forecastKey = nextForecastKey
            if (nextForecastKey != null && forecastVariable != null && activeForecast != null) {
                // Only the first 24 frames get layers. Cloud layers are built alongside only for
                // precipitation, and every slot starts at opacity 0.
                activeForecast.frames.take(24).forEachIndexed { index, forecastFrame ->
                    if (activeLayer == MapLayer.PRECIPITATION) {
                        addRasterLayer(
                            style,
                            "push-weather-cloud-source-$index",
                            "push-weather-cloud-layer-$index",
                            WeatherMapLayers.tileUrl(forecastFrame.forecastHour, activeForecast.runId, "clouds"),
                            activeForecast.maxZoom,
                            0f,
                            activeForecast.tileSize,
                            fadeMs = 180f,
                            transitionMs = 72L,
                        )
                    }
                    addRasterLayer(
                        style,
                        "push-weather-forecast-source-$index",
                        "push-weather-forecast-layer-$index",
                        WeatherMapLayers.tileUrl(
                            forecastFrame.forecastHour,
                            activeForecast.runId,
                            forecastVariable,
                        ),
                        activeForecast.maxZoom,
                        0f,
                        activeForecast.tileSize,
                        fadeMs = 180f,
                        transitionMs = 72L,
                    )
                }
            }
        }
        // Runs after any rebuild, so newly added hidden layers get their visibility and opacity in
        // the same frame.
        updateLayerVisibility(style, state)
        // The highlight colour replaces the site colour on both the halo and the dot while the
        // site is highlighted.
        val baseSiteColor = if (state.siteHighlighted) settings.highlightColor else settings.siteColor
        style.i("push-weather-site-halo")?.e(ForecastLayers.color(baseSiteColor))
        style.i("push-weather-site-dot")?.e(ForecastLayers.color(baseSiteColor))
        // Cones with fewer than four points are skipped, because a GeoJSON polygon ring needs at
        // least four positions. The cone list is used as one ring, exactly as given.
        WeatherMapLayers.geoJsonSource(style, "push-weather-storm-cone-source")?.b(
            FeatureCollection.fromFeatures(tropicalCyclones.mapNotNull { storm ->
                if (storm.cone.size < 4) {
                    return@mapNotNull null
                }
                Feature.fromGeometry(
                    Polygon.fromLngLats(listOf(storm.cone.map { point ->
                        Point.fromLngLat(point.longitude, point.latitude)
                    })),
                ).also {
                    it.addStringProperty("stormId", storm.id)
                    it.addStringProperty("stormColor", WeatherMapLayers.stormColor(storm.category))
                }
            }),
        )
        // A track line needs two positions, so a storm with one track point only appears in the
        // track-point source.
        WeatherMapLayers.geoJsonSource(style, "push-weather-storm-track-source")?.b(
            FeatureCollection.fromFeatures(tropicalCyclones.mapNotNull { storm ->
                if (storm.track.size < 2) {
                    return@mapNotNull null
                }
                Feature.fromGeometry(LineString.fromLngLats(storm.track.map { point ->
                    Point.fromLngLat(point.longitude, point.latitude)
                })).also {
                    it.addStringProperty("stormId", storm.id)
                    it.addStringProperty("stormColor", WeatherMapLayers.stormColor(storm.category))
                }
            }),
        )
        // Each valid track position becomes its own point tagged with the storm id. Invalid
        // coordinates are dropped one by one rather than dropping the storm.
        WeatherMapLayers.geoJsonSource(style, "push-weather-storm-track-point-source")?.b(
            FeatureCollection.fromFeatures(tropicalCyclones.flatMap { storm ->
                storm.track.mapNotNull { point ->
                    if (!WeatherMapLayers.isValidCoordinate(point.latitude, point.longitude)) {
                        return@mapNotNull null
                    }
                    Feature.fromGeometry(Point.fromLngLat(point.longitude, point.latitude)).also {
                        it.addStringProperty("stormId", storm.id)
                    }
                }
            }),
        )
        // Storms with an invalid centre get no centre point. A blank name is labelled "Tropical
        // system".
        WeatherMapLayers.geoJsonSource(style, "push-weather-storm-centre-source")?.b(
            FeatureCollection.fromFeatures(tropicalCyclones.mapNotNull { storm ->
                if (!WeatherMapLayers.isValidCoordinate(storm.latitude, storm.longitude)) {
                    return@mapNotNull null
                }
                Feature.fromGeometry(Point.fromLngLat(storm.longitude, storm.latitude)).also {
                    it.addStringProperty("stormId", storm.id)
                    it.addStringProperty("push_label", storm.name.ifBlank { "Tropical system" })
                    it.addStringProperty("stormColor", WeatherMapLayers.stormColor(storm.category))
                }
            }),
        )
        // The site label is cut to 28 characters, and an empty string hides it when showSiteLabel
        // is false.
        WeatherMapLayers.geoJsonSource(style, "push-weather-site-source")?.b(
            FeatureCollection.fromFeature(
                Feature.fromGeometry(Point.fromLngLat(site.longitude, site.latitude)).also {
                    it.addStringProperty("push_label", if (state.showSiteLabel) site.name.take(28) else "")
                },
            ),
        )
        // forceData false means the rendered-feature query runs only when no points are cached
        // yet, while values are re-sampled whenever the value key changes.
        updateValueLayers(mapInstance, state, forceData = false)
        weatherView.update(state)
        weatherView.invalidate()
        // The wind grid path is chosen only on the wind layer and only when nativeGrid finds a
        // grid in the field.
        val nativeField = state.windField?.takeIf { activeLayer == MapLayer.WIND && WeatherMapLayers.nativeGrid(it) != null }
        if (nativeField != null) {
            // An identity hash makes a new field object count as new even if its contents are
            // equal to the old one.
            val fieldHash = System.identityHashCode(nativeField)
            if (lastFieldHash == null || lastFieldHash != fieldHash) {
                lastFieldHash = fieldHash
                lastFieldKey = null
            }
            // For the grid path, the forecast hour stands in the frame slot and the blend bucket
            // is always 0.
            val key = FieldKey(fieldHash, MapLayer.WIND, nativeField.forecastHour, 0)
            if (key != lastFieldKey) {
                lastFieldKey = key
                enqueueRender(FieldRequest(key, nativeField = nativeField))
            }
        } else if (WeatherMapLayers.isModelLayer(activeLayer) && modelMap != null && !WeatherMapLayers.usesTileForecast(state)) {
            // Model maps are rendered locally only when the tile forecast is not in use. Otherwise
            // the tile layers cover this layer.
            val fieldHash = System.identityHashCode(modelMap)
            if (lastFieldHash == null || lastFieldHash != fieldHash) {
                lastFieldHash = fieldHash
                lastFieldKey = null
            }
            // Five frames with modelFrameIndex 7 give frame 4. With no frames, lastIndex -1
            // becomes 0.
            val frame = state.modelFrameIndex.coerceIn(0, modelMap.frames.lastIndex.coerceAtLeast(0))
            // The blend is cut into 24 steps. A blend of 0.4 gives bucket 10 and is rendered as
            // 10/24 ≈ 0.417, so small blend changes do not queue new renders.
            val blendBucket = (state.modelBlend.coerceIn(0f, 1f) * 24f).roundToInt()
            val key = FieldKey(fieldHash, activeLayer, frame, blendBucket)
            if (key != lastFieldKey) {
                lastFieldKey = key
                enqueueRender(
                    FieldRequest(
                        key,
                        modelMap,
                        frameIndex = frame,
                        blend = blendBucket / 24f,
                    ),
                )
            }
        }
    }

    /**
     * Coalesces field renders. Only the newest request is kept, and at most one task is submitted
     * while renderScheduled is set.
     */
    fun enqueueRender(request: FieldRequest) {
        synchronized(renderLock) {
            // A later request overwrites one that has not started yet, so intermediate frames
            // during fast scrubbing are skipped.
            pendingRender = request
            if (renderScheduled) return
            renderScheduled = true
        }
        // The task is submitted outside the lock, so the lock is never held while handing work to
        // the executor.
        renderExecutor.execute(WeatherRenderTask(this, 0))
    }

    /**
     * Mirrors measurePoints into the point, line and area sources. It returns quietly when there
     * is no map or style.
     */
    fun updateMeasureLayers() {
        val mapInstance = map ?: return
        val style = mapInstance.j() ?: return
        val pointList = measurePoints.map { Point.fromLngLat(it.c(), it.b()) }
        WeatherMapLayers.geoJsonSource(style, "push-weather-measure-points-source")?.b(
            FeatureCollection.fromFeatures(pointList.map { Feature.fromGeometry(it) }),
        )
        // In area mode with three or more points the first point is appended, so the drawn line
        // also shows the closing edge.
        val shape = if (areaMeasureMode && pointList.size >= 3) pointList + pointList.first() else pointList
        // A single point cannot form a line, so the line source is emptied until a second tap.
        WeatherMapLayers.geoJsonSource(style, "push-weather-measure-line-source")?.b(
            if (shape.size >= 2) FeatureCollection.fromFeature(Feature.fromGeometry(LineString.fromLngLats(shape))) else WeatherMapLayers.emptyCollection(),
        )
        // The polygon ring repeats its first point, giving three taps four positions, the minimum
        // for a ring.
        WeatherMapLayers.geoJsonSource(style, "push-weather-measure-area-source")?.b(
            if (areaMeasureMode && pointList.size >= 3) FeatureCollection.fromFeature(Feature.fromGeometry(Polygon.fromLngLats(listOf(pointList + pointList.first())))) else WeatherMapLayers.emptyCollection(),
        )
    }

    /**
     * Fills the values source, the weatherView city overlay or the onValuesUpdate list with
     * labelled values at up to 16 place points. Every exit path without values empties the
     * relevant outputs.
     */
    fun updateValueLayers(
        mapInstance: MapLibreMap,
        state: WeatherMapState?,
        forceData: Boolean,
    ) {
        val style = mapInstance.j() ?: return
        if (state != null) {
            val units = state.units
            val field = state.windField
            val currentLayer = state.layer
            // Values show only when enabled and on a model layer. Any other state falls through to
            // the full clearing at the end.
            if (state.showValues && WeatherMapLayers.isModelLayer(currentLayer)) {
                // Three modes: city overlay for temperature with tile forecasts, station winds for
                // wind with a field and tile forecasts, and model sampling otherwise.
                val useCityOverlay = currentLayer == MapLayer.TEMPERATURE && WeatherMapLayers.usesTileForecast(state)
                val useNativeWind = currentLayer == MapLayer.WIND && field != null && WeatherMapLayers.usesTileForecast(state)
                if (!useCityOverlay) {
                    weatherView.cities = emptyList()
                    weatherView.invalidate()
                }
                // Model sampling needs no city list, so a previously sent list is withdrawn once.
                if (!useCityOverlay && !useNativeWind && cityPoints.isNotEmpty()) {
                    cityPoints = emptyList()
                    onValuesUpdate(emptyList<WeatherCityPoint>())
                }
                val modelMap = state.modelMap
                // Model sampling without a model map has nothing to sample, so the source is
                // emptied and the key cleared.
                if (modelMap == null && !useCityOverlay && !useNativeWind) {
                    lastValueKey = null
                    valuePoints = emptyList()
                    WeatherMapLayers.geoJsonSource(style, "push-weather-values-source")
                        ?.b(WeatherMapLayers.emptyCollection())
                    return
                }
                val frameIndex = when {
                    useCityOverlay -> state.tileFrameIndex
                    useNativeWind -> field!!.forecastHour
                    else -> state.modelFrameIndex.coerceIn(0, modelMap!!.frames.lastIndex.coerceAtLeast(0))
                }
                val position = mapInstance.d.d()
                // Without a target the method returns before changing any key.
                val target = position.target ?: return
                val blend = when {
                    useCityOverlay -> state.tileBlend
                    useNativeWind -> 0f
                    else -> state.modelBlend
                }
                val dataHash = when {
                    useCityOverlay -> state.cityTemperatures.hashCode()
                    useNativeWind -> System.identityHashCode(field)
                    else -> System.identityHashCode(modelMap)
                }
                // The blend is rounded to sevenths and the target and zoom to tenths. Zoom 5.34
                // with blend 0.5 stores 53 and 3, so tiny camera moves reuse the cached key.
                val valueKey = CityValueKey(
                    dataHash,
                    state.layer,
                    units,
                    frameIndex,
                    (blend.coerceIn(0f, 1f) * 6).roundToInt(),
                    (target.b() * 10).roundToInt(),
                    (target.c() * 10).roundToInt(),
                    (position.zoom * 10).roundToInt(),
                )
                // A new key without refresh keeps the cached points and only re-samples values.
                // The rendered-feature query runs only when forced or when nothing is cached.
                val refresh = forceData || valuePoints.isEmpty()
                if (!refresh && valueKey == lastValueKey) return
                lastValueKey = valueKey
                val zoom = position.zoom
                var layerIds: List<String> = WeatherMapLayers.cityLayers
                // Below zoom 4.35 no layers are queried, which leads to the clearing branch. On
                // the wind layer at 6.6 or more the scalar layers are queried first.
                if (zoom < 4.35) {
                    layerIds = emptyList()
                } else if (currentLayer == MapLayer.WIND && !(zoom < 6.6)) {
                    layerIds = WeatherMapLayers.scalarLayers + layerIds
                }
                // Only ids that the style currently has are passed to the query.
                val queryLayers = layerIds.filter { style.i(it) != null }
                // The query rectangle is the whole view, so a view that has not been laid out
                // cannot be queried.
                if (queryLayers.isNotEmpty() && mapView.width > 0 && mapView.height > 0) {
                    if (refresh) {
                        // A failing query counts as finding no features.
                        val rendered = runCatching {
                            mapInstance.o(
                                RectF(0f, 0f, mapView.width.toFloat(), mapView.height.toFloat()),
                                *queryLayers.toTypedArray(),
                            )
                        }.getOrDefault(emptyList())
                        val cities = rendered.mapNotNull { feature ->
                            val point = feature.geometry() as? Point ?: return@mapNotNull null
                            // First non-blank name property of the rendered place label.
                            val name = WeatherMapLayers.nameProperties.firstNotNullOfOrNull { property ->
                                if (!feature.hasProperty(property)) return@firstNotNullOfOrNull null
                                runCatching { feature.getStringProperty(property)?.trim() }.getOrNull()
                                    ?.takeIf { !it.isBlank() }
                            } ?: return@mapNotNull null
                            // A non-blank feature id gives a key like "id:123", capped at 88
                            // characters. Otherwise the lowercased name gives "name:new york",
                            // with '|' changed to '-' and capped at 80 characters.
                            val idKey = feature.id()?.trim()?.takeIf { it.isNotEmpty() }?.take(88)
                            val key = idKey?.let { "id:$it" }
                                ?: ("name:" + name.trim().lowercase(Locale.ROOT).replace('|', '-').take(80))
                            // A missing or unreadable rank becomes Int.MAX_VALUE, which sorts that
                            // place after every ranked one.
                            val rank = if (feature.hasProperty("rank")) {
                                runCatching { feature.getNumberProperty("rank")?.toInt() }.getOrNull() ?: Int.MAX_VALUE
                            } else {
                                Int.MAX_VALUE
                            }
                            RenderedWeatherCity(point, key, rank)
                        }
                        // Sorting before distinctBy keeps the best-ranked copy of each key. Equal
                        // ranks are ordered by key, which keeps the 16 picks stable between
                        // queries.
                        val ranked = cities
                            .sortedWith(compareBy<RenderedWeatherCity>({ it.rank }, { it.key }))
                            .distinctBy { it.key }
                            .take(16)
                        // An empty query result keeps the previous points rather than wiping the
                        // labels.
                        if (ranked.isNotEmpty()) {
                            valuePoints = ranked
                        }
                    }
                    val points = valuePoints
                    // In city-overlay mode the values source is left as it is, since the values
                    // layers are hidden for that mode.
                    if (points.isEmpty()) {
                        if (!useCityOverlay) {
                            WeatherMapLayers.geoJsonSource(style, "push-weather-values-source")
                                ?.b(WeatherMapLayers.emptyCollection())
                        }
                        return
                    }
                    if (useCityOverlay || useNativeWind) {
                        val cityList = points.map { WeatherCityPoint(it.point.latitude(), it.point.longitude(), it.key) }
                        if (useCityOverlay) {
                            weatherView.cities = cityList
                            weatherView.invalidate()
                        }
                        // Lists are compared by their latitudes only, and onValuesUpdate fires
                        // only when those differ.
                        if (cityList.map { it.latitude } != cityPoints.map { it.latitude }) {
                            cityPoints = cityList
                            onValuesUpdate(cityList)
                        }
                        // City-overlay mode ends here. Station-wind mode goes on to build the pill
                        // features.
                        if (useCityOverlay) return
                    }
                    // nextFrame is clamped to the last frame, so on the final frame both are the
                    // same and the blend has no effect.
                    val frame = modelMap?.frames?.getOrNull(frameIndex)
                    val nextFrame = modelMap?.frames?.let { frames ->
                        frames.getOrNull((frameIndex + 1).coerceAtMost(frames.lastIndex.coerceAtLeast(0)))
                    } ?: frame
                    val features = points.mapNotNull { city ->
                        val value = if (useNativeWind) {
                            val wind = state.cityWinds[city.key]
                            (
                                if (wind == null) {
                                    null
                                } else {
                                    val speed = wind.speed
                                    val text = MapLayerUtils.formatValue(MapLayer.WIND, speed, units)
                                    // Arrow points where the wind blows to.
                                    val arrow = wind.direction?.let {
                                        // Adding 180° flips the source direction. A 90° wind gives
                                        // 270°, so the arrow gets sin = -1 and -cos = 0.
                                        val radians = Math.toRadians((it.toDouble() + 180.0) % 360.0)
                                        " " + WeatherMapLayers.windArrow(sin(radians).toFloat(), (-cos(radians)).toFloat())
                                    } ?: ""
                                    WeatherCityValue(text + arrow, speed)
                                }
                                ) ?: run {
                                // When sampleWind returns false the city gets no value and is
                                // dropped from the features.
                                val sample = Offset()
                                if (!MapLayerUtils.sampleWind(field!!, city.point.latitude(), city.point.longitude(), sample)) {
                                    null
                                } else {
                                    WeatherCityValue(
                                        MapLayerUtils.formatValue(MapLayer.WIND, sample.speed, units) + " " +
                                            WeatherMapLayers.windArrow(sample.u, sample.v),
                                        sample.speed,
                                    )
                                }
                            }
                        } else if (modelMap != null && frame != null && nextFrame != null) {
                            // Sampling uses the exact modelBlend, while the value key uses only
                            // its rounded bucket.
                            WeatherMapLayers.sampleValue(
                                modelMap,
                                frame,
                                nextFrame,
                                state.modelBlend,
                                state.layer,
                                city.point.latitude(),
                                city.point.longitude(),
                                units,
                            )
                        } else {
                            null
                        }
                        if (value == null) return@mapNotNull null
                        Feature.fromGeometry(city.point).also {
                            it.addStringProperty("push_label", value.label)
                            val color = MapLayerUtils.valueColor(currentLayer, value.value)
                            // The colour is written as opaque #RRGGBB, with alpha dropped.
                            // 0xFF3366CC becomes "#3366CC", and Locale.US keeps the digits ASCII.
                            it.addStringProperty(
                                "push_pill_color",
                                String.format(Locale.US, "#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color)),
                            )
                        }
                    }
                    WeatherMapLayers.geoJsonSource(style, "push-weather-values-source")
                        ?.b(FeatureCollection.fromFeatures(features))
                    return
                }
                // Reached when no query layer exists or the view has no size. All value outputs
                // are cleared but lastValueKey stays set.
                valuePoints = emptyList()
                weatherView.cities = emptyList()
                weatherView.invalidate()
                if (useCityOverlay && cityPoints.isNotEmpty()) {
                    cityPoints = emptyList()
                    onValuesUpdate(emptyList<WeatherCityPoint>())
                }
                WeatherMapLayers.geoJsonSource(style, "push-weather-values-source")
                    ?.b(WeatherMapLayers.emptyCollection())
                return
            }
        }
        // Reached for a null state, values switched off, or a non-model layer.
        lastValueKey = null
        valuePoints = emptyList()
        weatherView.cities = emptyList()
        weatherView.invalidate()
        if (cityPoints.isNotEmpty()) {
            cityPoints = emptyList()
            onValuesUpdate(emptyList<WeatherCityPoint>())
        }
        WeatherMapLayers.geoJsonSource(style, "push-weather-values-source")
            ?.b(WeatherMapLayers.emptyCollection())
    }

    /**
     * Sets visibility and opacity on every weather layer from the state. For the time-stepped
     * groups, the neighbouring frames of the selection stay loaded or held.
     */
    fun updateLayerVisibility(
        style: Style,
        state: WeatherMapState,
    ) {
        val forecastFrames = state.radarFrames
        val windEnabled = state.showSiteLabel
        val displayedLayer = state.layer
        // The index is clamped into the frame list. With no frames, lastIndex -1 becomes 0.
        val selectedRadarFrame = state.radarFrameIndex.coerceIn(0, forecastFrames.lastIndex.coerceAtLeast(0))
        // The selected radar frame and its neighbours stay loaded for smooth playback.
        val preloadedRadarIndices = when {
            // With five frames and frame 0 selected the set is {0, 1, 4}, because the previous
            // neighbour wraps to the end.
            forecastFrames.isEmpty() -> emptySet()
            forecastFrames.size == 1 -> setOf(selectedRadarFrame.coerceIn(0, forecastFrames.lastIndex))
            else -> setOf(
                selectedRadarFrame.coerceIn(0, forecastFrames.lastIndex),
                ((selectedRadarFrame + 1) % forecastFrames.size),
                ((selectedRadarFrame - 1 + forecastFrames.size) % forecastFrames.size),
            )
        }
        val radarVisible = displayedLayer == MapLayer.RADAR
        forecastFrames.indices.forEach { frameIndex ->
            val frameVisible = radarVisible && frameIndex in preloadedRadarIndices
            // Neighbouring frames are visible at opacity 0, so only the selected frame shows while
            // its neighbours stay loaded.
            style.i("push-weather-radar-layer-$frameIndex")?.e(
                ForecastLayers.visibility(if (frameVisible) "visible" else "none"),
                ForecastLayers.opacity(if (radarVisible && frameIndex == selectedRadarFrame) 0.92f else 0f),
            )
        }
        val shouldShowRadarCoverage = state.showCoverage
        style.i("push-weather-coverage")?.e(
            ForecastLayers.visibility(if (shouldShowRadarCoverage) "visible" else "none"),
        )
        style.i("push-weather-satellite")?.e(
            ForecastLayers.visibility(
                if (displayedLayer == MapLayer.SATELLITE) "visible" else "none",
            ),
        )
        style.i("push-weather-satellite-backdrop")?.e(
            ForecastLayers.visibility(
                if (displayedLayer == MapLayer.SATELLITE) "visible" else "none",
            ),
        )
        val hasWeatherData = WeatherMapLayers.usesTileForecast(state)
        // True only when lastWindKey matches this field's identity and forecast hour.
        val hasNativeWind = displayedLayer == MapLayer.WIND &&
            state.windField?.let {
                lastWindKey == FieldKey(System.identityHashCode(it), MapLayer.WIND, it.forecastHour, 0)
            } == true
        val fieldVisible = hasNativeWind ||
            (WeatherMapLayers.isModelLayer(displayedLayer) && state.modelMap != null && !hasWeatherData)
        style.i("push-weather-field")?.e(ForecastLayers.visibility(if (fieldVisible) "visible" else "none"))
        // The frame count is capped at the 24 built slots and is 0 without a tile map, which makes
        // lastForecastFrame -1.
        val forecastFrameCount = state.tileMap?.frames?.size?.coerceAtMost(24) ?: 0
        val lastForecastFrame = forecastFrameCount - 1
        val selectedForecastFrame = state.tileFrameIndex.coerceIn(0, lastForecastFrame.coerceAtLeast(0))
        val nextForecastFrame = (selectedForecastFrame + 1)
            .coerceAtMost(lastForecastFrame.coerceAtLeast(0))
        // Smoothstep easing of the crossfade between the selected and the next frame.
        val forecastBlend = if (nextForecastFrame == selectedForecastFrame) {
            0f
        } else {
            // Smoothstep eases the fade at both ends: a raw blend of 0.25 gives 0.0625 × 2.5 ≈
            // 0.156, and 0.5 stays 0.5.
            val forecastBlendRaw = state.tileBlend.coerceIn(0f, 1f)
            forecastBlendRaw * forecastBlendRaw * (3f - forecastBlendRaw * 2f)
        }
        // On these layers the previous frame stays fully opaque under the selected one, while
        // other layers crossfade.
        val holdsPreviousFrame = when (displayedLayer) {
            MapLayer.WIND, MapLayer.TEMPERATURE, MapLayer.HUMIDITY, MapLayer.PRESSURE -> true
            else -> false
        }
        // With 10 frames, frame 3 selected and blend 0.5: precipitation shows frame 3 at 0.5,
        // frame 4 at 0.5 and frame 5 at 0.001. Temperature shows frames 2 and 3 at 1, frame 4 at
        // 0.5 and frame 5 at 0.001.
        repeat(24) { frameIndex ->
            val visibility: Float? = if (hasWeatherData && forecastFrameCount > 0 &&
                selectedForecastFrame >= 0 && selectedForecastFrame < forecastFrameCount &&
                frameIndex >= 0 && frameIndex < forecastFrameCount
            ) {
                val targetFrame = min(selectedForecastFrame + 1, lastForecastFrame)
                val blend = if (targetFrame == selectedForecastFrame) 0f else forecastBlend.coerceIn(0f, 1f)
                when {
                    // Only held layers keep the previous frame. Otherwise it is hidden.
                    frameIndex == selectedForecastFrame - 1 -> if (holdsPreviousFrame) 1f else null
                    // The 0.001 floor keeps a fully faded frame visible rather than hidden.
                    frameIndex == selectedForecastFrame ->
                        if (targetFrame != selectedForecastFrame && !holdsPreviousFrame) max(1f - blend, 0.001f) else 1f
                    // The target also never drops below 0.001, so a blend of 0 leaves it visible
                    // and ready.
                    frameIndex == targetFrame -> max(blend, 0.001f)
                    // Frames just ahead are kept barely visible so their tiles are preloaded.
                    frameIndex <= min(selectedForecastFrame + 2, lastForecastFrame) && targetFrame + 1 <= frameIndex -> 0.001f
                    else -> null
                }
            } else {
                null
            }
            // A null value hides the layer and sets opacity 0.
            style.i("push-weather-forecast-layer-$frameIndex")?.e(
                ForecastLayers.visibility(if (visibility == null) "none" else "visible"),
                ForecastLayers.opacity(visibility ?: 0f),
            )
            // Cloud slots follow the forecast value at 78 % of its opacity and show only on
            // precipitation.
            style.i("push-weather-cloud-layer-$frameIndex")?.e(
                ForecastLayers.visibility(
                    if (visibility == null || displayedLayer != MapLayer.PRECIPITATION) "none" else "visible",
                ),
                ForecastLayers.opacity((visibility ?: 0f) * 0.78f),
            )
        }
        // The site label and the scalar labels below are driven by state.showSiteLabel.
        style.i("push-weather-site-label")?.e(ForecastLayers.visibility(if (windEnabled) "visible" else "none"))
        val labelsVisible = windEnabled && displayedLayer == MapLayer.WIND
        WeatherMapLayers.scalarLayers.forEach { id ->
            style.i(id)?.e(ForecastLayers.visibility(if (labelsVisible) "visible" else "none"))
        }
        // A change re-arms refreshRadarRunnable 140 ms later, replacing any pending run, and
        // clears lastValueKey so the next value pass is not skipped.
        if (labelsVisible != windLayerVisible) {
            windLayerVisible = labelsVisible
            lastValueKey = null
            mapView.removeCallbacks(refreshRadarRunnable)
            mapView.postDelayed(refreshRadarRunnable, 140L)
        }
        // Temperature with tile forecasts uses the weatherView city overlay, so the values and
        // pill layers are hidden for it.
        val valueVisible = state.showValues &&
            WeatherMapLayers.isModelLayer(displayedLayer) &&
            !(displayedLayer == MapLayer.TEMPERATURE && hasWeatherData)
        style.i("push-weather-values")?.e(
            ForecastLayers.visibility(if (valueVisible) "visible" else "none"),
        )
        style.i("push-weather-value-pills")?.e(
            ForecastLayers.visibility(if (valueVisible) "visible" else "none"),
        )
    }

    /**
     * Routes the lifecycle's destroy into release, which also removes this observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
                        release()
    }

    override fun onStart(owner: LifecycleOwner) {
                        // The flag plus isDestroyed make a repeated or late start do nothing.
                        if (!mapStarted && !isDestroyed) { mapStarted = true; mapView.h() }
    }

    override fun onStop(owner: LifecycleOwner) {
                        // Pause comes before stop, the reverse of onStart and onResume.
                        if (mapResumed && !isDestroyed) { mapResumed = false; mapView.a0?.onPause() }
                        if (mapStarted && !isDestroyed) { mapStarted = false; mapView.i() }
    }

    override fun onResume(owner: LifecycleOwner) {
                        // Does nothing if already resumed or destroyed.
                        if (!mapResumed && !isDestroyed) { mapResumed = true; mapView.a0?.onResume() }
    }

    override fun onPause(owner: LifecycleOwner) {
                        // Clears mapResumed so a later onResume will resume the map again.
                        if (mapResumed && !isDestroyed) { mapResumed = false; mapView.a0?.onPause() }
    }
}
