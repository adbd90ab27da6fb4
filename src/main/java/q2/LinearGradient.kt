package q2

import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isFinite
import q2.o0_2
import android.graphics.LinearGradient as NativeLinearGradient

/**
 * A shader brush that draws a linear gradient from [start] to [end].
 *
 * A coordinate of [start] or [end] that is positive infinity is replaced by the
 * width or height of the area being drawn.
 */
class LinearGradient(
    /**
     * The colors to be distributed between the two points
     */
    val colors: List<Any>,
    stops: ArrayList<Float?>?,
    /**
     * Starting point of the gradient
     */
    val start: Offset,
    /**
     * Ending point of the gradient
     */
    val end: Offset,
) : ShaderBrush() {
    /**
     * Optional list of stop offsets, checked against [colors] before the shader is made
     */
    val stops: List<Float?>? = stops

    /**
     * Only positive infinity is resolved, and finite points pass through unchanged. Example: start
     * (0, 0) and end (inf, inf) on a 200 by 100 area give (0, 0) to (200, 100).
     */
    override fun createShader(size: Size): Shader {
        val fromX = if (start.x == Float.POSITIVE_INFINITY) size.width else start.x
        val fromY = if (start.y == Float.POSITIVE_INFINITY) size.height else start.y
        val toX = if (end.x == Float.POSITIVE_INFINITY) size.width else end.x
        val toY = if (end.y == Float.POSITIVE_INFINITY) size.height else end.y
        val startOffset = Offset(fromX, fromY)
        val endOffset = Offset(toX, toY)
        // Stops are checked against colors before any native shader is created.
        o0_2.E(colors, stops)

        // CLAMP extends the first and last colors beyond the start and end points.
        return NativeLinearGradient(
            startOffset.x,
            startOffset.y,
            endOffset.x,
            endOffset.y,
            o0_2.s(colors),
            o0_2.t(stops, colors),
            Shader.TileMode.CLAMP,
        )
    }

    /**
     * Equality ignores the draw size, since infinite points are resolved only in createShader.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinearGradient) return false

        if (colors != other.colors) return false
        if (stops != other.stops) return false
        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = colors.hashCode()
        result = 31 * result + (stops?.hashCode() ?: 0)
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + 0 // tile mode, always clamp
        return result
    }

    override fun toString(): String {
        // Non-finite points are left out of the text, and the tile mode is always reported as
        // Clamp.
        val startValue = if (start.isFinite) "start=$start, " else ""
        val endValue = if (end.isFinite) "end=$end, " else ""

        return "LinearGradient(colors=$colors, stops=$stops, $startValue${endValue}tileMode=Clamp)"
    }
}
