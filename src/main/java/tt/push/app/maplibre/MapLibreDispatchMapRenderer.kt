/*
 * Draws a fleet on one MapLibre map per view: createView builds a MapView and files a
 * DispatchMapHandle under it, render hands each new MapState to that handle, and release forgets
 * and destroys it. The map arrives asynchronously, so a handle keeps the latest state and draws it
 * once ready is called. When the state needs another style, the handle loads it, rebuilds the
 * three GeoJSON sources and their layers, draws, then calls onTileReady. Otherwise it only refills
 * the sources. Map taps come back through tap as either a unit selection or a destination.
 */
package tt.push.app.maplibre

import android.content.Context
import android.view.View
import app.theme.ThemeColors
import app.ui.AvailabilityStatus
import app.ui.DispatchMapRenderer
import app.ui.MapState
import geo.GeoPoint
import graphics.Brushes
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * The fleet map on MapLibre's vector map (OpenFreeMap's outdoors or light style): the units as
 * circles coloured by how fresh their position is, the selected unit's trail as a line and the
 * destination; a tap picks the nearest unit, or in route mode the destination.
 */
class MapLibreDispatchMapRenderer(context: Context) : DispatchMapRenderer {
    /**
     * Holds only views made by createView and not yet released; render or release on any other
     * view does nothing.
     */
    val mapsByView = HashMap<View, DispatchMapHandle>()

    init {
        // MapLibre is set up with the context once, before any MapView is built here.
        MapLibre.getInstance(context)
    }

    override fun createView(
        context: Context,
        colors: ThemeColors,
        onSelectUnit: (String) -> Unit,
        onMapDestination: (GeoPoint) -> Unit,
        onTileReady: () -> Unit,
        onNativeUnavailable: (String) -> Unit,
    ): View {
        val view = MapView(context)
        val handle = DispatchMapHandle(view, colors, onSelectUnit, onMapDestination, onTileReady)
        mapsByView[view] = handle
        // Until this callback runs the handle has no map, and render only stores the state.
        view.getMapAsync { map -> handle.ready(map) }
        return view
    }

    override fun render(view: View, state: MapState) {
        mapsByView[view]?.show(state)
    }

    override fun release(view: View) {
        // Removed first, so a second release of the same view finds nothing.
        mapsByView.remove(view)?.destroy()
    }

    /**
     * One map's callbacks and drawing state; its map is null before ready and again after destroy.
     */
    class DispatchMapHandle(
        val view: MapView,
        val colors: ThemeColors,
        val onSelectUnit: (String) -> Unit,
        val onMapDestination: (GeoPoint) -> Unit,
        val onTileReady: () -> Unit,
    ) {
        var map: MapLibreMap? = null
        var state: MapState? = null
        /**
         * The fitNonce the camera was last centred for; starting null lets the first state with
         * places fit the camera.
         */
        var fittedNonce: Int? = null

        fun ready(map: MapLibreMap) {
            this.map = map
            map.addOnMapClickListener { point -> tap(point) }
            // Replays the state that render delivered before the map existed.
            state?.let { show(it) }
        }

        fun show(state: MapState) {
            this.state = state
            val map = map ?: return
            val uri = if (state.outdoors) OUTDOORS_STYLE else LIGHT_STYLE
            val style = map.style
            // A new style drops every source and layer, so they are re-added in the load callback.
            // For example, switching outdoors off moves from the outdoors style to the light one
            // and rebuilds everything.
            if (style == null || style.uri != uri) {
                map.setStyle(uri) { loaded ->
                    loaded.addSource(GeoJsonSource(TRAIL, FeatureCollection.fromFeatures(emptyList())))
                    loaded.addSource(GeoJsonSource(UNITS, FeatureCollection.fromFeatures(emptyList())))
                    loaded.addSource(GeoJsonSource(DESTINATION, FeatureCollection.fromFeatures(emptyList())))
                    loaded.addLayer(LineLayer(TRAIL, TRAIL).withProperties(
                        PropertyFactory.lineColor(Brushes.toArgb(colors.routeColor)), PropertyFactory.lineWidth(4f)))
                    loaded.addLayer(CircleLayer(UNITS, UNITS).withProperties(
                        PropertyFactory.circleColor(org.maplibre.android.style.expressions.Expression.get("color")),
                        PropertyFactory.circleRadius(org.maplibre.android.style.expressions.Expression.get("radius"))))
                    loaded.addLayer(CircleLayer(DESTINATION, DESTINATION).withProperties(
                        PropertyFactory.circleColor(Brushes.toArgb(colors.destinationColor)), PropertyFactory.circleRadius(9f)))
                    // Draws the state captured when this style was requested, then reports the
                    // tiles ready.
                    draw(map, loaded, state)
                    onTileReady()
                }
            } else {
                draw(map, style, state)
            }
        }

        private fun draw(map: MapLibreMap, style: Style, state: MapState) {
            (style.getSource(UNITS) as? GeoJsonSource)?.setGeoJson(FeatureCollection.fromFeatures(state.units.map { unit ->
                Feature.fromGeometry(Point.fromLngLat(unit.longitude, unit.latitude)).apply {
                    addStringProperty("id", unit.id)
                    addStringProperty("name", unit.name)
                    addStringProperty("status", unit.status.name)
                    // The "#RRGGBB" string that the circle colour expression reads.
                    addStringProperty("color", colorOf(unit.status, unit.selected))
                    // The selected unit stands out at radius 10 against 7 for the rest.
                    addNumberProperty("radius", if (unit.selected) 10 else 7)
                }
            }))
            // A line needs two points, so a trail of zero or one point clears the trail source.
            val trail = state.trail.map { Point.fromLngLat(it.longitude, it.latitude) }
            (style.getSource(TRAIL) as? GeoJsonSource)?.setGeoJson(FeatureCollection.fromFeatures(
                if (trail.size >= 2) listOf(Feature.fromGeometry(LineString.fromLngLats(trail))) else emptyList()))
            (style.getSource(DESTINATION) as? GeoJsonSource)?.setGeoJson(FeatureCollection.fromFeatures(
                listOfNotNull(state.destination?.let { Feature.fromGeometry(Point.fromLngLat(it.longitude, it.latitude)) })))
            // The camera centres on the fleet (and the destination) once per fitNonce; the 3D view tilts it.
            val current = map.cameraPosition
            val places = state.units.map { LatLng(it.latitude, it.longitude) } +
                listOfNotNull(state.destination?.let { LatLng(it.latitude, it.longitude) })
            // The nonce is recorded only when there is something to fit. A state with no units and
            // no destination leaves it unrecorded, and a later state retries. The centre is the
            // plain mean of the coordinates: units at latitudes 10 and 20 plus a destination at 30
            // give 20.
            val target = if (fittedNonce != state.fitNonce && places.isNotEmpty()) {
                fittedNonce = state.fitNonce
                LatLng(places.map { it.latitude }.average(), places.map { it.longitude }.average())
            } else current.target
            // Moving to a single place zooms to 14. In every other case the current zoom is kept,
            // raised to at least 3. Bearing is kept, and tilt is the state's pitch only in the 3D
            // view.
            map.cameraPosition = CameraPosition.Builder().target(target)
                .zoom(if (target != current.target && places.size == 1) 14.0 else current.zoom.coerceAtLeast(3.0))
                .tilt(if (state.tilted) state.pitch else 0.0).bearing(current.bearing).build()
        }

        /**
         * Masking with 0xFFFFFF drops the alpha byte: ARGB 0xFF336699 becomes "#336699".
         */
        private fun colorOf(status: AvailabilityStatus, selected: Boolean): String = String.format(
            "#%06X", 0xFFFFFF and Brushes.toArgb(when {
                // Selection takes precedence over the freshness colour.
                selected -> colors.accent
                status == AvailabilityStatus.CURRENT -> colors.success
                status == AvailabilityStatus.DELAYED -> colors.warning
                else -> colors.textMuted
            })
        )

        /**
         * Returns true to consume the click. A null state means no show has happened yet, so the
         * click passes through.
         */
        private fun tap(point: LatLng): Boolean {
            val state = state ?: return false
            // In route mode every tap sets the destination, and units are not tested.
            if (state.routeMode) {
                onMapDestination(GeoPoint(point.latitude, point.longitude))
                return true
            }
            // distanceTo measures in metres, so the limit below is 500 m.
            val nearest = state.units.minByOrNull { LatLng(it.latitude, it.longitude).distanceTo(point) } ?: return false
            // Within about a finger's width at street zoom.
            if (LatLng(nearest.latitude, nearest.longitude).distanceTo(point) > 500.0) return false
            onSelectUnit(nearest.id)
            return true
        }

        /**
         * Clearing the map makes any later show only store its state.
         */
        fun destroy() {
            map = null
            view.onDestroy()
        }
    }

    companion object {
        /**
         * show compares these against the current style's uri to decide whether to reload.
         */
        const val OUTDOORS_STYLE = "https://tiles.openfreemap.org/styles/liberty"
        const val LIGHT_STYLE = "https://tiles.openfreemap.org/styles/positron"
        /**
         * Each id names both a source and the layer drawn from it.
         */
        const val UNITS = "dispatch-units"
        const val TRAIL = "dispatch-trail"
        const val DESTINATION = "dispatch-destination"
    }
}
