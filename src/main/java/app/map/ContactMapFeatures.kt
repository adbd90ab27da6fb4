/*
 * Builds the MapLibre data used to draw live vessel and aircraft contacts. buildContactFeatures
 * turns a TrafficMapState into GeoJSON points carrying push_kind, push_id, push_icon, push_label,
 * push_heading and push_sort properties, and drops any contact whose position is out of range.
 * createContactIcon draws a contact marker bitmap for a type and colour, and createLabelLayer
 * builds a symbol layer that shows each feature's push_label. singlePointCollection, emptyFeatures
 * and getGeoJsonSource supply and look up the data for the sources named in the two id sets.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.ui.TrafficMapState
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.LayoutPropertyValue
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

object ContactMapFeatures {
    /**
     * Four traffic source ids; contactSourceIds below is a superset of this set.
     */
    val trafficSourceIds = arrayOf(
        "push-traffic-rings-source",
        "push-traffic-trail-source",
        "push-traffic-site-source",
        "push-traffic-here-source",
    ).toSet()

    /**
     * Set plus element makes a new set, so this holds six ids and trafficSourceIds is left
     * unchanged.
     */
    val contactSourceIds = trafficSourceIds + "push-traffic-contacts-source" +
        "push-traffic-contact-labels-source"

    fun createContactIcon(type: TrafficType, color: Int): Bitmap {
        // With size 52 the centre c is 26: the vessel is a pointed hull from (26,3) to a 26 px
        // wide body ending at y=43, and the aircraft is an arrowhead tipped at (26,3) with wings
        // at (11,42) and (41,42) and a notch at (26,34).
        val size = 52
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val c = size / 2f
        val path = Path().apply {
            when (type) {
                TrafficType.Vessel -> {
                    moveTo(c, 3f)
                    lineTo(c + 13f, 19f)
                    lineTo(c + 13f, size - 9f)
                    lineTo(c - 13f, size - 9f)
                    lineTo(c - 13f, 19f)
                    close()
                }
                TrafficType.Aircraft -> {
                    moveTo(c, 3f)
                    lineTo(c - 15f, size - 10f)
                    lineTo(c, size - 18f)
                    lineTo(c + 15f, size - 10f)
                    close()
                }
            }
        }
        // The 6 px stroke is drawn before the fill, so the fill covers its inner half and leaves a
        // 3 px dark outline; drawing it after the fill would eat into the colour.
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.argb(230, 8, 20, 26)
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeJoin = Paint.Join.ROUND
        }
        canvas.drawPath(path, stroke)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }
        canvas.drawPath(path, fill)
        return bitmap
    }

    fun buildContactFeatures(state: TrafficMapState): FeatureCollection {
        // Capacity is the total contact count; skipped contacts only leave unused capacity.
        val features = ArrayList<Feature>(state.aircraft.size + state.vessels.size)
        state.vessels.forEach { vessel ->
            if (!isValidCoordinate(vessel.lat, vessel.lon)) return@forEach
            // A null speed counts as 0, and a vessel with status "Moored" is still even if it
            // reports, say, 3 knots.
            val moving = (vessel.speedKn ?: 0.0) > 0.5 && vessel.status != "Moored"
            features += Feature.fromGeometry(Point.fromLngLat(vessel.lon, vessel.lat)).apply {
                addStringProperty("push_kind", "vessel")
                addStringProperty("push_id", vessel.mmsi)
                addStringProperty("push_icon", if (moving) "push-vessel-moving" else "push-vessel-still")
                // A null name gives an empty label; longer names are cut to 12 characters.
                addStringProperty("push_label", vessel.name?.take(12).orEmpty())
                addNumberProperty("push_heading", normalizeHeading(vessel.headingDeg))
                // push_sort ranks contacts: still vessels and grounded aircraft 1, moving vessels
                // 2, airborne aircraft 3, the selected aircraft 4.
                addNumberProperty("push_sort", if (moving) 2 else 1)
            }
        }
        state.aircraft.forEach { aircraft ->
            if (!isValidCoordinate(aircraft.lat, aircraft.lon)) return@forEach
            // A null selection never matches, because icao24 is always a non-null string here.
            val selected = aircraft.icao24 == state.selectedAircraftIcao
            features += Feature.fromGeometry(Point.fromLngLat(aircraft.lon, aircraft.lat)).apply {
                addStringProperty("push_kind", "aircraft")
                addStringProperty("push_id", aircraft.icao24)
                addStringProperty(
                    "push_icon",
                    when {
                        selected -> "push-aircraft-selected"
                        aircraft.onGround -> "push-aircraft-still"
                        else -> "push-aircraft-moving"
                    },
                )
                addStringProperty(
                    "push_label",
                    when {
                        // A callsign is used even for the selected aircraft; the upper-cased
                        // icao24 appears only when the callsign is null.
                        aircraft.callsign != null -> aircraft.callsign.take(12)
                        selected -> aircraft.icao24.uppercase()
                        else -> ""
                    },
                )
                addNumberProperty("push_heading", normalizeHeading(aircraft.headingDeg))
                addNumberProperty("push_sort", if (selected) 4 else if (aircraft.onGround) 1 else 3)
            }
        }
        return FeatureCollection.fromFeatures(features)
    }

    /**
     * Out-of-range input yields an empty collection, so a source set from it shows nothing.
     */
    fun singlePointCollection(lat: Double, lon: Double, label: String): FeatureCollection {
        if (!isValidCoordinate(lat, lon)) return emptyFeatures()
        return FeatureCollection.fromFeature(
            Feature.fromGeometry(Point.fromLngLat(lon, lat)).apply {
                addStringProperty("push_label", label.take(20))
            },
        )
    }

    fun createLabelLayer(
        layerId: String,
        sourceId: String,
        color: Int,
        fontNames: Array<String>,
    ): SymbolLayer =
        SymbolLayer(layerId, sourceId).apply {
            // Labels sit to the right of the point, offset by 1.25 text sizes, and are drawn
            // regardless of collisions without hiding other symbols.
            setProperties(
                PropertyFactory.textField(Expression.get("push_label")),
                LayoutPropertyValue("text-font", fontNames),
                PropertyFactory.textColor(color),
                PropertyFactory.textSize(12f),
                PropertyFactory.textHaloColor(Color.argb(220, 8, 20, 26)),
                PropertyFactory.textHaloWidth(1.5f),
                LayoutPropertyValue("text-anchor", "left"),
                LayoutPropertyValue("text-offset", arrayOf(1.25f, 0f)),
                LayoutPropertyValue("text-allow-overlap", true),
                LayoutPropertyValue("text-ignore-placement", true),
                LayoutPropertyValue("text-optional", true),
            )
        }

    /**
     * Returns null when the style lacks the source or the source is not GeoJSON.
     */
    fun getGeoJsonSource(style: Style, sourceId: String): GeoJsonSource? =
        style.getSource(sourceId) as? GeoJsonSource

    fun emptyFeatures(): FeatureCollection = FeatureCollection.fromFeatures(emptyList())

    /**
     * Maps any finite angle into [0, 360): -30 becomes 330 and 725 becomes 5; null, NaN and
     * infinities become 0.
     */
    fun normalizeHeading(value: Double?): Double =
        if (value == null || !value.isFinite()) 0.0
        else ((value % 360.0) + 360.0) % 360.0

    /**
     * Both ranges are inclusive, and NaN or infinite values fail the check.
     */
    fun isValidCoordinate(lat: Double, lon: Double): Boolean =
        lat.isFinite() && lon.isFinite() && lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0
}
