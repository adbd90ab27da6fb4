package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors

/**
 * Draws a circular progress ring: a full background track and an arc for [progress].
 */
class ProgressRingDraw(@JvmField val colors: ThemeColors, @JvmField val progress: Float) : Function1<DrawScope, Unit> {
  override fun invoke(draw: DrawScope) {
    // Stroke width is 18 converted to pixels; the half-width inset keeps the stroke inside the
    // canvas bounds.
    val sw = with(draw) { 18f.dp.toPx() }
    val pad = sw / 2
    val size = Size(draw.size.width - sw, draw.size.height - sw)
    val palette = colors
    // Arcs start at -90 degrees, which is twelve o'clock, and sweep clockwise.
    draw.drawArc(palette.track, -90.0f, 360.0f, false, Offset(pad, pad), size, style = Stroke(sw, cap = StrokeCap.Round))
    val value = progress
    // Zero or negative progress draws only the track; progress 0.25 sweeps 90 degrees.
    if (value > 0.0f) {
      draw.drawArc(palette.accent, -90.0f, 360.0f * value, false, Offset(pad, pad), size, style = Stroke(sw, cap = StrokeCap.Round))
    }
  }
}
