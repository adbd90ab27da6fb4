/*
 * Draws a round drop target whose contentDescription tells the user to release on it to turn off
 * floating push-to-talk. setArmed switches between a resting look and an armed one with a 43 dp
 * circle instead of 38 dp and an inner ring, and redraws only when the value changes. All geometry
 * is measured in dp from the view's centre and scaled by the supplied density.
 */
package tt.push.app.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

// Round trash target with a bin icon; it grows and gains a ring while armed.
class OverlayTrashView(context: Context, private val density: Float) : View(context) {
    /**
     * One Paint is reused for every shape, so each step sets its style and colour again before
     * drawing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var armed = false

    init {
        // Raises the view in z-order above lower-elevation siblings and gives it a shadow.
        elevation = 16f * density
        contentDescription = "Release to turn off floating push-to-talk"
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // With density 2, the radius is 86 px when armed and 76 px otherwise.
        val rr = (if (armed) 43f else 38f) * density
        paint.style = Paint.Style.FILL
        paint.color = if (armed) 0xFFFF3158.toInt() else 0xFFD71948.toInt()
        canvas.drawCircle(cx, cy, rr, paint)
        if (armed) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 3f * density
            paint.color = Color.WHITE.withAlpha(0.75f)
            // The ring is inset by 2 dp, so the outer edge of its 3 dp stroke sits at rr minus 0.5
            // dp, inside the fill.
            canvas.drawCircle(cx, cy, rr - 2f * density, paint)
        }
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f * density
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        // The bin body is 22 dp square and runs from cy-8 to cy+14, so the icon sits slightly
        // below centre.
        canvas.drawRoundRect(
            RectF(cx - 11f * density, cy - 8f * density, cx + 11f * density, cy + 14f * density),
            3f * density,
            3f * density,
            paint,
        )
        // The lid is 30 dp wide at cy-12, just above the body.
        canvas.drawLine(cx - 15f * density, cy - 12f * density, cx + 15f * density, cy - 12f * density, paint)
        // The handle's top is at cy-17, and its slanted sides meet the lid at ±8 dp.
        canvas.drawLine(cx - 6f * density, cy - 17f * density, cx + 6f * density, cy - 17f * density, paint)
        canvas.drawLine(cx - 6f * density, cy - 17f * density, cx - 8f * density, cy - 12f * density, paint)
        canvas.drawLine(cx + 6f * density, cy - 17f * density, cx + 8f * density, cy - 12f * density, paint)
        // The two ribs inside the body run from cy-3 to cy+8.
        canvas.drawLine(cx - 4f * density, cy - 3f * density, cx - 4f * density, cy + 8f * density, paint)
        canvas.drawLine(cx + 4f * density, cy - 3f * density, cx + 4f * density, cy + 8f * density, paint)
    }

    fun setArmed(value: Boolean) {
        // Repeated calls with the same value skip the invalidate.
        if (armed == value) return
        armed = value
        invalidate()
    }
}
