package app.nearby

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * A task posted to a view. Kind 12 moves the [target] map onto the [subject] points: one point is
 * centred at street zoom, several are fitted into view with a margin.
 */
class TaskRunnable(val kind: Int, val subject: Any?, val target: Any?) : Runnable {
    override fun run() {
        val points = subject as List<GeoPoint>
        val map = target as MapView
        // Fitting needs the view's size: a map not laid out yet (a new view) is moved once it is.
        if (map.width <= 128 || map.height <= 128) {
            map.addOnFirstLayoutListener { _, _, _, _, _ -> if (map.width > 128 && map.height > 128) run() }
            return
        }
        if (points.size == 1) {
            map.controller.setZoom(15.0)
            map.controller.setCenter(points[0])
        } else {
            map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points), false, 64)
        }
    }
}
