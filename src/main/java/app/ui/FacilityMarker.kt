/*
 * Draws one org facility on a map canvas as a filled dot with a dark border, a translucent outer
 * ring, an optional red highlight ring and an optional shadowed text label. The setters only store
 * state, and nothing appears until the overriding draw method runs. That method draws nothing at
 * all while no facility has been set. The Paint objects are created once and reused on every draw,
 * with the shared ring paint recoloured each time.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import push.app.core.OrgFacility

/** A labelled org-facility dot. */
class FacilityMarker(
    private val color: Int,
    labelColor: Int,          // label text colour
) : ff.g_2() {

    private var facility: OrgFacility? = null
    private var highlighted = false
    private var labelVisible = true
    private val point = Point()

    fun setFacility(facility: OrgFacility) { this.facility = facility }
    fun setHighlighted(on: Boolean) { highlighted = on }
    fun setLabelVisible(on: Boolean) { labelVisible = on }

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.5f
    }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.5f
        color = Color.argb(210, 8, 20, 26)
    }
    private val labelFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = labelColor
        textSize = 32f
        isFakeBoldText = true
    }
    // Dark shadow drawn one pixel behind [labelFill] for contrast.
    private val labelShadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(190, 0, 0, 0)
        textSize = 32f
        isFakeBoldText = true
    }

    override fun a(canvas: Canvas, mv: ef.r_2) {
        val facility = facility ?: return
        val p = mv.projection
        // Project the facility's position to screen pixels.
        val mapSize = p.n
        val wrapX = p.l
        point.x = df.u_2.j(p.g(df.u_2.e(facility.lon, mapSize, wrapX), wrapX))
        val wrapY = p.m
        point.y = df.u_2.j(p.h(df.u_2.f(facility.lat, mapSize, wrapY), wrapY))
        val x = point.x.toFloat()
        val y = point.y.toFloat()
        fill.color = color
        canvas.drawCircle(x, y, 12f, fill)
        canvas.drawCircle(x, y, 12f, border)
        // Setting a Paint's color also replaces its alpha with the colour's own, so alpha must be
        // set after color on every draw; here the 22px ring ends up 150/255 opaque whatever alpha
        // the marker colour carries.
        ring.color = color
        ring.alpha = 150
        canvas.drawCircle(x, y, 22f, ring)
        // The highlight reuses the same ring paint, recoloured red, at radius 30 so it sits
        // outside the 22px ring.
        if (highlighted) {
            ring.color = 0xFFE0453E.toInt()
            ring.alpha = 230
            canvas.drawCircle(x, y, 30f, ring)
        }
        if (!labelVisible) return
        // Prefer the facility code; fall back to the name when it is blank.
        val base = facility.code.ifBlank { facility.name }
        // The label is capped at 14 characters, so a 20-character code shows only its first 14.
        val name = base.take(14)
        // The shadow is drawn first, one pixel right and down, so the fill text lands on top of
        // it.
        canvas.drawText(name, x + 28f, y + 11f, labelShadow)
        canvas.drawText(name, x + 27f, y + 10f, labelFill)
    }
}
