/*
 * Keeps a single map and the last TrafficMapState, rather than a table per view. createView builds
 * a MapView, and when its map arrives the stored state is shown. show chooses liberty or fiord by
 * lightMap. On a style change it runs decorate, which adds icons, empty sources and layers, and
 * then draw; otherwise it runs draw alone. draw refills the five sources and centres the camera
 * once per facility. release forgets the map and the centring so the next view starts fresh.
 */
package tt.push.app.maplibre

import android.content.Context
import android.graphics.Color
import app.map.ContactMapFeatures
import app.map.TrafficType
import app.ui.TrafficMapPalette
import app.ui.TrafficMapState
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * The traffic map on MapLibre's vector map (OpenFreeMap's liberty style, fiord when dark): the facility's site,
 * the aircraft and vessels as icons with their labels, the selected aircraft's trail and this phone's place, in the
 * sources and layers TrafficMapController draws into (their features are ContactMapFeatures').
 */
class MapLibreTrafficMapRenderer(context: Context) {
    /**
     * Each created view's map replaces this one when it arrives, so only the latest is drawn.
     */
    var map: MapLibreMap? = null
    var state: TrafficMapState? = null
    /**
     * The facility id the camera last moved to; null lets the next draw centre again.
     */
    var centredOn: String? = null

    init {
        MapLibre.getInstance(context)
    }

    /**
     * A state shown before the map arrived is drawn when it does.
     */
    fun createView(context: Context): MapView = MapView(context).also { view ->
        view.getMapAsync { map -> this.map = map; state?.let { show(it) } }
    }

    fun show(state: TrafficMapState) {
        this.state = state
        val map = map ?: return
        val uri = if (state.lightMap) LIBERTY_STYLE else FIORD_STYLE
        val style = map.style
        if (style == null || style.uri != uri) {
            // decorate must come first, since draw's sources exist in the new style only after
            // decorate adds them.
            map.setStyle(uri) { loaded -> decorate(loaded, state.lightMap); draw(map, loaded, state) }
        } else {
            draw(map, style, state)
        }
    }

    private fun decorate(style: Style, light: Boolean) {
        val palette = palette(light)
        val moving = palette.moving
        val still = palette.still
        val selected = palette.selected
        // Aircraft get moving, still and selected icons, and vessels only moving and still. Each
        // feature's "push_icon" property must name one of these images.
        style.addImage("push-aircraft-moving", ContactMapFeatures.createContactIcon(TrafficType.Aircraft, moving))
        style.addImage("push-aircraft-still", ContactMapFeatures.createContactIcon(TrafficType.Aircraft, still))
        style.addImage("push-aircraft-selected", ContactMapFeatures.createContactIcon(TrafficType.Aircraft, selected))
        style.addImage("push-vessel-moving", ContactMapFeatures.createContactIcon(TrafficType.Vessel, moving))
        style.addImage("push-vessel-still", ContactMapFeatures.createContactIcon(TrafficType.Vessel, still))
        // All five sources start empty; draw fills them.
        for (id in listOf(TRAIL, SITE, HERE, CONTACTS, LABELS)) style.addSource(GeoJsonSource(id, ContactMapFeatures.emptyFeatures()))
        style.addLayer(LineLayer("push-traffic-trail", TRAIL).withProperties(PropertyFactory.lineColor(selected), PropertyFactory.lineWidth(2.5f)))
        style.addLayer(CircleLayer("push-traffic-site", SITE).withProperties(PropertyFactory.circleColor(palette.centre), PropertyFactory.circleRadius(8f),
            PropertyFactory.circleStrokeColor(palette.ring), PropertyFactory.circleStrokeWidth(2f)))
        style.addLayer(CircleLayer("push-traffic-here", HERE).withProperties(PropertyFactory.circleColor(selected), PropertyFactory.circleRadius(6f)))
        style.addLayer(SymbolLayer("push-traffic-contacts", CONTACTS).apply {
            // Each contact's icon and its rotation come from its own "push_icon" and
            // "push_heading" properties.
            setProperties(PropertyFactory.iconImage(Expression.get("push_icon")), PropertyFactory.iconRotate(Expression.get("push_heading")))
        })
        style.addLayer(ContactMapFeatures.createLabelLayer("push-traffic-contact-labels", LABELS,
            palette.label, arrayOf("Noto Sans Regular")))
    }

    private fun draw(map: MapLibreMap, style: Style, state: TrafficMapState) {
        // A source missing from the style yields null, and its update is skipped.
        fun source(id: String) = ContactMapFeatures.getGeoJsonSource(style, id)
        val facility = state.facility
        // The site is labelled by its code, or by its name when the code is blank.
        source(SITE)?.setGeoJson(ContactMapFeatures.singlePointCollection(facility.lat, facility.lon, facility.code.ifBlank { facility.name }))
        // Without a known position for this phone, its layer is emptied.
        source(HERE)?.setGeoJson(state.here?.let { ContactMapFeatures.singlePointCollection(it.lat, it.lon, "You") } ?: ContactMapFeatures.emptyFeatures())
        // Points with invalid coordinates are dropped; a line is drawn only when more than one
        // point remains.
        val trail = state.aircraftTrail.filter { ContactMapFeatures.isValidCoordinate(it.lat, it.lon) }.map { Point.fromLngLat(it.lon, it.lat) }
        source(TRAIL)?.setGeoJson(FeatureCollection.fromFeatures(if (trail.size > 1) listOf(Feature.fromGeometry(LineString.fromLngLats(trail))) else emptyList()))
        val contacts = ContactMapFeatures.buildContactFeatures(state)
        // The same collection feeds both the icon layer and the label layer.
        source(CONTACTS)?.setGeoJson(contacts)
        source(LABELS)?.setGeoJson(contacts)
        // The camera goes to the facility once each time another facility is shown, at a zoom its radius fills.
        if (centredOn != facility.id && ContactMapFeatures.isValidCoordinate(facility.lat, facility.lon)) {
            centredOn = facility.id
            // Radius 20 km gives zoom 9, and each doubling of the radius lowers the zoom by one:
            // 40 km gives 8 and 5 km gives 11. A radius below 1 km counts as 1, giving about 13.3,
            // and the result stays within 3 to 14.
            val zoom = (9.0 - Math.log(facility.radiusKm.coerceAtLeast(1.0) / 20.0) / Math.log(2.0)).coerceIn(3.0, 14.0)
            map.cameraPosition = CameraPosition.Builder().target(LatLng(facility.lat, facility.lon)).zoom(zoom).build()
        }
    }

    /**
     * Clearing centredOn makes the next map recentre on the facility.
     */
    fun release(view: MapView) {
        map = null
        centredOn = null
        view.onDestroy()
    }

    companion object {
        /** The colours of the light (liberty) or dark (fiord) map: the site's centre and ring, moving, still and selected contacts, their labels. */
        fun palette(light: Boolean) = if (light) {
            TrafficMapPalette(Color.WHITE, Color.WHITE, Color.rgb(0, 122, 204), Color.rgb(0, 122, 204), Color.rgb(128, 128, 128), Color.rgb(224, 69, 62), Color.BLACK)
        } else {
            TrafficMapPalette(Color.rgb(14, 22, 30), Color.rgb(14, 22, 30), Color.rgb(80, 200, 255), Color.rgb(80, 200, 255), Color.rgb(128, 128, 128), Color.rgb(224, 69, 62), Color.WHITE)
        }

        /**
         * The weather renderer also compares and loads these two style URIs.
         */
        const val LIBERTY_STYLE = "https://tiles.openfreemap.org/styles/liberty"
        const val FIORD_STYLE = "https://tiles.openfreemap.org/styles/fiord"
        const val TRAIL = "push-traffic-trail-source"
        const val SITE = "push-traffic-site-source"
        const val HERE = "push-traffic-here-source"
        const val CONTACTS = "push-traffic-contacts-source"
        const val LABELS = "push-traffic-contact-labels-source"
    }
}
