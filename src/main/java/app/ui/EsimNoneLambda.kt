/*
 * Renders one of three small Compose text blocks, chosen by mode and emitted through the composer
 * passed as the second argument. Mode 0 lays out a padded full-width column with an eSIM title and
 * a help line. Mode 1 shows one verification label, and any other mode shows a save-button label.
 * Every path returns Unit.
 */
package app.ui

import theme.AppTypography
import theme.Dimens
import app.theme.ThemeColors
import tt.push.app.R

/**
 * mode picks the branch in invoke. state must be ThemeColors for modes 0 and 1, and an x1.t0_2
 * holding a Boolean for any other mode; otherwise the casts throw ClassCastException.
 */
class EsimNoneLambda(val mode: Int, val state: Any?, val buyFlag: Boolean) : (Any?, Any?, Any?) -> Any? {
    /**
     * Theme-only construction always gives mode 0, the eSIM empty-state block.
     */
    constructor(theme: ThemeColors, ami: Boolean) : this(0, theme, ami)

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        when (mode) {
            0 -> {
                val theme = state as ThemeColors
                val composer = obj2 as x1.o_2
                // Masking with 0x11 keeps bits 0 and 4. A value of 16 gives 16, so composer.R()
                // runs when composer.E() is true. A value of 17 gives 17, so the content is always
                // emitted.
                if (((obj3 as Int) and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val n = j2.n_2.a
                    val fillMaxWidth = androidx.compose.foundation.layout.b_2.i(
                        androidx.compose.foundation.layout.c_2.d(n, 1.0f), Dimens.contentPadding
                    )
                    val cVar = e1.j.c
                    val b0 = j2.b_2.b0
                    val columnPolicy = e1.t_2.a(cVar, b0, composer, 0)
                    val i = composer.P
                    val m = composer.m()
                    val fillMaxWidth2 = j2.a_2.c(fillMaxWidth, composer)
                    val mbinit = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(mbinit)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, m, composer)
                    val setKeyHash = i3.i_2.f
                    // The node's key hash is only written when it is new or has changed
                    if (composer.O || composer.N() != i) {
                        o6.a_2.w(i, composer, i, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, fillMaxWidth2, composer)
                    val title = d0.g_2.L(R.string.esim_none, composer)
                    val j = theme.secondaryText
                    val typography = AppTypography.typography
                    u1.d6_2.b(title, null, j, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer, 0, 0, 65530)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(n, 6), composer)
                    // buyFlag changes only this help line, to esim_none_help_buy; the title above
                    // stays the same.
                    u1.d6_2.b(d0.g_2.L(if (buyFlag) R.string.esim_none_help_buy else R.string.esim_none_help, composer), null, theme.secondaryText, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
                    composer.q(true)
                }
                return Unit
            }
            1 -> {
                val theme = state as ThemeColors
                val composer = obj2 as x1.o_2
                if (((obj3 as Int) and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val z = buyFlag
                    // buyFlag true gives "MARK UNVERIFIED" in theme.warning, and false gives
                    // "NUMBERS MATCH" in theme.success.
                    u1.d6_2.b(if (z) "MARK UNVERIFIED" else "NUMBERS MATCH", null, if (z) theme.warning else theme.success, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ButtonTextStyles.label, composer, 0, 1572864, 65530)
                }
                return Unit
            }
            else -> {
                val enabledState = state as x1.t0_2<*>
                val composer = obj2 as x1.o_2
                if (((obj3 as Int) and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // buyFlag takes priority over the state: while it is true the label is
                    // "Saving…" whatever the Boolean holds. Otherwise a true Boolean reads "Save"
                    // and false reads "Turn on".
                    u1.d6_2.b(if (buyFlag) "Saving\u2026" else if (enabledState.value as Boolean) "Save" else "Turn on", null, ActionColors.primary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 131066)
                }
                return Unit
            }
        }
    }
}
