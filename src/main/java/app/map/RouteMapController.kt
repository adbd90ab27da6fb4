/*
 * Drives a map view that shows dispatch units, an optional route line, an accuracy circle around
 * the selected unit and a destination pin. updateRoute is the entry point for each new
 * DispatchMapState. When outdoors differs from the last value, it resets every per-style flag and
 * loads a new style. Once the style is loaded, it applies building visibility, camera pitch,
 * annotations and a camera fit, in that order. The flags styleLoaded, sourcesReady,
 * featuresQueried and buildingsApplied gate queryFeatures, applyStyleFilter and
 * refreshBuildingLayers in that sequence. The started and resumed flags keep each lifecycle
 * transition on the map view from running twice, and release makes all later calls no-ops through
 * destroyed.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.annotations.MarkerIcon
import app.annotations.MarkerIconFactory
import app.annotations.MarkerSpec
import app.annotations.PolygonSpec
import app.annotations.PolylineSpec
import app.layers.ForecastLayers
import app.location.DaemonThreadFactory
import app.maputil.MathUtils
import app.resources.StringResources
import app.runnables.RouteFitTask
import app.timing.StyleTimeout
import app.ui.AvailabilityStatus
import app.ui.DispatchMapState
import app.ui.FieldSetterLambda
import app.ui.StateResetAction3
import app.ui.TileBounds
import app.ui.ViewStateUpdater
import app.ui.pitchFor
import app.ui.statusLabel
import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.Polygon
import org.maplibre.android.annotations.Polyline
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * When lifecycleOwner is null, the controller starts and resumes the map view itself during init,
 * and the caller must call release when done.
 */
class RouteMapController(
    val mapView: MapView,
    initialState: TileBounds,
    val lifecycleOwner: Lifecycle?,
    val initialCallbacks: FieldSetterLambda,
    val onReady: ViewStateUpdater,
    val onFeaturesReady: StateResetAction3,
    val onError: ViewStateUpdater,
) : DefaultLifecycleObserver {

    /**
     * Stays null until the map is ready, so updateRoute only records the state and returns while
     * it is null.
     */
    var map: MapLibreMap? = null

    /**
     * The latest state given to updateRoute, stored even before the map exists, so
     * applyStyleFilter and refreshBuildingLayers read current values.
     */
    var routeState: DispatchMapState? = null
    /**
     * A null cache means "not applied yet", so the next call reapplies that setting;
     * lastStyleVariant starts null, so the first ready updateRoute always loads a style.
     */
    var lastTilt: Double? = null
    var lastStyleVariant: Boolean? = null
    var lastBuildingsVisible: Boolean? = null

    var styleLoaded = false
    var sourcesReady = false
    var featuresQueried = false
    var queryInProgress = false
    var visibleLayerIds: List<String> = emptyList()
    var pendingLayerId: String? = null
    var buildingsApplied = false
    var mapStyleReady = false

    /**
     * Set once refreshBuildingLayers hides building-3d, and cleared whenever threeD toggles, so
     * the check runs again.
     */
    var buildingLayerHidden = false
    /**
     * Bumped on each style load and on release, so a StyleTimeout holding an older seq belongs to
     * a superseded load.
     */
    var styleGeneration = 0

    /**
     * The state last passed to drawRoute; null forces the next drawRoute to redraw.
     */
    var lastRoute: DispatchMapState? = null
    var routeDrawn = false
    var destroyed = false
    /**
     * A fit is skipped only when routeDrawn is true and this equals fitNonce.
     */
    var lastRouteHash = Int.MIN_VALUE
    var started = false
    var resumed = false

    /**
     * Unit id keyed by each marker's A value; cleared together with annotations on every redraw
     * and style change.
     */
    val markerData = mutableMapOf<Long, String?>()
    val executor: ExecutorService = Executors.newSingleThreadExecutor(DaemonThreadFactory(1))
    val currentIcon: MarkerIcon
    val delayedIcon: MarkerIcon
    val defaultIcon: MarkerIcon
    val highlightedIcon: MarkerIcon
    val destinationIcon: MarkerIcon

    val config: TileBounds = initialState

    init {
        val m = mapView.A
        val iconFactory = MarkerIconFactory.getInstance(mapView.context)
        // Icons are built once from the configured colours; only the highlighted icon passes true
        // to markerBitmap.
        currentIcon = iconFactory.fromBitmap(MathUtils.markerBitmap(initialState.currentColor, false))
        delayedIcon = iconFactory.fromBitmap(MathUtils.markerBitmap(initialState.delayedColor, false))
        defaultIcon = iconFactory.fromBitmap(MathUtils.markerBitmap(initialState.defaultColor, false))
        highlightedIcon = iconFactory.fromBitmap(MathUtils.markerBitmap(initialState.highlightColor, true))

        // Destination pin: white disc with an accent-coloured dot inside
        val accentColor = initialState.accentColor
        // With a 44 px bitmap, center is 22, the white disc has radius 20 and the accent dot
        // radius 15, which leaves a 5 px white ring.
        val destinationBitmap = Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(destinationBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        val center = 44 / 2.0f
        canvas.drawCircle(center, center, center - 2.0f, paint)
        paint.color = accentColor
        canvas.drawCircle(center, center, center - 7.0f, paint)
        destinationIcon = iconFactory.fromBitmap(destinationBitmap)

        lifecycleOwner?.addObserver(this)

        // Three listeners, each holding this controller, are added to lists on the view's A
        // object.
        val errHandler = ErrorForwarder(this, 0)
        m.f.add(errHandler)
        val srcHandler = TileOperationListener(this, 0)
        m.w.add(srcHandler)
        val idleHandler = CameraMoveListener(this, 0)
        m.k.add(idleHandler)

        mapView.a(MapReadyCallback(this, 0))
        // With no lifecycle, the same guarded start and resume run at once, so the view is live
        // straight away.
        if (lifecycleOwner == null) {
            if (!started && !destroyed) { started = true; mapView.h() }
            if (!resumed && !destroyed) { resumed = true; mapView.a0?.onResume() }
        }

        executor.execute(BackgroundTask(this, 1))
    }

    fun updateRoute(currentState: DispatchMapState) {
        val nightMode = currentState.threeD
        val night = currentState.outdoors
        // Calls after release are ignored entirely.
        if (destroyed) return

        routeState = currentState
        val m = map ?: return
        // A changed outdoors value discards everything tied to the old style, and annotations are
        // drawn only after the new style reports loaded.
        if (lastStyleVariant != night) {
            lastStyleVariant = night
            lastBuildingsVisible = null
            lastTilt = null
            styleLoaded = false
            sourcesReady = false
            featuresQueried = false
            queryInProgress = false
            visibleLayerIds = emptyList()
            buildingsApplied = false
            mapStyleReady = false
            buildingLayerHidden = false
            lastRoute = null
            markerData.clear()
            // The generation is captured before the load, so the 12 s timeout can compare it with
            // styleGeneration.
            val seq = ++styleGeneration
            val styleUrl = if (night) "https://tiles.openfreemap.org/styles/fiord" else "https://tiles.openfreemap.org/styles/liberty"
            m.r(androidx.camera.core.impl.e(11).apply { M = styleUrl }, StyleLoadedCallback(this, night, m))
            mapView.postDelayed(StyleTimeout(this, seq, 2), 12_000)
        } else if (styleLoaded) {
            // When threeD is false, building-3d is hidden outright; when it is true,
            // refreshBuildingLayers decides, which is why buildingLayerHidden is cleared here.
            if (lastBuildingsVisible != nightMode) {
                m.j()?.let { style ->
                    buildingLayerHidden = false
                    MathUtils.applyBuildingConfig(style, config, night, nightMode)
                    val vis = if (nightMode) "visible" else "none"
                    style.i("overture-building-3d")?.e(ForecastLayers.visibility(vis))
                    style.i("overture-building-part-3d")?.e(ForecastLayers.visibility(vis))
                    if (!nightMode) style.i("building-3d")?.e(ForecastLayers.visibility("none"))
                    // This is recorded only when a style was available, so a missing style retries
                    // the toggle on the next call.
                    lastBuildingsVisible = nightMode
                }
            }
            updateCamera(m, currentState)
            drawRoute(m, currentState)
            fitRouteToView(m, currentState, false)
        }
    }

    /**
     * Points are ordered destination first, then units; with force false, a state already fitted
     * for the same fitNonce is not refitted.
     */
    fun fitRouteToView(map: MapLibreMap, state: DispatchMapState, force: Boolean) {
        val unitPoints = state.units.map { unit -> LatLng(unit.lat, unit.lon) }
        val destinationPoint = state.destination?.let { dest -> LatLng(dest.lat, dest.lon) }
        val allPoints = (if (destinationPoint != null) listOf(destinationPoint) else emptyList()) + unitPoints

        if (allPoints.isEmpty()) return
        if (routeDrawn && lastRouteHash == state.fitNonce && !force) return

        // The fit is posted to the view's message queue rather than run inline.
        mapView.post(RouteFitTask(this, state, allPoints, map, 1))
    }

    fun updateCamera(map: MapLibreMap, state: DispatchMapState) {
        val nightMode = state.threeD
        val newPitch = pitchFor(state.cameraPitch, nightMode)
        val pitch = newPitch.value
        if (lastTilt == pitch) return
        lastTilt = pitch

        // Only pitch changes: centre, zoom and bearing are kept from the current camera.
        val cam = map.d
        val currentCamera = cam.d()
        val center = currentCamera.target
        val zoom = currentCamera.zoom
        var bearing = currentCamera.bearing
        // The bearing is wrapped into [0, 360), so 370 becomes 10 and -30 becomes 330.
        while (bearing >= 360.0) bearing -= 360.0
        while (bearing < 0) bearing += 360.0
        // Pitch is capped at 60, so a requested 75 is applied as 60.
        val safeTilt = pitch.coerceAtMost(60.0)
        map.k(StringResources.cameraUpdateFor(CameraPosition(center, zoom, safeTilt, bearing, null)))
    }

    /**
     * Runs at most once per style: each flag must be in place and no earlier query may have
     * succeeded.
     */
    fun queryFeatures() {
        if (!styleLoaded || !sourcesReady || featuresQueried || queryInProgress || destroyed) return
        val vw = mapView.width; val vh = mapView.height
        // A zero-sized view has not been laid out yet, so the query is left for a later call.
        if (vw == 0 || vh == 0 || visibleLayerIds.isEmpty()) return
        val map = map ?: return
        // An exception counts as no result; an empty result leaves featuresQueried false, so a
        // later call can query again.
        val buildings = runCatching {
            map.o(
                RectF(0f, 0f, vw.toFloat(), vh.toFloat()),
                *visibleLayerIds.toTypedArray()
            )
        }.getOrNull()
        if (!buildings.isNullOrEmpty()) { featuresQueried = true; onFeaturesReady.invoke(); applyStyleFilter() }
    }

    /**
     * buildingsApplied is set only when setLayerFilter succeeds, so a failure is retried on the
     * next call.
     */
    fun applyStyleFilter() {
        if (!featuresQueried || buildingsApplied || destroyed) return
        val m = map ?: return
        val style = m.j() ?: return
        val bid = pendingLayerId ?: return
        val st = routeState ?: return
        val ok = runCatching { MathUtils.setLayerFilter(style, bid, st.threeD) }
        if (ok.isSuccess) buildingsApplied = true
    }

    /**
     * In threeD mode, building-3d is hidden only once the two overture layers actually have
     * features in view, so buildings never vanish before replacements render.
     */
    fun refreshBuildingLayers() {
        if (!buildingsApplied || !mapStyleReady || buildingLayerHidden || destroyed) return
        val state = routeState ?: return
        if (!state.threeD) return
        val vw = mapView.width; val vh = mapView.height
        if (vw == 0 || vh == 0) return
        val m = map ?: return
        val found = runCatching {
            m.o(RectF(0f, 0f, vw.toFloat(), vh.toFloat()),
                "overture-building-3d", "overture-building-part-3d")
        }.getOrNull()
        if (!found.isNullOrEmpty()) {
            m.j()?.i("building-3d")?.e(ForecastLayers.visibility("none"))
            buildingLayerHidden = true
        }
    }

    /**
     * lastRoute is updated before the comparison, and the redraw is skipped when units,
     * routePoints and destination all equal the previous state.
     */
    fun drawRoute(map: MapLibreMap, state: DispatchMapState) {
        val highlightColor = config.highlightColor
        val previous = lastRoute
        lastRoute = state
        if (previous != null && previous.units == state.units && previous.routePoints == state.routePoints &&
            previous.destination == state.destination
        ) return

        map.e()
        markerData.clear()
        val routePoints = state.routePoints
        val units = state.units
        // A line needs at least two points, so a single route point draws no polyline.
        if (routePoints.size > 1) {
            val line = PolylineSpec()
            line.polyline = Polyline()
            val points = routePoints.map { point -> LatLng(point.lat, point.lon) }
            for (point in points) line.polyline.a(point)
            line.polyline.h(config.routeColor)
            line.polyline.d(0.9f)
            line.polyline.i(7.0f)
            map.d(line)
        }

        val selectedUnit = units.firstOrNull { unit -> unit.selected }
        // Only a finite, positive accuracy draws a circle; NaN, infinity, zero or a negative value
        // skip it.
        val radius = selectedUnit?.accuracy?.takeIf { value ->
            val meters = value.toDouble()
            meters.isFinite() && meters > 0.0
        }
        if (selectedUnit != null && radius != null) {
            val radiusMeters = radius.toDouble()
            val area = PolygonSpec()
            area.polygon = Polygon()
            // Angular radius on the Earth's sphere, capped at 200 km
            val angular = radiusMeters.coerceAtMost(200000.0) / 6.378137E06
            val latRad = Math.toRadians(selectedUnit.lat)
            val lonRad = Math.toRadians(selectedUnit.lon)
            // Closed ring of 48 segments: the point at the given distance for each bearing
            val ring = (0..48).map { step ->
                val bearing = step * (2 * Math.PI) / 48.0
                // This is the spherical destination-point formula, giving the latitude and
                // longitude at the angular distance for each bearing.
                val lat = Math.asin(Math.cos(bearing) * (Math.sin(angular) * Math.cos(latRad)) + Math.cos(angular) * Math.sin(latRad))
                val lon = Math.atan2(
                    Math.cos(latRad) * (Math.sin(angular) * Math.sin(bearing)),
                    Math.cos(angular) - Math.sin(lat) * Math.sin(latRad)
                ) + lonRad
                LatLng(Math.toDegrees(lat), Math.toDegrees(lon))
            }
            for (point in ring) area.polygon.a(point)
            // The fill uses alpha 34 of 255, about 13 percent, of the highlight colour; the
            // outline uses the full colour.
            val fill = Color.argb(34, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor))
            area.polygon.j(fill)
            area.polygon.k(highlightColor)
            map.c(area)
        }

        var selectedMarker: Marker? = null
        for (unit in units) {
            val options = MarkerSpec()
            val status = unit.status
            options.position = LatLng(unit.lat, unit.lon)
            options.title = unit.name
            options.snippet = statusLabel(status)
            // Selection overrides status, so a selected delayed unit still gets the highlighted
            // icon.
            options.icon = when {
                unit.selected -> highlightedIcon
                status == AvailabilityStatus.CURRENT -> currentIcon
                status == AvailabilityStatus.DELAYED -> delayedIcon
                else -> defaultIcon
            }
            val marker = map.a(options)
            markerData[marker.A] = unit.id
            // If several units are selected, the last one in the list is kept.
            if (unit.selected) selectedMarker = marker
        }
        // The destination marker is not recorded in markerData.
        state.destination?.let { dest ->
            val options = MarkerSpec()
            options.position = LatLng(dest.lat, dest.lon)
            options.title = "Route destination"
            options.icon = destinationIcon
            map.a(options)
        }
        selectedMarker?.c(map, mapView)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!started && !destroyed) { started = true; mapView.h() }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!resumed && !destroyed) { resumed = true; mapView.a0?.onResume() }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (resumed && !destroyed) { resumed = false; mapView.a0?.onPause() }
    }

    /**
     * Stopping also pauses if the view is still resumed, so a skipped onPause does not leave it
     * running.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (resumed && !destroyed) { resumed = false; mapView.a0?.onPause() }
        if (started && !destroyed) { started = false; mapView.i() }
    }

    override fun onDestroy(owner: LifecycleOwner) = release()

    /**
     * A second call returns at once; pause and stop run before destroyed is set, because their
     * guards check it.
     */
    fun release() {
        if (destroyed) return
        if (resumed && !destroyed) { resumed = false; mapView.a0?.onPause() }
        if (started && !destroyed) { started = false; mapView.i() }
        destroyed = true
        // This makes any pending timeout's seq stale.
        styleGeneration++
        executor.shutdownNow()
        lifecycleOwner?.removeObserver(this)
        map?.e(); map = null
        mapView.f()
    }
}
