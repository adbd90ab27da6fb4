/*
 * Draws three anti-aliased grey dots of radius 1.25 dp, spaced 4 dp apart and centred in the view,
 * with density converting dp to pixels.
 */
package tt.push.app.voice

import android.graphics.Paint

/** Three small dots stacked vertically, drawn as a drag grip. */
internal class GripDotsView(
    context: android.content.Context,
    private val density: Float,
) : android.view.View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x998B919C.toInt()
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)
        val spacing = 4f * density
        val radius = 1.25f * density
        val centerX = width / 2f
        // The middle dot sits at the vertical centre. With density 2, the dots fall 8 px above the
        // centre, at it, and 8 px below.
        val firstY = height / 2f - spacing
        repeat(3) { index ->
            canvas.drawCircle(centerX, firstY + index * spacing, radius, paint)
        }
    }
}
