/*
 * Map overlay for measuring. While a mode is set, each confirmed single tap becomes a geographic
 * point, and the points are drawn as a line that is closed and filled for an area of three or
 * more. After each tap a formatted distance or area string goes to onResult. The mode and the
 * public points list are the shared state. Only a tap triggers both a report and an invalidate, so
 * changes made to either from outside show only after reportMeasurement is called and the map
 * redraws.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.MotionEvent
import kotlin.math.pow
import kotlin.math.roundToInt
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

/** Tap-to-measure overlay: collects map points on tap and reports distance or area. */
class MeasureOverlay(
    lineColor: Int,
    fillColor: Int,
    private val onResult: (String) -> Unit,
) : Overlay() {

    /**
     * While null, draw skips everything and taps return false, so they are left unconsumed.
     */
    var mode: MeasureType? = null  // null = off
    val points = mutableListOf<GeoPoint>()
    /**
     * Reused for every projection in draw, so no Point is allocated per vertex.
     */
    private val scratchPoint = Point()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = lineColor; style = Paint.Style.STROKE; strokeWidth = 5f; strokeJoin = Paint.Join.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The fill takes the line colour's RGB at alpha 58 of 255, about 23% opacity. The
        // fillColor parameter colours the vertex dots instead.
        color = Color.argb(58, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)); style = Paint.Style.FILL
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor; style = Paint.Style.FILL }
    private val path = Path()

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (mode == null || points.isEmpty()) return
        path.reset()
        points.forEachIndexed { i, gp ->
            mapView.projection.toPixels(gp, scratchPoint)
            if (i == 0) path.moveTo(scratchPoint.x.toFloat(), scratchPoint.y.toFloat())
            else path.lineTo(scratchPoint.x.toFloat(), scratchPoint.y.toFloat())
        }
        // With fewer than three points, an area is drawn as an open line with no fill.
        if (mode == MeasureType.AREA && points.size >= 3) path.close()
        if (mode == MeasureType.AREA && points.size >= 3) canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, linePaint)
        // Dots are drawn after the line so they sit on top, each filled and then outlined in the
        // line paint.
        points.forEach { gp ->
            mapView.projection.toPixels(gp, scratchPoint)
            canvas.drawCircle(scratchPoint.x.toFloat(), scratchPoint.y.toFloat(), 7f, pointPaint)
            canvas.drawCircle(scratchPoint.x.toFloat(), scratchPoint.y.toFloat(), 7f, linePaint)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
        if (mode == null) return false
        // Screen pixels are converted back to latitude and longitude with the current projection.
        val g = mapView.projection.fromPixels(e.x.roundToInt(), e.y.roundToInt())
        points += GeoPoint(g.latitude, g.longitude)
        reportMeasurement()
        mapView.invalidate()
        // Consuming the tap keeps it from reaching other handlers while a mode is set.
        return true
    }

    fun reportMeasurement() {
        val text = when (mode) {
            MeasureType.DISTANCE -> {
                if (points.size < 2) "Tap two or more points"
                else {
                    var dist = 0.0
                    for (i in 0 until points.size - 1) {
                        val a = points[i]; val b = points[i + 1]
                        val dLat = Math.toRadians(b.latitude - a.latitude)
                        val dLon = Math.toRadians(b.longitude - a.longitude)
                        // Haversine per segment with an Earth radius of 6371 km, where min stops
                        // rounding from passing a value above 1 to asin. For 0.01 degrees of
                        // longitude on the equator, h is about 7.6e-9 and the segment is about
                        // 1.11 km.
                        val h = Math.sin(dLat / 2).pow(2) +
                            Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) *
                            Math.sin(dLon / 2).pow(2)
                        dist += 2 * 6371 * Math.asin(Math.min(1.0, Math.sqrt(h)))
                    }
                    when {
                        // Under 1 km this shows whole metres, so 0.4567 km becomes 457 m. Under
                        // 100 km it shows one decimal, and above that whole kilometres.
                        // String.format uses the default locale's decimal separator.
                        dist < 1.0  -> "${(dist * 1000).roundToInt()} m"
                        dist < 100  -> String.format("%.1f km", dist)
                        else        -> "${dist.roundToInt()} km"
                    }
                }
            }
            MeasureType.AREA -> {
                if (points.size < 3) "Tap three or more points"
                else {
                    // Each vertex is projected onto a flat plane in kilometres, with longitude
                    // scaled by the cosine of the mean latitude, and the shoelace cross products
                    // are then summed. The approximation loosens as the polygon spans more
                    // latitude.
                    val meanLat = Math.toRadians(points.map { it.latitude }.average())
                    var area = 0.0
                    for (i in points.indices) {
                        // The index wraps so the last vertex pairs with the first, closing the
                        // polygon.
                        val a = points[i]; val b = points[(i + 1) % points.size]
                        val ax = Math.toRadians(a.longitude) * 6371 * Math.cos(meanLat)
                        val ay = Math.toRadians(a.latitude) * 6371
                        val bx = Math.toRadians(b.longitude) * 6371 * Math.cos(meanLat)
                        val by = Math.toRadians(b.latitude) * 6371
                        area += ax * by - bx * ay
                    }
                    // abs makes clockwise and anticlockwise tap orders give the same area. A 1 km
                    // by 1 km square gives a cross sum of plus or minus 2, which shows as 1.00
                    // km².
                    val km2 = Math.abs(area) / 2
                    when {
                        km2 < 1.0 -> String.format("%.2f km²", km2)
                        km2 < 100 -> String.format("%.1f km²", km2)
                        else      -> "${km2.roundToInt()} km²"
                    }
                }
            }
            // With no mode, an empty string is still sent to onResult.
            null -> ""
        }
        onResult(text)
    }
}
