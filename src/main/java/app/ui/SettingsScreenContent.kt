/*
 * Runs one of twenty-one small content bodies chosen by kind, each built from the shared palette
 * and the shared state holder. invoke takes the composer and the changed flags. It returns early
 * after R() when the flags and E() allow, and otherwise branches on kind. A Boolean state drives
 * conditional drawing and label choice, a List state drives counts, and a String state drives text
 * fields and length counters. Click and change handlers wrap the same state holder; each is built
 * only when N() yields the x1.l_2.a marker and is then passed to g0.
 */
package app.ui

import app.theme.ThemeColors
import tt.push.app.R
import app.channel.ButtonStateActions

/**
 * Composable content lambdas sharing one palette and one state holder; [kind] selects which body runs.
 */
class SettingsScreenContent(
    @JvmField val colors: ThemeColors,
    @JvmField val state: x1.t0_2,
    @JvmField val kind: Int
) : Function2<Any?, Any?, Any> {

    /**
     * Takes state before colors and forwards to the primary constructor, so both argument orders
     * build identical instances.
     */
    constructor(state: x1.t0_2, colors: ThemeColors, kind: Int) : this(colors, state, kind)

    /**
     * @param p1 the composer
     * @param p2 changed flags
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as x1.o_2
        // The flags are masked with 3. Flags 2 give 2, and if E() is true, only R() runs and Unit
        // is returned. Flags 0, 1 and 3 always fall through to the kind branch.
        if (((p2 as Int) and 3) == 2 && composer.E()) {
            composer.R()
            return Unit
        }
        when (kind) {
            0 -> {
                // When the Boolean state is true, u1.i3_2.a is called with an 18-size modifier,
                // the accent color and width 2f. When it is false nothing is drawn. Both paths
                // open a W group that the q(false) after the if closes.
                if (state.value as Boolean) {
                    composer.W(1528472161)
                    val accent = colors.accent
                    u1.i3_2.a(androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 18f), accent, 2f, 0L, 0, composer, 390, 24)
                } else {
                    composer.W(1522242773)
                }
                composer.q(false)
            }
            1 -> {
                val counted: x1.d2_2 = state
                // An empty list yields an empty label rather than 0, and a list of three yields
                // "3". Kinds 1 and 2 render identically.
                val label = if ((counted.value as List<*>).isEmpty()) "" else (counted.value as List<*>).size.toString()
                val fontSize = af.e_2.w(13)
                val weight = w3.s_2.W
                u1.d6_2.b(label, null, colors.textSecondary, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
            }
            2 -> {
                val counted: x1.d2_2 = state
                val label = if ((counted.value as List<*>).isEmpty()) "" else (counted.value as List<*>).size.toString()
                val fontSize = af.e_2.w(13)
                val weight = w3.s_2.W
                u1.d6_2.b(label, null, colors.textSecondary, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
            }
            3 -> {
                val text = state
                // The u1.n3_2.e call, with a TextStateActions handler and ThemedIcons content,
                // runs only while the string is non-empty. For an empty string, only the empty W
                // group is emitted.
                if ((text.value as String).length > 0) {
                    composer.W(-1064576646)
                    var onClick = composer.N()
                    if (onClick === x1.l_2.a) {
                        onClick = TextStateActions(text, 17)
                        composer.g0(onClick)
                    }
                    u1.n3_2.e(onClick as Function0<*>, null, false, null, f2.f_2.b(-2085046788, ThemedIcons(colors, 12), composer), composer,
                        196614, 30)
                } else {
                    composer.W(-1088206210)
                }
                composer.q(false)
            }
            4 -> {
                // True selects esim_hide_archived and false selects esim_show_archived. Kind 5
                // follows the same pattern with the refreshing and refresh-usage strings.
                u1.d6_2.b(d0.g_2.L(if (state.value as Boolean) R.string.esim_hide_archived else R.string.esim_show_archived, composer),
                    null, colors.actionText, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            }
            5 -> {
                u1.d6_2.b(d0.g_2.L(if (state.value as Boolean) R.string.esim_refreshing else R.string.esim_refresh_usage, composer),
                    null, colors.actionText, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            }
            6 -> {
                // StateToggleActions over the state becomes the click handler through the N()/g0
                // marker check. Later button kinds repeat this pattern with other handler classes
                // and numeric selectors.
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = StateToggleActions(state, 8)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(1212913854, ThemedButtonLabels(colors, 18), composer),
                    composer, 805306374, 510)
            }
            7 -> {
                // Same conditional draw as kind 0, with different group keys.
                if (state.value as Boolean) {
                    composer.W(947699634)
                    u1.i3_2.a(androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 18f), colors.accent, 2f, 0L, 0, composer, 390, 24)
                } else {
                    composer.W(931223599)
                }
                composer.q(false)
            }
            8 -> {
                // The Contacts text is wrapped by foundation a_2.f with the StateToggleActions
                // handler, then by layout b_2.j with 10f and 6f. A 4-size spacer follows, then the
                // CARRIER tag.
                val accent = colors.accent
                val fontSize = af.e_2.w(12)
                val weight = w3.s_2.W
                var onContacts = composer.N()
                if (onContacts === x1.l_2.a) {
                    onContacts = StateToggleActions(state, 24)
                    composer.g0(onContacts)
                }
                val onClick = onContacts as Function0<*>
                val modifier = j2.n_2.a
                u1.d6_2.b("Contacts",
                    androidx.compose.foundation.layout.b_2.j(androidx.compose.foundation.a_2.f(modifier, false, null, onClick, 7), 10f, 6f),
                    accent, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131024)
                e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 4f), composer)
                TagChips.Tag("CARRIER", colors.textSecondary, composer, 6)
            }
            9 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    // Kinds 9 and 10 both wrap the state in DialogStateActions, with selectors 28
                    // and 26 and ThemedButtonLabels indexes 28 and 27.
                    onClick = DialogStateActions(state, 28)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null,
                    f2.f_2.b(-1326912348, ThemedButtonLabels(colors, 28), composer), composer, 805306374, 510)
            }
            10 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = DialogStateActions(state, 26)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(-988624798, ThemedButtonLabels(colors, 27), composer),
                    composer, 805306374, 510)
            }
            11 -> {
                // Column holding the text field and its counter line
                val measurePolicy: e1.v_2 = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                val keyHash = composer.P
                val locals: x1.d1_2 = composer.m()
                val modifier = j2.n_2.a
                val materialized: j2.q_2 = j2.a_2.c(modifier, composer)
                val factory: i3.n_2 = i3.i_2.b
                // The a0 call is paired with the q(true) at the end of this branch. When
                // composer.O is true, l(factory) runs; otherwise j0 runs. The measure policy,
                // locals and materialized modifier are then set through x1.d_2.Y.
                composer.a0()
                if (composer.O) {
                    composer.l(factory)
                } else {
                    composer.j0()
                }
                x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                x1.d_2.Y(i3.i_2.d, locals, composer)
                val setKeyHash: i3.h_2 = i3.i_2.f
                // The key hash from composer.P is written through o6.a_2.w when O is true or when
                // N() differs from it.
                if (composer.O || composer.N() != keyHash) {
                    o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                }
                x1.d_2.Y(i3.i_2.c, materialized, composer)
                val text = state
                val value = text.value as String
                val fieldModifier: j2.q_2 = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                var onChange = composer.N()
                if (onChange === x1.l_2.a) {
                    // The same state object supplies the field value, wraps the change handler
                    // TextChangeHandlers with selector 0, and feeds the counter below.
                    onChange = TextChangeHandlers(text, 0)
                    composer.g0(onChange)
                }
                u1.v2_2.a(value, onChange as Function1<*, *>, fieldModifier, false, null, null,
                    f2.f_2.b(-533914930, ThemedFieldLabels(colors, 7), composer), null, null, null, null, false, null, null,
                    null, true, 0, 0, null, null, composer, 12583344, 12582912, 8257400)
                // The counter uses the untrimmed length, so "Hello" gives "5/80 · visible to your
                // contacts and teammates".
                val counter = "${(text.value as String).length}/80 \u00b7 visible to your contacts and teammates"
                val muted = colors.textMuted
                val style: r3.l0_2 = pl.TextStyles.counter
                u1.d6_2.b(counter, androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, 6f, 0.0f, 0.0f, 13), muted, 0L,
                    null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 48, 0, 65528)
                composer.q(true)
            }
            12 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    // SheetStateActions over the state, with ThemedLabels index 7, forms this
                    // button.
                    onClick = SheetStateActions(state, 27)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(611444020, ThemedLabels(colors, 7), composer), composer,
                    805306374, 510)
            }
            13 -> {
                // Column holding the place field and its note
                val measurePolicy: e1.v_2 = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                val keyHash = composer.P
                val locals: x1.d1_2 = composer.m()
                val modifier = j2.n_2.a
                val materialized: j2.q_2 = j2.a_2.c(modifier, composer)
                val factory: i3.n_2 = i3.i_2.b
                composer.a0()
                if (composer.O) {
                    composer.l(factory)
                } else {
                    composer.j0()
                }
                x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                x1.d_2.Y(i3.i_2.d, locals, composer)
                val setKeyHash: i3.h_2 = i3.i_2.f
                if (composer.O || composer.N() != keyHash) {
                    o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                }
                x1.d_2.Y(i3.i_2.c, materialized, composer)
                val text = state
                val value = text.value as String
                val fieldModifier: j2.q_2 = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                var onChange = composer.N()
                if (onChange === x1.l_2.a) {
                    // Mirrors kind 11 with selector 5, but uses the static place label and shows a
                    // note after an 8-size spacer instead of the counter.
                    onChange = TextChangeHandlers(text, 5)
                    composer.g0(onChange)
                }
                u1.v2_2.a(value, onChange as Function1<*, *>, fieldModifier, false, null, null, StaticLabels.placeLabel, null, null, null, null, false,
                    null, null, null, true, 0, 0, null, null, composer, 12583344, 12582912, 8257400)
                e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 8f), composer)
                u1.d6_2.b(d0.g_2.L(R.string.taxi_place_stays_on_device, composer), null, colors.textSecondary, 0L, null, null, 0L,
                    null, 0L, 0, false, 0, 0, pl.TextStyles.note, composer, 0, 0, 65530)
                composer.q(true)
            }
            14 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    // Kinds 14, 15, 17, 18, 19 and the else branch differ only in the
                    // ButtonStateActions selector, the group key and the ThemedLabels index.
                    onClick = ButtonStateActions(state, 9)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(-411488327, ThemedLabels(colors, 20), composer),
                    composer, 805306374, 510)
            }
            15 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = ButtonStateActions(state, 7)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(-1126070942, ThemedLabels(colors, 17), composer),
                    composer, 805306374, 510)
            }
            16 -> {
                // Counts characters after trim, so "  ab " shows "2/60", unlike the untrimmed
                // count in kind 11.
                u1.d6_2.b("${(state.value as String).trim().length}/60", null, colors.textMuted, 0L,
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            }
            17 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = ButtonStateActions(state, 15)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(760781785, ThemedLabels(colors, 28), composer),
                    composer, 805306374, 510)
            }
            18 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = ButtonStateActions(state, 14)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(2011621336, ThemedLabels(colors, 25), composer),
                    composer, 805306374, 510)
            }
            19 -> {
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = ButtonStateActions(state, 10)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(1556949393, ThemedLabels(colors, 21), composer),
                    composer, 805306374, 510)
            }
            else -> {
                // Every kind not matched above, including negative values and values of 20 or
                // more, lands here.
                var onClick = composer.N()
                if (onClick === x1.l_2.a) {
                    onClick = ButtonStateActions(state, 12)
                    composer.g0(onClick)
                }
                u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null, f2.f_2.b(-2062325294, ThemedLabels(colors, 24), composer),
                    composer, 805306374, 510)
            }
        }
        return Unit
    }
}
