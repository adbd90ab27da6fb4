/*
 * Draws a circular identity badge from an OverlayTargetUi: a tinted disc, then either the avatar
 * bitmap clipped to the circle or a centred text glyph, an outline ring, and an optional status
 * dot at the lower right. bind stores the model and requests a redraw, and onDraw draws nothing
 * until bind has been called. One Paint and one Path are reused on every draw, so each step sets
 * the style and colour it needs.
 */
package tt.push.app.voice

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import kotlin.math.min

internal class OverlayIdentityView(context: Context, private val density: Float) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private var model: OverlayTargetUi? = null

    fun bind(value: OverlayTargetUi) {
        model = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val value = model ?: return
        val cx = width / 2f
        val cy = height / 2f
        val ring = density * 1.5f
        // The radius leaves room for the ring's stroke; for a 48 by 40 px view at density 2,
        // radius = 20 − 3 = 17.
        val radius = min(width, height) / 2f - ring

        paint.style = Paint.Style.FILL
        paint.color = withAlpha(value.avatarColor, 0.24f)
        canvas.drawCircle(cx, cy, radius, paint)
        value.avatar?.let { bitmap ->
            paint.alpha = 255
            clip.reset()
            clip.addCircle(cx, cy, radius, Path.Direction.CW)
            // The clip is saved and restored so that it applies only to the bitmap; the ring and
            // status dot are drawn unclipped.
            canvas.save()
            canvas.clipPath(clip)
            canvas.drawBitmap(
                bitmap, centreCrop(bitmap),
                RectF(cx - radius, cy - radius, cx + radius, cy + radius), paint,
            )
            canvas.restore()
        } ?: run {
            paint.color = value.avatarColor
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            paint.textSize = density * if (value.glyph == "#") 22f else 14f
            // Moves the baseline so the text is centred vertically: with ascent −20 and descent 6,
            // y = cy + 7.
            val y = cy - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(value.glyph, cx, y, paint)
        }

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ring
        paint.color = withAlpha(value.avatarColor, 0.88f)
        canvas.drawCircle(cx, cy, radius, paint)

        value.statusColor?.let { status ->
            val gap = density * 5.2f
            // 0.70 of the radius on each axis puts the dot about 0.99 radius from the centre, so
            // it sits on the ring at the lower right.
            val pipCx = cx + radius * .70f
            val pipCy = cy + radius * .70f
            paint.style = Paint.Style.FILL
            paint.color = -233367008 // dark halo behind the status dot
            canvas.drawCircle(pipCx, pipCy, gap + density * 2f, paint)
            paint.color = status.toInt()
            canvas.drawCircle(pipCx, pipCy, gap, paint)
        }
    }

    /**
     * Takes the largest centred square: a 200 by 120 bitmap gives edge 120, left 40, top 0, so
     * Rect(40, 0, 160, 120).
     */
    private fun centreCrop(bitmap: Bitmap): Rect {
        val edge = min(bitmap.width, bitmap.height)
        val left = (bitmap.width - edge) / 2
        val top = (bitmap.height - edge) / 2
        return Rect(left, top, left + edge, top + edge)
    }
}
