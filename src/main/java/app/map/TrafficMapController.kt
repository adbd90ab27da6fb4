/*
 * Drives a MapLibre MapView that plots traffic. It registers map listeners, follows an optional
 * lifecycle, binds one of two remote styles and writes range rings, trail, site, own position and
 * contact features into GeoJSON sources. The mapStarted and rendererResumed flags let each map
 * start/stop and renderer resume/pause run once per transition, and destroyed turns all of them
 * into no-ops after release. styleGeneration grows with every loadStyle and with release, and
 * loadStyle passes the new value to the callbacks it creates. loadStyle clears renderedState, so a
 * state that matched the last render is drawn again after a style change.
 */
package app.map

import android.util.Log
import androidx.camera.core.impl.a1_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.push.events.Diagnostics
import app.ui.StateUpdater2
import app.ui.TrafficMapPalette
import app.ui.TrafficMapState
import app.ui.ValueUpdateCallback
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

class TrafficMapController(
    val mapView: MapView,
    val overlay: TrafficMapPalette,
    val lifecycle: Lifecycle?,
    val aircraftFeed: StateUpdater2,
    val shareCallback: ValueUpdateCallback,
    val vesselFeed: StateUpdater2,
) : DefaultLifecycleObserver {
    var map: MapLibreMap? = null
    var trafficState: TrafficMapState? = null
    /**
     * Last state drawn by renderTraffic. It is compared by equality to skip identical redraws.
     */
    var renderedState: TrafficMapState? = null
    /**
     * Facility id plus optional focus segment last handled by updateSubtitle. Only the first
     * loadStyle resets it.
     */
    var lastKey: String? = null
    /**
     * Null until the first loadStyle, which is how loadStyle detects its first call.
     */
    var lastLiberty: Boolean? = null
    var trafficEnabled = false
    var nudgePending = false
    /**
     * Contact id signature of the last placement nudge. loadStyle nulls it, so the next render
     * with plotted contacts nudges again.
     */
    var lastSignature: String? = null
    var labelsReady = false
    var ready = false
    var styleGeneration = 0
    var mapStarted = false
    var rendererResumed = false
    /**
     * Set once by release. After that, every lifecycle transition and the traffic branch of
     * SourceEventHandler do nothing.
     */
    var destroyed = false
    val clearDelayed = DelayedAction(this, 1)
    /**
     * Kind 0 selects the traffic branch, which reposts clearDelayed when a source listed in
     * ContactMapFeatures.trafficSourceIds finishes loading.
     */
    val styleLoadedListener = SourceEventHandler(this, 0)
    val nudgeRunnable = DelayedAction(this, 2)

    init {
        val i = mapView.A
        lifecycle?.addObserver(this)
        // Kept in a field so release can remove this same instance from the list.
        i.n.add(styleLoadedListener)
        i.f.add(ErrorForwarder(this, 1))
        i.w.add(TileOperationListener(this, 1))
        mapView.a(MapObserver(this, 1))
        // Without a lifecycle the map is started and resumed right away
        if (lifecycle == null) {
            if (!mapStarted && !destroyed) {
                mapStarted = true
                mapView.h()
            }
            if (!rendererResumed && !destroyed) {
                rendererResumed = true
                mapView.a0?.onResume()
            }
        }
    }

    /**
     * Teardown that runs only once. Later calls return at the first check.
     */
    fun release() {
        if (destroyed) {
            return
        }
        // Pausing and stopping must come before destroyed is set, because both guards require
        // !destroyed.
        if (this.rendererResumed && !destroyed) {
            rendererResumed = false
            mapView.a0?.onPause()
        }
        if (this.mapStarted && !destroyed) {
            mapStarted = false
            mapView.i()
        }
        destroyed = true
        // Bumping here too means a generation captured by an earlier loadStyle no longer equals
        // styleGeneration.
        styleGeneration++
        mapView.removeCallbacks(nudgeRunnable)
        mapView.removeCallbacks(clearDelayed)
        mapView.A.n.remove(styleLoadedListener)
        if (lifecycle != null) {
            lifecycle.removeObserver(this)
        }
        this.map = null
        mapView.f()
    }

    /**
     * Resets per-style render state, starts a new generation and binds the liberty or fiord style
     * URI. The generation goes to the setup and failure callbacks and to a MapStatusTask posted
     * after 12 s.
     */
    fun loadStyle(map: MapLibreMap, liberty: Boolean) {
        // Read before lastLiberty is overwritten, so it is false only on the first call.
        val hadLiberty = lastLiberty != null
        lastLiberty = liberty
        trafficEnabled = trafficState?.globe == true
        nudgePending = false
        lastSignature = null
        this.labelsReady = false
        this.ready = false
        this.renderedState = null
        if (!hadLiberty) {
            lastKey = null
        }
        val generation = styleGeneration + 1
        styleGeneration = generation
        val uri = if (liberty) {
            "https://tiles.openfreemap.org/styles/liberty"
        } else {
            "https://tiles.openfreemap.org/styles/fiord"
        }
        val errorLambda = PushLayerStyler(this, generation, liberty, map, 0)
        val compositeFeature = trafficState?.globe == true
        val styleSetupState = StyleFailureCallback(this, generation, 0)
        MapViewBinder.bindReadyMap(mapView, map, uri, compositeFeature, styleSetupState, errorLambda)
        mapView.postDelayed(MapStatusTask(this, generation, 1), 12000L)
    }

    fun updateSubtitle(map: MapLibreMap, state: TrafficMapState) {
        var focusSegment: String? = null
        val trimmed = state.facility.id
        val focus = state.focus
        if (focus != null) {
            focusSegment = "@${focus.lat},${focus.lon}@${focus.zoom}"
        }
        val updateKey = trimmed + (focusSegment ?: "")
        if (lastKey == updateKey) {
            return
        }
        lastKey = updateKey
        mapView.post(a1_2(this, state, map, 11))
    }

    /**
     * Returns without writing if state equals renderedState, the map has no style, or the contacts
     * source is missing. The other sources are optional and skipped when absent.
     */
    fun renderTraffic(map: MapLibreMap, state: TrafficMapState) {
        if (renderedState == state) {
            return
        }
        val style = map.style ?: return
        val contactSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-contacts-source") ?: return
        val ringsSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-rings-source")
        ringsSrc?.let {
            val facility = state.facility
            // An invalid facility coordinate clears the rings instead of drawing them.
            val rings = if (!ContactMapFeatures.isValidCoordinate(facility.lat, facility.lon)) {
                ContactMapFeatures.emptyFeatures()
            } else {
                // Range rings at a third, two thirds and the full radius, each a closed great-circle line
                FeatureCollection.fromFeatures(
                    listOf(0.3333333333333333, 0.6666666666666666, 1.0).map { fraction ->
                        val lat = facility.lat
                        val lon = facility.lon
                        val angularRadius =
                            (facility.radiusKm * 1000.0 * fraction).coerceIn(1.0, 300000.0) / 6.378137E06
                        val latRad = Math.toRadians(lat)
                        val lonRad = Math.toRadians(lon)
                        // 0..64 yields 65 points, and step 64 repeats bearing 2π, so each ring
                        // closes on its start.
                        val points = (0..64).map { step ->
                            val bearing = step * 6.283185307179586 / 64.0
                            val pointLat = Math.asin(
                                Math.sin(latRad) * Math.cos(angularRadius) +
                                    Math.cos(latRad) * Math.sin(angularRadius) * Math.cos(bearing)
                            )
                            val pointLon = (Math.toDegrees(
                                Math.atan2(
                                    Math.sin(bearing) * Math.sin(angularRadius) * Math.cos(latRad),
                                    Math.cos(angularRadius) - Math.sin(pointLat) * Math.sin(latRad)
                                ) + lonRad
                            ) + 540.0) % 360.0 - 180.0
                            Point.fromLngLat(pointLon, Math.toDegrees(pointLat))
                        }
                        Feature.fromGeometry(LineString.fromLngLats(points))
                    }
                )
            }
            it.b(rings)
        }
        val trailSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-trail-source")
        trailSrc?.let {
            // A longitude jump above 180 degrees starts a new segment so the line doesn't wrap across the map
            val segments = ArrayList<List<Point>>()
            var current = ArrayList<Point>()
            var lastLon: Double? = null
            // Invalid points are skipped and don't update lastLon.
            for (point in state.aircraftTrail) {
                if (ContactMapFeatures.isValidCoordinate(point.lat, point.lon)) {
                    if (lastLon != null && Math.abs(point.lon - lastLon) > 180.0) {
                        // A run of one point is dropped because a line needs two. For example, lon
                        // 179 then -179 differ by 358, so a new segment starts.
                        if (current.size > 1) {
                            segments.add(current)
                        }
                        current = ArrayList()
                    }
                    current.add(Point.fromLngLat(point.lon, point.lat))
                    lastLon = point.lon
                }
            }
            if (current.size > 1) {
                segments.add(current)
            }
            it.b(
                FeatureCollection.fromFeatures(
                    segments.map { segment -> Feature.fromGeometry(LineString.fromLngLats(segment)) }
                )
            )
        }
        val siteSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-site-source")
        siteSrc?.let {
            val facility = state.facility
            val lat = facility.lat
            val lon = facility.lon
            val code = facility.code
            val sourceLabel = if (code.isBlank()) facility.name else code
            it.b(
                ContactMapFeatures.singlePointCollection(
                    lat,
                    lon,
                    sourceLabel
                )
            )
        }
        val hereSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-here-source")
        hereSrc?.let {
            var result: FeatureCollection? = null
            val here = state.here
            if (here != null) {
                result = ContactMapFeatures.singlePointCollection(here.lat, here.lon, "You")
            }
            // With no own position, an empty collection clears any earlier marker.
            it.b(result ?: ContactMapFeatures.emptyFeatures())
        }
        val fC = ContactMapFeatures.trafficFeatures(state)
        contactSrc.b(fC)
        val labelSrc = ContactMapFeatures.getGeoJsonSource(style, "push-traffic-contact-labels-source")
        labelSrc?.b(fC)
        this.renderedState = state
        // A null feature list yields -1, so no status task is posted.
        val featureCount = ContactMapFeatures.trafficFeatures(state).features()?.size ?: -1
        if (featureCount > 0) {
            mapView.postDelayed(MapStatusTask(this, featureCount, 0), 1500L)
        }
        map.s()
        val icaoValues = state.aircraft
            .filter { ContactMapFeatures.isValidCoordinate(it.lat, it.lon) }
            .map { it.icao }
        val mmsiValues = state.vessels
            .filter { ContactMapFeatures.isValidCoordinate(it.lat, it.lon) }
            .map { it.mmsi }
        val values = mmsiValues + icaoValues
        // Signature of the plotted contact ids; a new one triggers a placement nudge
        var signature: String? = null
        if (!values.isEmpty()) {
            // The ids are sorted before hashing, so the same contacts in any order give the same
            // signature. For example, three ids give "3:" followed by the hash.
            signature = values.size.toString() + ":" + values.sorted().joinToString(",").hashCode()
        }
        if (signature != null && !signature.equals(lastSignature)) {
            lastSignature = signature
            val placement = 2.0f
            map.p(placement)
            val label = "map placement nudge \u00b7 " + state.aircraft.size + " aircraft, " + state.vessels.size + " vessels"
            mapView.postDelayed(DelayedAction(this, 0), 32L)
            Log.i("pushtt-traffic", "$label (sig=$signature)")
            Diagnostics.log(label)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (rendererResumed && !destroyed) {
            rendererResumed = false
            mapView.a0?.onPause()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!rendererResumed && !destroyed) {
            rendererResumed = true
            mapView.a0?.onResume()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!mapStarted && !destroyed) {
            mapStarted = true
            mapView.h()
        }
    }

    /**
     * Pauses the renderer before stopping the map, the same order release uses.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (rendererResumed && !destroyed) {
            rendererResumed = false
            mapView.a0?.onPause()
        }
        if (mapStarted && !destroyed) {
            mapStarted = false
            mapView.i()
        }
    }
}
