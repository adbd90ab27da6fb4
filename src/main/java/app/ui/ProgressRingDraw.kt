package app.ui

import app.theme.ThemeColors

/**
 * Draws a circular progress ring: a full background track and an arc for [progress].
 */
class ProgressRingDraw(@JvmField val colors: ThemeColors, @JvmField val progress: Float) : Function1<s2.d_2, Unit> {
  override fun invoke(draw: s2.d_2) {
    // Stroke width is 18 converted to pixels; the half-width inset keeps the stroke inside the
    // canvas bounds.
    val sw = draw.Y(18f)
    val pad = sw / 2
    val size = af.d_2.c(p2.f_2.d(draw.e()) - sw, p2.f_2.b(draw.e()) - sw)
    val palette = colors
    // Arcs start at -90 degrees, which is twelve o'clock, and sweep clockwise.
    draw.S(palette.track, -90.0f, 360.0f, a.a_2.p(pad, pad), size, s2.h_2(sw, 0.0f, 1, 0, null, 26))
    val value = progress
    // Zero or negative progress draws only the track; progress 0.25 sweeps 90 degrees.
    if (value > 0.0f) {
      draw.S(palette.accent, -90.0f, 360.0f * value, a.a_2.p(pad, pad), size, s2.h_2(sw, 0.0f, 1, 0, null, 26))
    }
  }
}
