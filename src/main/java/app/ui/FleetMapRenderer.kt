/*
 * Rebuilds every overlay on an osmdroid map from a snapshot of fleet data each time the renderer
 * is invoked as a map update callback. One call syncs the tile source and clears the overlay list.
 * It then adds, in order, a trail polyline, an accuracy ring around the selected unit, one marker
 * per located unit, a destination marker and an optional tap overlay, so later overlays draw above
 * earlier ones. Two caller-owned arrays carry centring state across calls, so the map recentres on
 * the first pass and afterwards only when the center key changes.
 */
package app.ui

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import callbacks.BoundCallback
import org.osmdroid.util.GeoPoint
import graphics.Brushes
import org.osmdroid.views.MapView as MapView2
import org.osmdroid.views.overlay.MapEventsOverlay as InfoOverlay
import org.osmdroid.views.overlay.Marker as MarkerOverlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import app.nearby.TaskRunnable
import app.theme.ThemeColors
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase as MapConfig
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Map update callback: redraws the fleet overlays (trail, accuracy ring, unit markers,
 * destination marker and the optional tap overlay) each time it is invoked.
 */
class FleetMapRenderer(
    val tileSource: MapConfig,
    val fleetPoints: List<FleetPoint>,
    val fleetUnits: List<FleetUnit>,
    val destination: GeoPoint?,
    val showScaleBar: Boolean,
    val centeredFlags: BooleanArray,
    val lastCenterKeys: IntArray,
    val centerKey: Int,
    val mapStyle: ThemeColors,
    val selectedUnitId: String?,
    val selectedColor: Int,
    val currentColor: Int,
    val delayedColor: Int,
    val defaultColor: Int,
    val onUnitClick: (FleetUnit) -> Unit,
    val onScaleClick: (GeoPoint) -> Unit,
) : (MapView2) -> Unit {
    override fun invoke(map: MapView2) {
        val ts = tileSource
        val lp = fleetPoints
        val vu = fleetUnits
        val mv = map

        // Switch the tile source only when its name differs from the current one.
        val cur = (mv.tileProvider.tileSource as MapConfig).name()
        // Comparing names avoids calling setTileSource on every redraw when the source is already
        // in use.
        if (cur != ts.name()) mv.setTileSource(ts)

        // Clearing first makes each call a full rebuild; without it, overlays from earlier calls
        // would pile up on the map.
        mv.overlays.clear()

        // Trail polyline through the fleet points.
        if (lp.isNotEmpty()) {
            // The trail is added only when there is at least one point, and it keeps the points in
            // list order.
            mv.overlays.add(
                Polyline(mv, false, false).apply {
                    outlinePaint.color = Color.BLACK
                    outlinePaint.strokeWidth = 10f
                    outlinePaint.style = Paint.Style.STROKE
                    outlinePaint.isAntiAlias = true
                    setPoints(
                        lp.map { GeoPoint(it.lat, it.lon) },
                    )
                    outlinePaint
                    // The black 10-pixel stroke set above is replaced here by the themed route
                    // colour at width 7 and alpha 220, so only these final values take effect.
                    outlinePaint.color = Brushes.toArgb(mapStyle.routeColor)
                    outlinePaint
                    outlinePaint.strokeWidth = 7f
                    outlinePaint
                    outlinePaint.alpha = 220
                },
            )
        }

        // Accuracy ring for the selected unit — circle of 6-degree segments.
        val selected = vu.firstOrNull { it.deviceId == selectedUnitId }
        val selectedPoint = selected?.location()
        val selectedAccuracy = selected?.accuracyM
        // The ring is drawn only for a selected unit that has a location and an accuracy above
        // zero.
        if (selectedPoint != null && selectedAccuracy != null && selectedAccuracy > 0.0) {
            mv.overlays.add(
                Polygon(mv).apply {
                    fillPaint.reset()
                    fillPaint.color = Color.TRANSPARENT
                    fillPaint.style = Paint.Style.FILL
                    outlinePaint.color = Color.BLACK
                    outlinePaint.strokeWidth = 10f
                    outlinePaint.style = Paint.Style.STROKE
                    outlinePaint.isAntiAlias = true
                    setPoints(
                        (0 until 360 step 6).map { deg ->
                            val rad = selectedAccuracy / 6378137.0
                            val az = deg * (Math.PI / 180.0)
                            val la1 = selectedPoint.latitude * (Math.PI / 180.0)
                            val lo1 = selectedPoint.longitude * (Math.PI / 180.0)
                            val la2 = asin(sin(la1) * cos(rad) + cos(la1) * sin(rad) * cos(az))
                            val lo2 = lo1 + atan2(
                                sin(az) * sin(rad) * cos(la1),
                                cos(rad) - sin(la1) * sin(la2),
                            )
                            GeoPoint(
                                la2 / (Math.PI / 180.0),
                                lo2 / (Math.PI / 180.0),
                            )
                        },
                    )
                    // The transparent fill and black 10-pixel outline set above are overridden
                    // here, leaving a fill with alpha 34 of 255 and a route-coloured outline of
                    // width 3.
                    fillPaint.color = Color.argb(34, 57, 179, 255)
                    outlinePaint.color = Brushes.toArgb(mapStyle.routeColor)
                    outlinePaint.strokeWidth = 3f
                },
            )
        }
        // Units whose location() is null are skipped and get no marker.
        vu.forEach { unit ->
            val point = unit.location() ?: return@forEach
            // Each unit is drawn as a filled circle with a dark border; the selected one is larger.
            mv.overlays.add(
                MarkerOverlay(mv).apply {
                    setPosition(point)
                    // An anchor of (0.5, 0.5) centres the circle on the unit's position.
                    setAnchor(0.5f, 0.5f)
                    icon = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        val isSelected = unit.deviceId == selectedUnitId
                        // Selection takes priority over availability, so a selected delayed unit
                        // still uses selectedColor; units that are neither CURRENT nor DELAYED get
                        // defaultColor.
                        setColor(
                            when {
                                isSelected -> selectedColor
                                unit.availability() == AvailabilityStatus.CURRENT -> currentColor
                                unit.availability() == AvailabilityStatus.DELAYED -> delayedColor
                                else -> defaultColor
                            },
                        )
                        setStroke(
                            if (isSelected) 7 else 4,
                            Color.argb(235, 8, 10, 14),
                        )
                        // The selected unit is 40 by 40 pixels with a 7-pixel border; all others
                        // are 30 by 30 with a 4-pixel border.
                        setSize(
                            if (unit.deviceId == selectedUnitId) 40 else 30,
                            if (unit.deviceId == selectedUnitId) 40 else 30,
                        )
                    }
                    title = unit.displayName()
                    snippet = buildString {
                        append(FleetLabels.statusLabel(unit.availability()))
                        // Battery is appended only when batteryPct is not null, and toInt
                        // truncates, so 87.9 shows as "Battery 87%".
                        unit.batteryPct?.let { append(" · Battery ${it.toInt()}%") }
                    }
                    // The click listener is built from onUnitClick and this unit.
                    setOnMarkerClickListener(BoundCallback(20, onUnitClick, unit))
                },
            )
        }

        // Destination marker.
        destination?.let { dst ->
            mv.overlays.add(
                MarkerOverlay(mv).apply {
                    setPosition(dst)
                    // An anchor of (0.5, 1) puts the bottom centre of the 34-pixel circle on the
                    // destination, unlike the unit markers, which are centred.
                    setAnchor(0.5f, 1f)
                    icon = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Brushes.toArgb(mapStyle.destinationColor))
                        setStroke(5, Color.WHITE)
                        setSize(34, 34)
                    }
                    title = "Route destination"
                },
            )
        }

        // When showScaleBar is true, a map events overlay wrapping onScaleClick in a
        // MapTapReceiver is added after all the other overlays.
        if (showScaleBar) {
            mv.overlays.add(
                InfoOverlay(MapTapReceiver(onScaleClick)).apply {
                },
            )
        }

        // Re-center once per center key, using the destination and all unit positions.
        val pts: List<GeoPoint> = listOfNotNull(destination) + vu.mapNotNull { it.location() }
        // On the first call centeredFlags[0] is false, so centring runs; later calls with the same
        // centerKey skip it, and changing centerKey from 3 to 4 runs it once more. With no
        // destination and no located units, nothing is recorded, so a later call that has points
        // still centres.
        if ((!centeredFlags[0] || lastCenterKeys[0] != centerKey) && pts.isNotEmpty()) {
            centeredFlags[0] = true
            lastCenterKeys[0] = centerKey
            // Posting defers the task to the map view's message queue, so it runs after this call
            // returns and the new overlays are in place.
            mv.post(TaskRunnable(12, pts, mv))
        }

        // Requests a redraw so the rebuilt overlays appear.
        mv.invalidate()
    }
}
