/*
 * Draws the button from the last bound state: it works out an effective state, picks the ring and
 * fill colours by precedence, then strokes a microphone glyph on top. A disabled button overrides
 * every state with grey, and its glyph is drawn in translucent white. Setting locallyPressed
 * redraws at once, while bind also derives accessibilityTalking, which is not read when drawing.
 */
package tt.push.app.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import kotlin.math.min

/** Compact microphone button whose ring and fill follow the overlay's presentation state. */
internal class OverlayMicView(context: Context, private val density: Float) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var state = OverlayPresentation.IDLE
    private var enabledForVoice = true
    private var accent = 0xFFFF7A00.toInt()

    /**
     * Changes the drawing only while the bound state is IDLE.
     */
    var locallyPressed = false
        set(value) { field = value; invalidate() }
    var accessibilityTalking = false

    fun bind(newState: OverlayPresentation, enabledForVoice: Boolean, accent: Int) {
        state = newState
        this.enabledForVoice = enabledForVoice
        this.accent = accent
        // Only the bound state counts here; locallyPressed does not.
        accessibilityTalking = newState == OverlayPresentation.TRANSMITTING || newState == OverlayPresentation.REQUESTING
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(width, height) / 2f - density * 2f
        // A press while idle is drawn with the REQUESTING look.
        val effective = if (locallyPressed && state == OverlayPresentation.IDLE) OverlayPresentation.REQUESTING else state
        val disabled = 0xFF8B919C.toInt()
        // TRANSMITTING, REQUESTING and IDLE all get the accent ring and are told apart only by
        // their fill.
        val ring = when {
            !enabledForVoice -> disabled
            effective == OverlayPresentation.BUSY -> 0xFFFF5D5D.toInt()
            effective == OverlayPresentation.RECEIVING -> 0xFF2FD4DE.toInt()
            else -> accent
        }
        // Fill strength marks the state: solid accent while transmitting, accent at 28% alpha
        // while requesting, and a dark fill when idle.
        val fill = when {
            !enabledForVoice -> withAlpha(disabled, .10f)
            effective == OverlayPresentation.TRANSMITTING -> accent
            effective == OverlayPresentation.REQUESTING -> withAlpha(accent, .28f)
            effective == OverlayPresentation.RECEIVING -> withAlpha(0xFF2FD4DE.toInt(), .24f)
            effective == OverlayPresentation.BUSY -> withAlpha(0xFFFF5D5D.toInt(), .20f)
            else -> 0xFF13161B.toInt()
        }

        paint.style = Paint.Style.FILL
        paint.color = fill
        canvas.drawCircle(cx, cy, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density * 2.5f
        paint.color = ring
        canvas.drawCircle(cx, cy, radius, paint)

        paint.color = if (enabledForVoice) Color.WHITE else withAlpha(Color.WHITE, .38f)
        paint.strokeWidth = density * 2.2f
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        // The mic glyph is a 9 dp wide rounded capsule from 10 dp above the centre to 4 dp below
        // it, over a cradle arc, a stem and a 10 dp base line.
        val capsule = RectF(cx - density * 4.5f, cy - density * 10f, cx + density * 4.5f, cy + density * 4f)
        canvas.drawRoundRect(capsule, density * 5f, density * 5f, paint)
        // Angles run clockwise from three o'clock, so sweeping from 0 through 180 degrees draws
        // the lower half of the oval as the cradle.
        canvas.drawArc(RectF(cx - density * 9f, cy - density * 3f, cx + density * 9f, cy + density * 10f), 0f, 180f, false, paint)
        canvas.drawLine(cx, cy + density * 10f, cx, cy + density * 15f, paint)
        canvas.drawLine(cx - density * 5f, cy + density * 15f, cx + density * 5f, cy + density * 15f, paint)
    }
}
