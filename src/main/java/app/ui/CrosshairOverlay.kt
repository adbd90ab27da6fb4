/*
 * Draws a crosshair at the centre of the map canvas, but only while it is set visible: a circle of
 * radius 14 and four strokes that run from 8 to 25 units out from the centre.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

class CrosshairOverlay(color: Int) : Overlay() {
    private var visible = false
    private val paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f; this.color = color }
    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        // Hidden is the default until setVisible(true) is called, so nothing is drawn at first.
        if (!visible) return
        val x = canvas.width / 2f;
        val y = canvas.height / 2f;
        val r = 14f;
        val g = 8f
        canvas.drawCircle(x, y, r, paint);canvas.drawLine(x - 25, y, x - g, y, paint);canvas.drawLine(
            x + g,
            y,
            x + 25,
            y,
            paint
        );canvas.drawLine(x, y - 25, x, y - g, paint);canvas.drawLine(x, y + g, x, y + 25, paint)
    }

    fun setVisible(v: Boolean) {
        visible = v
    }
}
