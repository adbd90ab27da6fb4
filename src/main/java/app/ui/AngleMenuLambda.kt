/*
 * Draws a small control whose look depends on kind. Kind 0 builds a padded column holding a header
 * row with "VIEW ANGLE" and the zoom value as whole degrees, then a slider over 0 to 60 wired to
 * the callback passed as content, then a footer row with "OVERHEAD" and "3D" captions. Any other
 * kind draws zoom as a multiplier label such as "2x", coloured from a ThemeColors passed as
 * content. Both branches test bits of the changed int first and may return before drawing
 * anything.
 */
package app.ui

import app.theme.ThemeColors
import kotlin.math.roundToInt

/**
 * zoom serves both branches: it is the angle in degrees for kind 0 and the multiplier for every
 * other kind. content must match kind, or the cast throws ClassCastException.
 */
class AngleMenuLambda(private val zoom: Float, private val content: Any, private val kind: Int) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?) {
        when (kind) {
            // This branch sets up three nodes with the same factory and the same setter sequence:
            // the outer column padded 16 by 8, then the header row, then the footer row. Only the
            // policy and the modifier differ between them.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onZoomChange = content as (Float) -> Unit
                val composer = composerArg as x1.o_2
                val changed = changedArg as Int
                // Nothing changed and the composer may skip this group
                if ((changed and 0x11) == 0x10 && composer.E()) {
                    composer.R()
                    return
                }
                val horizontalPadding = 16f
                val verticalPadding = 8f
                val modifier = j2.n_2.a
                val paddedModifier = androidx.compose.foundation.layout.b_2.j(modifier, horizontalPadding, verticalPadding)
                val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                val columnKey = composer.P
                val columnLocals = composer.m()
                val columnModifier = j2.a_2.c(paddedModifier, composer)
                val nodeFactory = i3.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.j0()
                }
                val setMeasurePolicy = i3.i_2.e
                x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                val setLocals = i3.i_2.d
                x1.d_2.Y(setLocals, columnLocals, composer)
                val setKeyHash = i3.i_2.f
                if (composer.O || composer.N() != columnKey) {
                    o6.a_2.w(columnKey, composer, columnKey, setKeyHash)
                }
                val setModifier = i3.i_2.c
                x1.d_2.Y(setModifier, columnModifier, composer)
                val headerWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val rowArrangement = e1.j.f
                val headerPolicy = e1.w0_2.a(rowArrangement, j2.b_2.Z, composer, 54)
                val headerKey = composer.P
                val headerLocals = composer.m()
                val headerModifier = j2.a_2.c(headerWidth, composer)
                composer.a0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.j0()
                }
                x1.d_2.Y(setMeasurePolicy, headerPolicy, composer)
                x1.d_2.Y(setLocals, headerLocals, composer)
                if (composer.O || composer.N() != headerKey) {
                    o6.a_2.w(headerKey, composer, headerKey, setKeyHash)
                }
                x1.d_2.Y(setModifier, headerModifier, composer)
                u1.d6_2.b("VIEW ANGLE", null, AppTheme.colors(composer).labelColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppTypography.labelStyle, composer, 6, 0x180000, 65530)
                val pitch = zoom
                // The value is rounded to the nearest whole degree, so 37.6 shows as "38°" and
                // 37.4 as "37°". Ties round up, so 12.5 shows as "13°".
                val angleText = "${pitch.roundToInt()}°"
                val valueColor = AppTheme.colors(composer).valueColor
                val typography = AppTypography.typography
                u1.d6_2.b(angleText, null, valueColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.n, composer, 0, 0, 0xfffa)
                composer.q(true)
                // These are the slider bounds in degrees. Zoom is passed as the value without
                // clamping here, so a zoom outside 0 to 60 reaches the slider unchanged.
                val ranges = 0.0f..60.0f
                // CallbackRouter(18) is constructed only when N() returns x1.l_2.a. Any other
                // value N() returns is cast and used as it is.
                var rememberedCallback = composer.N()
                if (rememberedCallback == x1.l_2.a) {
                    rememberedCallback = CallbackRouter(18)
                    composer.g0(rememberedCallback)
                }
                @Suppress("UNCHECKED_CAST")
                val callback = rememberedCallback as (Any?) -> Unit
                // onZoomChange from content goes straight to u1.t4_2.b together with the current
                // value and the 0 to 60 range. The remembered callback reaches it only through the
                // modifier built by p3.k.a.
                u1.t4_2.b(pitch, onZoomChange, p3.k.a(modifier, false, callback), false, ranges, null, null, null, composer, 0, 488)
                val footerWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val footerPolicy = e1.w0_2.a(rowArrangement, j2.b_2.Y, composer, 6)
                val footerKey = composer.P
                val footerLocals = composer.m()
                val footerModifier = j2.a_2.c(footerWidth, composer)
                composer.a0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.j0()
                }
                x1.d_2.Y(setMeasurePolicy, footerPolicy, composer)
                x1.d_2.Y(setLocals, footerLocals, composer)
                if (composer.O || composer.N() != footerKey) {
                    o6.a_2.w(footerKey, composer, footerKey, setKeyHash)
                }
                x1.d_2.Y(setModifier, footerModifier, composer)
                u1.d6_2.b("OVERHEAD", null, AppTheme.colors(composer).captionColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer, 6, 0, 0xfffa)
                u1.d6_2.b("3D", null, AppTheme.colors(composer).captionColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer, 6, 0, 65530)
                // q(true) is called once for each a0() above: once after the header row, and twice
                // here after the footer.
                composer.q(true)
                composer.q(true)
            }
            else -> {
                // Only the text colour comes from colors; the style is fixed to typography.m.
                val colors = content as ThemeColors
                val composer2 = composerArg as x1.o_2
                val changed2 = changedArg as Int
                if ((changed2 and 0x11) == 0x10 && composer2.E()) {
                    composer2.R()
                    return
                }
                // Drops trailing zeros and a dangling decimal point, e.g. 1.50 -> 1.5x
                val label = "${zoom.toString().trimEnd('0').trimEnd('.')}x"
                // The trimming works on the float's string form. 2.0f gives "2.0", then "2.", then
                // "2x". 10.0f gives "10x", because the first trim stops at the period.
                u1.d6_2.b(label, null, colors.textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppTypography.typography.m, composer2, 0, 0, 0xfffa)
            }
        }
    }
}
