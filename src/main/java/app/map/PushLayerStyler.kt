/*
 * Applies a freshly loaded MapLibre style to one of two map overlays, chosen by the kind code
 * given at construction: the traffic branch works on a TrafficMapController and every other kind
 * works on a WeatherRadarOverlay. Each branch first returns if the target is destroyed or if the
 * generation and night flag captured at construction no longer match the target, so a callback
 * from an older style request leaves the map alone. Otherwise it recolours the base style through
 * MathUtils, registers images and sources, and stacks its own layers in a fixed order, where each
 * later addLayer draws above the earlier ones. Finally it flags the target for a refresh and
 * pushes the target's current data into the new, still empty sources.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.e_2
import color.colorToCssRgba
import java.util.Locale
import app.ui.TileBounds
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.Style
import org.maplibre.android.maps.z_2
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.BackgroundLayer
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.LayoutPropertyValue
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PaintPropertyValue
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circlePitchAlignment
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.fillColor
import org.maplibre.android.style.layers.PropertyFactory.fillOpacity
import org.maplibre.android.style.layers.PropertyFactory.iconAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.iconIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.lineCap
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineJoin
import org.maplibre.android.style.layers.PropertyFactory.lineOpacity
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.layers.PropertyFactory.rasterOpacity
import org.maplibre.android.style.layers.PropertyFactory.textColor
import org.maplibre.android.style.layers.PropertyFactory.textField
import org.maplibre.android.style.layers.PropertyFactory.textHaloColor
import org.maplibre.android.style.layers.PropertyFactory.textHaloWidth
import org.maplibre.android.style.layers.PropertyFactory.textSize
import org.maplibre.android.style.layers.PropertyFactory.visibility
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.ImageSource
import util.MathUtils

/**
 * The constructor captures the target, the style generation (selection) and night flag current
 * when the style was requested, the map view to render into, and a kind code. The casts in
 * onStyleLoaded throw ClassCastException if kind and the runtime type of target disagree.
 */
class PushLayerStyler(
    val target: e_2,
    val selection: Int,
    val night: Boolean,
    val mapView: z_2,
    val kind: Int
) : Style.OnStyleLoaded {
    /**
     * MapLibre calls this once the style is ready. All source and layer ids below are fixed
     * strings, so each style object can be populated only once; a second pass over the same style
     * would clash with ids already present.
     */
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            // Traffic branch: icons, rings, trail, contacts, labels, the site marker and the
            // "here" marker, then a re-render of the current traffic state.
            KIND_TRAFFIC -> {
                val o = target as TrafficMapController
                // Staleness guard. Example: a style is requested at generation 3, the user
                // switches again and styleGeneration becomes 4; the late callback for 3 then fails
                // selection != o.styleGeneration and returns before touching the style.
                // lastLiberty must also still equal the captured night flag.
                if (o.destroyed || selection != o.styleGeneration || o.lastLiberty != night) return
                val ts = o.trafficState
                // With no traffic state, or one whose lightMap differs from night, the method
                // returns and this style gets none of the push layers.
                if (ts == null || ts.lightMap != night) return
                // Every traffic colour below comes from this overlay palette, except the white
                // "here" marker and the fixed halo and stroke colours.
                val palette = o.overlay
                // TileBounds is built by position; still and selected each fill two slots, so
                // reordering its parameters changes which colour lands where. The third argument
                // is the inverse of night and the fourth is always true in this branch.
                MathUtils.applyPalette(
                    style,
                    TileBounds(
                        palette.background,
                        palette.moving,
                        palette.still,
                        palette.still,
                        palette.selected,
                        palette.selected,
                        palette.centre,
                        palette.label
                    ),
                    !night,
                    true
                )
                // The font stack is read from this style's JSON and reused as text-font by every
                // traffic label layer, including the two built by createLabelLayer.
                val fontValue = StyleFontParser.parseFontStack(style.json)
                // The contacts layer picks its icon by the push_icon feature property, so only
                // these five image ids resolve: aircraft moving, still and selected, and vessel
                // moving and still.
                style.addImage(
                    "push-aircraft-moving",
                    ContactMapFeatures.createContactIcon(TrafficType.Aircraft, palette.moving)
                )
                style.addImage(
                    "push-aircraft-still",
                    ContactMapFeatures.createContactIcon(TrafficType.Aircraft, palette.still)
                )
                style.addImage(
                    "push-aircraft-selected",
                    ContactMapFeatures.createContactIcon(
                        TrafficType.Aircraft,
                        palette.selected
                    )
                )
                style.addImage(
                    "push-vessel-moving",
                    ContactMapFeatures.createContactIcon(TrafficType.Vessel, palette.moving)
                )
                style.addImage(
                    "push-vessel-still",
                    ContactMapFeatures.createContactIcon(TrafficType.Vessel, palette.still)
                )
                // Each GeoJSON source starts from ContactMapFeatures.emptyFeatures(), so its
                // layers draw nothing until features are set on that source id.
                style.addSource(GeoJsonSource("push-traffic-rings-source", ContactMapFeatures.emptyFeatures()))
                style.addLayer(
                    LineLayer(
                        "push-traffic-rings",
                        "push-traffic-rings-source"
                    ).apply {
                        // Range rings use the ring colour at partial opacity and a thin line.
                        setProperties(
                            lineColor(palette.ring),
                            lineOpacity(0.52f),
                            lineWidth(1.6f)
                        )
                    }
                )
                style.addSource(GeoJsonSource("push-traffic-trail-source", ContactMapFeatures.emptyFeatures()))
                style.addLayer(
                    LineLayer(
                        "push-traffic-trail",
                        "push-traffic-trail-source"
                    ).apply {
                        // line-dasharray counts in multiples of line width: with width 4 the trail
                        // draws 9.6 px dashes and 6.8 px gaps, with round caps and joins.
                        setProperties(
                            lineColor(palette.selected),
                            lineOpacity(0.9f),
                            lineWidth(4f),
                            PaintPropertyValue("line-dasharray", arrayOf(2.4f, 1.7f)),
                            lineCap("round"),
                            lineJoin("round")
                        )
                    }
                )
                // Contacts and their labels have separate sources, so each layer shows only the
                // features pushed into its own source.
                style.addSource(GeoJsonSource("push-traffic-contacts-source", ContactMapFeatures.emptyFeatures()))
                style.addSource(
                    GeoJsonSource(
                        "push-traffic-contact-labels-source",
                        ContactMapFeatures.emptyFeatures()
                    )
                )
                style.addLayer(
                    SymbolLayer(
                        "push-traffic-contacts",
                        "push-traffic-contacts-source"
                    ).apply {
                        // The icon turns by the numeric push_heading; map rotation alignment keeps
                        // that heading relative to the map as it rotates, while viewport pitch
                        // alignment keeps the icon flat to the screen. Overlap and
                        // ignore-placement keep every contact visible even when icons touch, and
                        // symbol-sort-key orders them by push_sort.
                        setProperties(
                            LayoutPropertyValue(
                                "icon-image",
                                Expression.get("push_icon")
                            ),
                            LayoutPropertyValue(
                                "icon-rotate",
                                Expression.number(Expression.get("push_heading"))
                            ),
                            LayoutPropertyValue("icon-rotation-alignment", "map"),
                            LayoutPropertyValue("icon-pitch-alignment", "viewport"),
                            iconAllowOverlap(true),
                            iconIgnorePlacement(true),
                            LayoutPropertyValue(
                                "symbol-sort-key",
                                Expression.number(Expression.get("push_sort"))
                            )
                        )
                    }
                )
                style.addLayer(
                    SymbolLayer(
                        "push-traffic-contact-labels",
                        "push-traffic-contact-labels-source"
                    ).apply {
                        // The label sits to the right of its point: left anchor plus an x offset
                        // of 1.45 em, which at 12 pt is about 17.4 px and clears the contact icon.
                        setProperties(
                            textField(Expression.get("push_label")),
                            LayoutPropertyValue("text-font", fontValue),
                            textColor(palette.label),
                            textSize(12f),
                            textHaloColor(Color.argb(220, 8, 20, 26)),
                            textHaloWidth(1.5f),
                            LayoutPropertyValue("text-anchor", "left"),
                            LayoutPropertyValue("text-offset", arrayOf(1.45f, 0f)),
                            LayoutPropertyValue("text-optional", true)
                        )
                        // Below zoom 7 this layer is not drawn, so contact labels appear only when
                        // zoomed in.
                        minZoom = 7f
                    }
                )
                // The site source feeds three layers in order: halo, dot, then label on top.
                style.addSource(GeoJsonSource("push-traffic-site-source", ContactMapFeatures.emptyFeatures()))
                style.addLayer(
                    CircleLayer(
                        "push-traffic-site-halo",
                        "push-traffic-site-source"
                    ).apply {
                        // The halo is a wide circle (radius 18) in the centre colour at 0.30
                        // opacity behind the 8 px dot drawn next.
                        setProperties(
                            circleRadius(18f),
                            circleColor(palette.centre),
                            PaintPropertyValue("circle-opacity", 0.30f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    CircleLayer(
                        "push-traffic-site-dot",
                        "push-traffic-site-source"
                    ).apply {
                        setProperties(
                            circleRadius(8f),
                            circleColor(palette.centre),
                            circleStrokeColor(Color.argb(230, 8, 20, 26)),
                            circleStrokeWidth(2f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                // The shared label helper gets the same palette label colour and font stack as the
                // contact labels.
                style.addLayer(
                    ContactMapFeatures.createLabelLayer(
                        "push-traffic-site-label",
                        "push-traffic-site-source",
                        palette.label,
                        fontValue
                    )
                )
                // The "here" marker repeats the site pattern in white, a little smaller: radius 16
                // for the halo and 7 for the dot.
                style.addSource(GeoJsonSource("push-traffic-here-source", ContactMapFeatures.emptyFeatures()))
                style.addLayer(
                    CircleLayer(
                        "push-traffic-here-halo",
                        "push-traffic-here-source"
                    ).apply {
                        setProperties(
                            circleRadius(16f),
                            circleColor(Color.WHITE),
                            PaintPropertyValue("circle-opacity", 0.28f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    CircleLayer(
                        "push-traffic-here-dot",
                        "push-traffic-here-source"
                    ).apply {
                        setProperties(
                            circleRadius(7f),
                            circleColor(Color.WHITE),
                            circleStrokeColor(Color.argb(230, 8, 20, 26)),
                            circleStrokeWidth(2f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    ContactMapFeatures.createLabelLayer(
                        "push-traffic-here-label",
                        "push-traffic-here-source",
                        palette.label,
                        fontValue
                    )
                )
                // The flag is set before rendering. trafficState is then read again instead of
                // reusing ts, so the newest state goes into the fresh sources; if it is null by
                // now, the layers stay empty.
                o.nudgePending = true
                val current = o.trafficState
                if (current != null) {
                    // Rendering fills the empty sources added above, so it must run after every
                    // addSource in this branch.
                    o.renderTraffic(mapView, current)
                    o.updateSubtitle(mapView, current)
                }
            }

            else -> {
                // Weather branch: recolour and trim the base map, add raster placeholders, storm,
                // site, value and measuring layers, then re-apply the current weather frame.
                val o = target as WeatherRadarOverlay
                // Same staleness guard as the traffic branch, using isDestroyed and comparing
                // styleLoaded with the captured night flag.
                if (o.isDestroyed || selection != o.styleGeneration || o.styleLoaded != night) return
                val palette = o.settings
                // Positional again: site fills five colour slots and text fills three.
                val r = TileBounds(
                    palette.background,
                    palette.site,
                    palette.text,
                    palette.text,
                    palette.site,
                    palette.site,
                    palette.site,
                    palette.text
                )
                // The fourth argument is false when weatherData is null, and otherwise follows its
                // threeD flag.
                MathUtils.applyPalette(
                    style,
                    r,
                    !night,
                    o.weatherData?.threeD == true
                )
                // The day palette runs before the explicit overrides that follow, so for these
                // layer ids the overrides below take effect last.
                if (!night) MathUtils.applyDayPalette(style, r)
                // Each override uses a safe cast, so a layer that is missing or has another type
                // is skipped without error.
                if (!night) {
                    (style.getLayer("background") as? BackgroundLayer)?.setProperties(
                        PaintPropertyValue(
                            "background-color",
                            colorToCssRgba(Color.rgb(91, 116, 78))
                        )
                    )
                    (style.getLayer("water") as? FillLayer)?.setProperties(fillColor(0xFF15394F.toInt()))
                    (style.getLayer("landuse_residential") as? FillLayer)?.setProperties(
                        fillColor(
                            Color.rgb(112, 128, 96)
                        ), fillOpacity(0.76f)
                    )
                    (style.getLayer("landcover_wood") as? FillLayer)?.setProperties(
                        fillColor(
                            Color.rgb(
                                48,
                                102,
                                66
                            )
                        ), fillOpacity(0.68f)
                    )
                    (style.getLayer("park") as? FillLayer)?.setProperties(
                        fillColor(
                            Color.rgb(
                                63,
                                113,
                                70
                            )
                        ), fillOpacity(0.72f)
                    )
                    (style.getLayer("landcover_ice_shelf") as? FillLayer)?.setProperties(
                        fillColor(
                            Color.rgb(220, 232, 228)
                        )
                    )
                }
                // Ids are lowercased with Locale.ROOT before matching, so case in the style does
                // not matter, but entries in the WeatherMapLayers lists must be lowercase to ever
                // match. A hidden layer skips the text restyle through continue.
                for (layer in style.layers) {
                    val name = layer.id.lowercase(Locale.ROOT)
                    if (WeatherMapLayers.roadLayerPrefixes.any { name.startsWith(it) } || name in WeatherMapLayers.roadSymbolLayers || name in WeatherMapLayers.labelClasses) {
                        layer.setProperties(visibility("none"))
                        continue
                    }
                    // Every remaining symbol layer gets white text with a dark halo. The push
                    // symbol layers are added later, so this loop never restyles them; the city
                    // and town layers below are restyled on top of it.
                    if (layer is SymbolLayer) layer.setProperties(
                        textColor(Color.WHITE),
                        textHaloColor(Color.argb(230, 29, 30, 28)),
                        textHaloWidth(1.45f)
                    )
                }
                (style.getLayer("label_city") as? SymbolLayer)?.apply {
                    // Keeps only features whose class is city, whose capital is not 2 and whose
                    // rank is at most 6. Example: a city of rank 7 is dropped, and a rank 4 city
                    // with capital 2 is also dropped.
                    setFilter(
                        Expression.all(
                            Expression.eq(Expression.get("class"), "city"),
                            Expression.neq(Expression.get("capital"), 2),
                            Expression.lte(Expression.number(Expression.get("rank")), 6)
                        )
                    )
                    // Turning off text-transform shows names with their source casing.
                    setProperties(
                        LayoutPropertyValue("text-transform", "none"),
                        textSize(14f)
                    )
                }
                (style.getLayer("label_city_capital") as? SymbolLayer)?.setProperties(
                    LayoutPropertyValue("text-transform", "none"),
                    textSize(15f)
                )
                (style.getLayer("place_city") as? SymbolLayer)?.apply {
                    // Rank window (3, 6]: rank 3 is excluded, ranks 4 to 6 are shown, and rank 7
                    // is excluded.
                    setFilter(
                        Expression.all(
                            Expression.eq(Expression.get("class"), "city"),
                            Expression.gt(Expression.number(Expression.get("rank")), 3),
                            Expression.lte(Expression.number(Expression.get("rank")), 6)
                        )
                    )
                    setProperties(LayoutPropertyValue("text-transform", "none"), textSize(13.5f))
                }
                (style.getLayer("place_city_large") as? SymbolLayer)?.setProperties(
                    LayoutPropertyValue("text-transform", "none"),
                    textSize(15f)
                )
                // Town labels from the named layers appear only from zoom 6.6 up, with the same
                // casing and size treatment as the city labels.
                WeatherMapLayers.townLabelNames.forEach { name ->
                    (style.getLayer(name) as? SymbolLayer)?.apply {
                        minZoom = 6.6f
                        setProperties(LayoutPropertyValue("text-transform", "none"), textSize(12.5f))
                    }
                }
                // Boundary width: ids containing "country" or equal to "boundary_2" get 1.25,
                // every other id in the list gets 0.75. Example: "boundary_3" draws at 0.75.
                WeatherMapLayers.boundaryLayerNames.forEach { name ->
                    (style.getLayer(name) as? LineLayer)?.setProperties(
                        lineColor(Color.argb(190, 42, 40, 33)),
                        lineOpacity(0.76f),
                        lineWidth(if (name.contains("country") || name == "boundary_2") 1.25f else 0.75f)
                    )
                }
                // Day only. The getLayer check keeps a mask that is already in the style from
                // being added again. The mask needs a vector source named "openmaptiles" in the
                // loaded style.
                if (!night && style.getLayer("push-weather-terrain-water-mask") == null) {
                    val mask = FillLayer(
                        "push-weather-terrain-water-mask",
                        "openmaptiles"
                    ).apply {
                        // The fill reads the water source layer of the vector tiles and paints it
                        // fully opaque.
                        sourceLayer = "water"
                        setProperties(
                            fillColor(0xFF15394F.toInt()),
                            fillOpacity(1f)
                        )
                    }
                    // The mask goes beneath the first line layer, or on top if there is none
                    val before = style.layers.firstNotNullOfOrNull { layer ->
                        if (layer is LineLayer) layer.id else null
                    }
                    if (before == null) {
                        style.addLayer(mask)
                    } else {
                        style.addLayerBelow(mask, before)
                    }
                }
                // Re-parsed from the style JSON for the weather labels below.
                val fontValue = StyleFontParser.parseFontStack(style.json)
                // A 2×2 placeholder image on a quad spanning ±1 degree around latitude 0,
                // longitude 0. The quad corners go top-left, top-right, bottom-right, bottom-left.
                // The layer starts hidden.
                val weatherField = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
                style.addSource(
                    ImageSource(
                        "push-weather-field-source",
                        LatLngQuad(
                            LatLng(1.0, -1.0),
                            LatLng(1.0, 1.0),
                            LatLng(-1.0, 1.0),
                            LatLng(-1.0, -1.0)
                        ),
                        weatherField
                    )
                )
                WeatherMapLayers.addRasterLayer(
                    style,
                    RasterLayer(
                        "push-weather-field",
                        "push-weather-field-source"
                    ).apply {
                        // A fade duration of 0 makes each new image replace the old one without a
                        // cross-fade; linear resampling smooths the enlarged pixels.
                        setProperties(
                            rasterOpacity(1f),
                            PaintPropertyValue("raster-resampling", "linear"),
                            PaintPropertyValue("raster-fade-duration", 0f),
                            visibility("none")
                        )
                    }
                )
                weatherField.recycle()
                // The backdrop is a single-colour 2×2 image stretched over latitudes ±85 and
                // longitudes ±179.5. It also starts hidden.
                val satellite = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(Color.rgb(4, 9, 13))
                }
                style.addSource(
                    ImageSource(
                        "push-weather-satellite-backdrop-source",
                        LatLngQuad(
                            LatLng(85.0, -179.5),
                            LatLng(85.0, 179.5),
                            LatLng(-85.0, 179.5),
                            LatLng(-85.0, -179.5)
                        ),
                        satellite
                    )
                )
                WeatherMapLayers.addRasterLayer(
                    style,
                    RasterLayer(
                        "push-weather-satellite-backdrop",
                        "push-weather-satellite-backdrop-source"
                    ).apply {
                        setProperties(
                            rasterOpacity(1f),
                            PaintPropertyValue("raster-resampling", "linear"),
                            PaintPropertyValue("raster-fade-duration", 0f),
                            visibility("none")
                        )
                    }
                )
                satellite.recycle()
                // The coastline strokes the outlines of the same water polygons the mask fills, as
                // a thin dark line.
                val coastline = LineLayer("push-weather-coastline", "openmaptiles").apply {
                    sourceLayer = "water"
                }
                coastline.setProperties(
                    lineColor(Color.argb(195, 38, 37, 30)),
                    lineOpacity(0.78f),
                    lineWidth(1.15f)
                )
                // The coastline goes beneath the first symbol layer, or on top if there is none
                val labelsStart = style.layers.firstNotNullOfOrNull { layer ->
                    if (layer is SymbolLayer) layer.id else null
                }
                if (labelsStart == null) {
                    style.addLayer(coastline)
                } else {
                    style.addLayerBelow(coastline, labelsStart)
                }
                // The storm cone source feeds a translucent fill and an outline drawn above it.
                WeatherMapLayers.addEmptySource(style, "push-weather-storm-cone-source")
                style.addLayer(
                    FillLayer(
                        "push-weather-storm-cone",
                        "push-weather-storm-cone-source"
                    ).apply { setProperties(PaintPropertyValue("fill-color", "#6F7D8E"), fillOpacity(0.28f)) }
                )
                style.addLayer(
                    LineLayer(
                        "push-weather-storm-cone-outline",
                        "push-weather-storm-cone-source"
                    ).apply {
                        setProperties(
                            PaintPropertyValue("line-color", "#B5C0CC"),
                            lineWidth(2.2f),
                            lineOpacity(0.9f)
                        )
                    }
                )
                // The storm track is one line with round caps and joins; its points get their own
                // source and layer above it.
                WeatherMapLayers.addEmptySource(style, "push-weather-storm-track-source")
                style.addLayer(
                    LineLayer(
                        "push-weather-storm-track",
                        "push-weather-storm-track-source"
                    ).apply {
                        setProperties(
                            PaintPropertyValue("line-color", "#FFC928"),
                            lineWidth(3.2f),
                            lineCap("round"),
                            lineJoin("round"),
                            lineOpacity(0.98f)
                        )
                    }
                )
                WeatherMapLayers.addEmptySource(
                    style,
                    "push-weather-storm-track-point-source"
                )
                // Small filled circles mark track points, with a thin stroke and flat to the
                // screen.
                style.addLayer(
                    CircleLayer(
                        "push-weather-storm-track-points",
                        "push-weather-storm-track-point-source"
                    ).apply {
                        setProperties(
                            circleRadius(4.2f),
                            PaintPropertyValue("circle-color", "#FFC928"),
                            PaintPropertyValue("circle-stroke-color", "#B5C0CC"),
                            circleStrokeWidth(0.8f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                // The centre circle takes its fill from each feature's stormColor property, and
                // its stroke from the palette background.
                WeatherMapLayers.addEmptySource(style, "push-weather-storm-centre-source")
                style.addLayer(
                    CircleLayer(
                        "push-weather-storm-centre",
                        "push-weather-storm-centre-source"
                    ).apply {
                        setProperties(
                            circleRadius(6f),
                            PaintPropertyValue("circle-color", Expression.get("stormColor")),
                            circleStrokeColor(palette.background),
                            circleStrokeWidth(2f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                // The storm label shares the centre source and reads push_label. Overlap and
                // ignore-placement keep it visible next to other labels.
                style.addLayer(
                    SymbolLayer(
                        "push-weather-storm-label",
                        "push-weather-storm-centre-source"
                    ).apply {
                        setProperties(
                            textField(Expression.get("push_label")),
                            LayoutPropertyValue("text-font", fontValue),
                            textColor(palette.text),
                            textSize(12f),
                            textHaloColor(palette.background),
                            textHaloWidth(1.6f),
                            LayoutPropertyValue("text-anchor", "left"),
                            LayoutPropertyValue("text-offset", arrayOf(0.9f, 0f)),
                            LayoutPropertyValue("text-allow-overlap", true),
                            LayoutPropertyValue("text-ignore-placement", true)
                        )
                    }
                )
                // Site marker: halo, dot and label share one source, drawn in that order.
                WeatherMapLayers.addEmptySource(style, "push-weather-site-source")
                style.addLayer(
                    CircleLayer("push-weather-site-halo", "push-weather-site-source").apply {
                        setProperties(
                            circleRadius(17f),
                            circleColor(palette.site),
                            PaintPropertyValue("circle-opacity", 0.28f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    CircleLayer("push-weather-site-dot", "push-weather-site-source").apply {
                        setProperties(
                            circleRadius(7.5f),
                            circleColor(palette.site),
                            circleStrokeColor(Color.WHITE),
                            circleStrokeWidth(2.5f),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    SymbolLayer("push-weather-site-label", "push-weather-site-source").apply {
                        // Like the traffic labels, but allowed to overlap other text so the site
                        // name is not hidden.
                        setProperties(
                            textField(Expression.get("push_label")),
                            LayoutPropertyValue("text-font", fontValue),
                            textColor(palette.text),
                            textSize(12f),
                            textHaloColor(Color.argb(225, 8, 20, 26)),
                            textHaloWidth(1.7f),
                            LayoutPropertyValue("text-anchor", "left"),
                            LayoutPropertyValue("text-offset", arrayOf(1.35f, 0f)),
                            LayoutPropertyValue("text-allow-overlap", true),
                            LayoutPropertyValue("text-ignore-placement", true),
                            LayoutPropertyValue("text-optional", true)
                        )
                    }
                )
                // Each value feature draws a coloured pill with text on it, both from one source.
                WeatherMapLayers.addEmptySource(
                    style,
                    "push-weather-values-source"
                )
                style.addLayer(
                    CircleLayer(
                        "push-weather-value-pills",
                        "push-weather-values-source"
                    ).apply {
                        // circle-translate moves the pill 17 px down from its point. With radius
                        // 13.5, it covers 3.5 to 30.5 px below the point.
                        setProperties(
                            circleRadius(13.5f),
                            PaintPropertyValue("circle-color", Expression.get("push_pill_color")),
                            PaintPropertyValue("circle-opacity", 0.96f),
                            circleStrokeColor(Color.argb(150, 34, 32, 25)),
                            circleStrokeWidth(1f),
                            PaintPropertyValue(
                                "circle-translate",
                                arrayOf(0f, 17f)
                            ),
                            circlePitchAlignment("viewport")
                        )
                    }
                )
                style.addLayer(
                    SymbolLayer(
                        "push-weather-values",
                        "push-weather-values-source"
                    ).apply {
                        // The top-anchored text is offset 0.92 em down; at 12.5 pt that is about
                        // 11.5 px, so the text begins inside the pill drawn just above. The halo
                        // is off, since the text sits on the pill colour.
                        setProperties(
                            textField(Expression.get("push_label")),
                            LayoutPropertyValue("text-font", fontValue),
                            textColor(Color.rgb(24, 31, 38)),
                            textSize(12.5f),
                            textHaloColor(Color.TRANSPARENT),
                            textHaloWidth(0f),
                            LayoutPropertyValue("text-anchor", "top"),
                            LayoutPropertyValue("text-offset", arrayOf(0f, 0.92f)),
                            LayoutPropertyValue("text-allow-overlap", true),
                            LayoutPropertyValue("text-ignore-placement", true),
                            LayoutPropertyValue("text-optional", true)
                        )
                    }
                )
                // Measuring tool: area fill, then line, then vertices on top, all in the site
                // colour.
                WeatherMapLayers.addEmptySource(style, "push-weather-measure-area-source")
                style.addLayer(
                    FillLayer(
                        "push-weather-measure-area",
                        "push-weather-measure-area-source"
                    ).apply { setProperties(fillColor(palette.site), fillOpacity(0.22f)) }
                )
                WeatherMapLayers.addEmptySource(style, "push-weather-measure-line-source")
                style.addLayer(
                    LineLayer(
                        "push-weather-measure-line",
                        "push-weather-measure-line-source"
                    ).apply {
                        setProperties(
                            lineColor(palette.site),
                            lineOpacity(0.95f),
                            lineWidth(4f),
                            lineCap("round"),
                            lineJoin("round")
                        )
                    }
                )
                WeatherMapLayers.addEmptySource(style, "push-weather-measure-points-source")
                style.addLayer(
                    CircleLayer(
                        "push-weather-measure-points",
                        "push-weather-measure-points-source"
                    ).apply {
                        setProperties(
                            circleRadius(5.5f),
                            circleColor(palette.text),
                            circleStrokeColor(palette.site),
                            circleStrokeWidth(2f)
                        )
                    }
                )
                // valuesDirty is set even when there is no weather data; the frame re-apply below
                // runs only when weatherData is not null.
                o.valuesDirty = true
                o.weatherData?.let { current ->
                    o.applyWeatherFrame(mapView, current)
                    o.scheduleUpdate(mapView, current, forceEnsureFrames = false)
                    val view = o.hostView
                    // Removing first leaves at most one pending valueRunnable; a 0 ms post runs it
                    // on a later pass of the view's message loop, not inside this callback.
                    view.removeCallbacks(o.valueRunnable)
                    view.postDelayed(o.valueRunnable, 0L)
                }
            }
        }
    }

    /**
     * Only the traffic kind has a named constant; any other kind value takes the weather branch.
     */
    companion object {
        const val KIND_TRAFFIC = 0
    }
}
