/*
 * Shades the parts of the map where the sun is not above the horizon. When enabled, draw splits
 * the canvas into 28-pixel cells and maps each cell centre to a latitude and longitude through the
 * map projection. It then works out the sun's height from the current UTC time and fills the cell
 * if the sun is at or below the horizon.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import java.time.Instant
import java.time.ZoneOffset
import kotlin.math.cos
import kotlin.math.sin

class NightShadeOverlay : Overlay() {
    /**
     * Defaults to false, so draw does nothing until a caller sets it through the setter exposed to
     * Java as setShadeEnabled.
     */
    @set:JvmName("setShadeEnabled") var enabled: Boolean = false
    private val shadePaint = Paint().apply {
        // An alpha of 70 out of 255 darkens the map but leaves it readable.
        color = Color.argb(70, 7, 16, 35)
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (!enabled) return
        val now = System.currentTimeMillis()
        // The last cell in a row or column can run past the canvas edge. For example, a 1080-pixel
        // width starts its last cell at 1064 and ends it at 1092.
        for (y in 0 until canvas.height step 28) {
            for (x in 0 until canvas.width step 28) {
                // Adding 14 samples the centre of the 28-pixel cell.
                val point = mapView.projection.fromPixels(x + 14, y + 14, null, false)
                val lat = point.latitude
                val lon = point.longitude
                // Every cell uses the one `now` read before the loops, so all cells share the same
                // instant.
                val zoned = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC)
                val hour = zoned.hour + zoned.minute / 60.0 + zoned.second / 3600.0
                // Approximate equation of time and solar declination for the cell centre
                val gamma = 2.0 * Math.PI / 365.0 * (zoned.dayOfYear - 1 + (hour - 12) / 24.0)
                // The result is in minutes, because it is added to hour * 60 below.
                val eot = 229.18 * (
                    0.000075
                        + 0.001868 * cos(gamma)
                        - 0.032077 * sin(gamma)
                        - 0.014615 * cos(2 * gamma)
                        - 0.040849 * sin(2 * gamma)
                    )
                // The declination is in radians, because it goes straight into sin and cos.
                val decl = (
                    0.006918
                        - 0.399912 * cos(gamma)
                        + 0.070257 * sin(gamma)
                        - 0.006758 * cos(2 * gamma)
                        + 0.000907 * sin(2 * gamma)
                        - 0.002697 * cos(3 * gamma)
                        + 0.00148 * sin(3 * gamma)
                    )
                // Each degree of longitude adds 4 minutes. The double modulo keeps negative totals
                // in [0, 1440): -500 % 1440 is -500, plus 1440 gives 940, and 940 % 1440 is 940.
                val minutes = ((hour * 60.0 + eot + 4.0 * lon) % 1440.0 + 1440.0) % 1440.0
                // At 720 minutes (solar noon) this gives an hour angle of 0. At 0 or 1440 minutes
                // it gives ±180 degrees.
                val hourAngle = Math.toRadians(minutes / 4.0 - 180.0)
                val latRad = Math.toRadians(lat)
                val cosZenith = sin(latRad) * sin(decl) + cos(latRad) * cos(decl) * cos(hourAngle)
                // Shade the cell when the sun is not above the horizon
                if (!(cosZenith > 0.0)) {
                    // The negated comparison also shades a cell whose cosZenith is NaN.
                    canvas.drawRect(x.toFloat(), y.toFloat(), (x + 28).toFloat(), (y + 28).toFloat(), shadePaint)
                }
            }
        }
    }
}
