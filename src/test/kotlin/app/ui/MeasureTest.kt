/*
 * Checks MeasureOverlay on an osmdroid MapView at zoom 14 around a fixed centre. Each tap is
 * turned into screen pixels through the map's projection and handed to onSingleTapConfirmed, and
 * the text last given to the callback is read back. With no mode set, a tap returns false; in
 * DISTANCE mode the text is a path length, and in AREA mode it is the area of the polygon the taps
 * enclose.
 */
package app.ui

import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Measuring on the map: taps collect points, the overlay reports the distance along them or the area they enclose. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MeasureTest {
    @Test
    fun tapsMeasureADistanceAndAnArea() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val map = MapView(activity)
        activity.setContentView(map)
        map.controller.setZoom(14.0)
        map.controller.setCenter(GeoPoint(51.505, -0.1125))
        // Idling the main looper lets the map lay out, so its projection gives real pixel
        // positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        var result = ""
        val overlay = MeasureOverlay(0xFF0000FF.toInt(), 0xFFFFFFFF.toInt()) { result = it }
        map.overlays.add(overlay)
        fun tap(lat: Double, lon: Double): Boolean {
            val p = map.projection.toPixels(GeoPoint(lat, lon), Point())
            val t = SystemClock.uptimeMillis()
            return overlay.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0), map)
        }

        // Off, a tap is left to the map.
        assertFalse(tap(51.5, -0.12))
        overlay.mode = MeasureType.DISTANCE
        tap(51.5, -0.12)
        assertEquals("Tap two or more points", result)
        tap(51.5, -0.105)
        // At latitude 51.5, 0.015° of longitude is about 0.015 × 111.3 km × cos 51.5° ≈ 1.04 km,
        // shown with one decimal as 1.0 km.
        assertEquals("1.0 km", result)
        tap(51.5, -0.1)
        // Another 0.005° east brings the path to 0.02°, about 1.39 km, shown as 1.4 km.
        assertEquals("1.4 km", result)

        overlay.mode = MeasureType.AREA
        // The distance points are cleared so the area is built only from the taps that follow.
        overlay.points.clear()
        tap(51.5, -0.12)
        tap(51.5, -0.105)
        assertEquals("Tap three or more points", result)
        // This tap, due north of the first, closes the triangle; half of 1.04 × 1.11 gives the
        // 0.58 km² checked below.
        tap(51.51, -0.12)
        // A right triangle of about 1.04 km by 1.11 km.
        assertEquals(0.58, result.removeSuffix(" km²").toDouble(), 0.011)
    }
}
