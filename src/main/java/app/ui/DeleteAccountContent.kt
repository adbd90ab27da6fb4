package app.ui

/**
 * Composable content for the delete-account dialog; kind 0 is the short input form, any other kind
 * the full warning with the confirmation field. first holds the typed text, second a busy flag,
 * third an error message or null.
 */
class DeleteAccountContent(
    @JvmField val kind: Int,
    @JvmField val first: x1.t0_2<*>,
    @JvmField val second: x1.t0_2<*>,
    @JvmField val third: x1.t0_2<*>
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?): Any? {
        val empty = x1.l_2.a
        val modifier = j2.n_2.a
        when (kind) {
            0 -> {
                val composer = o as x1.o_2
                // Skip when nothing changed since the last composition.
                if (((o1 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // The block from here to composer.q(true) emits a layout node; the start and
                    // end calls must stay paired or the composer's group structure breaks.
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(modifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    val value = first.getValue() as String
                    // Input is disabled while the busy flag is set.
                    val enabled = !(second.getValue() as Boolean)
                    // The change handler is remembered in the composer's slot on first composition
                    // and reused afterwards, so recompositions keep the same lambda.
                    var onValueChange = composer.N()
                    if (onValueChange === empty) {
                        onValueChange = InputChangeHandler(17, first, third)
                        composer.g0(onValueChange)
                    }
                    u1.v2_2.a(value, onValueChange as (Any?) -> Any?, null, enabled, null, ScreenSingletons.inputLabel, null, null, null, null, null, false, null,
                            null, null, true, 0, 0, null, null, composer, 1572912, 12582912, 8257460)
                    val error = third.getValue() as String?
                    if (error == null) {
                        // Distinct group keys for the with-error and without-error paths keep the
                        // composer's slot table consistent when the error appears or goes away.
                        composer.W(-917837263)
                    } else {
                        composer.W(-917837262)
                        u1.d6_2.b(error, null, AppTheme.colors(composer).o, af.e_2.w(12), null, null, 0L, null, 0L, 0, false, 0, 0,
                                null, composer, 3072, 0, 131058)
                    }
                    // Closes the error group, then the layout node opened above.
                    composer.q(false)
                    composer.q(true)
                }
                return Unit
            }
            else -> {
                val composer = o as x1.o_2
                if (((o1 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val measurePolicy = e1.t_2.a(e1.g_2(8), j2.b_2.b0, composer, 6)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(modifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    val textColor = AppTheme.colors(composer).j
                    val typography = AppTypography.typography
                    u1.d6_2.b("This cannot be undone. Your profile, devices, messages and direct conversations are deleted, and you are signed out everywhere.",
                            null, textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
                    u1.d6_2.b("Channels you own that other people are still in are handed to another member rather than deleted, so nobody else loses their history.",
                            null, AppTheme.colors(composer).j, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
                    u1.d6_2.b("If you have ever bought anything, we keep the purchase record \u2014 we are required to \u2014 but it stops naming you. Any account credit you still hold is not refunded.",
                            null, AppTheme.colors(composer).k, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
                    val value = first.getValue() as String
                    val enabled = !(second.getValue() as Boolean)
                    // The field shows its error styling whenever an error message is present, in
                    // addition to the text drawn below it.
                    val isError = (third.getValue() as String?) != null
                    val keyboardOptions = x3.t_2(0)
                    // The confirmation field fills the full available width.
                    val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    var onValueChange = composer.N()
                    if (onValueChange === empty) {
                        onValueChange = ConfirmTextChangeHandler(2, first, third)
                        composer.g0(onValueChange)
                    }
                    u1.v2_2.a(value, onValueChange as (Any?) -> Any?, fieldModifier, enabled, null, ScreenSingletons.confirmationLabel, null, null, null, null, null, isError, keyboardOptions, null,
                            null, true, 0, 0, null, null, composer, 1573296, 12582912, 8232880)
                    val error = third.getValue() as String?
                    if (error == null) {
                        composer.W(2066785085)
                    } else {
                        composer.W(2066785086)
                        val fontSize = af.e_2.w(11)
                        u1.d6_2.b(error, null, AppTheme.colors(composer).n, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                3072, 0, 131058)
                    }
                    composer.q(false)
                    composer.q(true)
                }
                return Unit
            }
        }
    }
}
