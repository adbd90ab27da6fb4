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
        if (points.size == 1) {
            map.controller.setZoom(15.0)
            map.controller.setCenter(points[0])
        } else {
            map.zoomToBoundingBox(BoundingBox.fromGeoPoints(points), false, 64)
        }
    }
}
