/*
 * Emits the time-off request form through the x1.o_2 composer as a column: a title, an
 * explanation, a row with start and end date fields, a date hint, a row of reason buttons, a note
 * field, privacy text, an optional error and a submit button. Each layout node follows the same
 * order of calls: a measure policy, the key from P and the locals from m(), then a0, then
 * l(nodeFactory) or j0 depending on composer.O, then the i3.i_2 setters for policy, locals, key
 * and modifier. Callbacks are read back with composer.N() and are built and stored through g0 only
 * when N returns x1.l_2.a, or when the option has changed. The callbacks receive the x1.t0_2 state
 * holders passed in, and submit also receives refreshState.
 */
package app.ui

import theme.Dimens
import app.theme.ThemeColors

/**
 * List item body of the time-off request form, emitted directly through the composer.
 */
class TimeOffRequestSheet(
    @JvmField val colors: ThemeColors,
    @JvmField val errorMessage: String?,
    @JvmField val startDate: x1.t0_2,
    @JvmField val endDate: x1.t0_2,
    @JvmField val selectedReason: x1.t0_2,
    @JvmField val note: x1.t0_2,
    @JvmField val submitting: x1.t0_2,
    @JvmField val refreshState: x1.x0_2
) : (Any?, Any?, Any?) -> Any? {
    /**
     * scope is unused; composerArg must be an x1.o_2 and changedArg an Int.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as x1.o_2
        val changed = changedArg as Int
        // The form is skipped only when changed masked with 0x11 equals 16 and composer.E()
        // returns true. Example: changed 0x10 with E true skips to composer.R(), while changed
        // 0x11 always emits.
        if ((changed and 0x11) != 16 || !composer.E()) {
            val padding = Dimens.screenPadding
            val modifier = j2.n_2.a
            // Only the outer column gets the screen padding; the nested rows and fields start from
            // the plain modifier j2.n_2.a.
            val paddedModifier = androidx.compose.foundation.layout.b_2.j(modifier, padding, 10)

            // Outer column node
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
            val setPolicy = i3.i_2.e
            x1.d_2.Y(setPolicy, columnPolicy, composer)
            val setLocals = i3.i_2.d
            x1.d_2.Y(setLocals, columnLocals, composer)
            val setKey = i3.i_2.f
            // The key setter runs when composer.O is true or when N() differs from the key read
            // earlier; each row repeats the same check.
            if (composer.O || composer.N() != columnKey) {
                o6.a_2.w(columnKey, composer, columnKey, setKey)
            }
            val setModifier = i3.i_2.c
            x1.d_2.Y(setModifier, columnModifier, composer)

            val palette = colors
            val titleColor = palette.titleColor
            val typography = AppTypography.typography
            // The title uses typography.i, and every other text below uses typography.l.
            u1.d6_2.b(
                "Ask for time off", null, titleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                typography.i, composer, 6, 0, 65530
            )
            u1.d6_2.b(
                "Your request goes to an administrator. Whether it is paid is their decision, and it shows here once they have made it.",
                null, palette.bodyColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530
            )
            // The gap of 8 serves both for the vertical spacer here and for the horizontal spacer
            // between the date fields.
            val gap = 8f
            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, gap), composer)

            // Row with start and end date fields
            val rowArrangement = e1.j.a
            val rowAlignment = j2.b_2.Y
            val rowPolicy = e1.w0_2.a(rowArrangement, rowAlignment, composer, 0)
            val rowKey = composer.P
            val rowLocals = composer.m()
            val rowModifier = j2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setPolicy, rowPolicy, composer)
            x1.d_2.Y(setLocals, rowLocals, composer)
            if (composer.O || composer.N() != rowKey) {
                o6.a_2.w(rowKey, composer, rowKey, setKey)
            }
            x1.d_2.Y(setModifier, rowModifier, composer)
            val startState = startDate
            val startValue = startState.value as String
            val rowScope = e1.z0_2.a
            val startModifier = rowScope.a(1.0f, true)
            // An UpdateStateAction bound to startState is built and passed to g0 only when N()
            // returns x1.l_2.a; the end and note fields follow the same pattern with their own
            // states.
            var startOnChange = composer.N()
            val empty = x1.l_2.a
            if (startOnChange == empty) {
                startOnChange = UpdateStateAction(startState, 13)
                composer.g0(startOnChange)
            }
            u1.v2_2.a(
                startValue, startOnChange as (String) -> Unit, startModifier, false, null, TimeOffFieldLabels.startLabel,
                null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, composer,
                1572912, 12582912, 8257464
            )
            e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, gap), composer)
            val endState = endDate
            val endValue = endState.value as String
            val endModifier = rowScope.a(1.0f, true)
            var endOnChange = composer.N()
            if (endOnChange == empty) {
                endOnChange = UpdateStateAction(endState, 14)
                composer.g0(endOnChange)
            }
            u1.v2_2.a(
                endValue, endOnChange as (String) -> Unit, endModifier, false, null, TimeOffFieldLabels.endLabel,
                null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, composer,
                1572912, 12582912, 8257464
            )
            composer.q(true)
            // Only a format hint: nothing in this function checks the typed dates.
            u1.d6_2.b(
                "YYYY-MM-DD", null, palette.hintColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                typography.l, composer, 6, 0, 65530
            )

            // Row with one button per leave reason
            val reasonPolicy = e1.w0_2.a(e1.g_2(4f), rowAlignment, composer, 6)
            val reasonKey = composer.P
            val reasonLocals = composer.m()
            val reasonModifier = j2.a_2.c(modifier, composer)
            composer.a0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.j0()
            }
            x1.d_2.Y(setPolicy, reasonPolicy, composer)
            x1.d_2.Y(setLocals, reasonLocals, composer)
            if (composer.O || composer.N() != reasonKey) {
                o6.a_2.w(reasonKey, composer, reasonKey, setKey)
            }
            x1.d_2.Y(setModifier, reasonModifier, composer)
            composer.W(-217179996)
            val leaveTypes = pf.c0_2.a
            val reasonState = selectedReason
            // Each option pairs a lowercase key with a capitalised label, and the whole pair goes
            // to both SelectOptionAction and OptionLabel along with reasonState.
            val options = listOf(
                Pair("holiday", "Holiday"),
                Pair("sick", "Sick"),
                Pair("unpaid", "Unpaid"),
                Pair("parental", "Parental"),
                Pair("other", "Other")
            )
            for (option in options) {
                // Unlike the field callbacks, the select action is also rebuilt when
                // composer.f(option) returns true, so each button gets an action built from its
                // own pair.
                val optionChanged = composer.f(option)
                var onSelect = composer.N()
                if (optionChanged || onSelect == empty) {
                    onSelect = SelectOptionAction(18, option, reasonState)
                    composer.g0(onSelect)
                }
                // The button content is an OptionLabel built from the same option, the palette and
                // reasonState.
                u1.n3_2.h(
                    onSelect as () -> Unit, null, false, null, null, null,
                    f2.f_2.b(-1155348772, OptionLabel(10, option, palette, reasonState), composer),
                    composer, 805306368, 510
                )
            }
            composer.q(false)
            composer.q(true)

            val noteState = note
            val noteValue = noteState.value as String
            val noteModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            var noteOnChange = composer.N()
            if (noteOnChange == empty) {
                noteOnChange = UpdateStateAction(noteState, 15)
                composer.g0(noteOnChange)
            }
            u1.v2_2.a(
                noteValue, noteOnChange as (String) -> Unit, noteModifier, false, null, TimeOffFieldLabels.noteLabel,
                null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, composer,
                1573296, 12582912, 8257464
            )
            val bodyColor = palette.bodyColor
            val noteTypography = AppTypography.typography
            u1.d6_2.b(
                "Only administrators see the reason and this note. Colleagues see that you are off, never why.",
                null, bodyColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, noteTypography.l, composer, 0, 0, 65530
            )
            val error = errorMessage
            // Both branches call composer.W, with different numbers, before the shared
            // composer.q(false); the error text is emitted only when errorMessage is not null.
            if (error == null) {
                composer.W(-1718997202)
            } else {
                composer.W(-1718997201)
                u1.d6_2.b(
                    error, null, palette.errorColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                    noteTypography.l, composer, 0, 0, 65530
                )
            }
            composer.q(false)

            // Submit is enabled only without an error and while no request is running.
            val submittingState = submitting
            // submitting must hold a Boolean, or the cast fails; errorMessage is fixed for the
            // lifetime of this instance.
            val enabled = error == null && !(submittingState.value as Boolean)
            var onSubmit = composer.N()
            // The submit action receives the state holders themselves, not their current values,
            // together with refreshState; like the field callbacks, it is built only when N
            // returns x1.l_2.a.
            if (onSubmit == empty) {
                val action = SubmitRequestAction(submittingState, startState, endState, reasonState, noteState, refreshState, 10)
                composer.g0(action)
                onSubmit = action
            }
            // The button content is a SubmitLabel built from the palette and submittingState.
            u1.n3_2.h(
                onSubmit as () -> Unit, null, enabled, null, null, null,
                f2.f_2.b(-1914523902, SubmitLabel(palette, submittingState, 6), composer),
                composer, 805306374, 506
            )
            LeaveUi.BottomSpacer(0.0f, composer, 0, 1)
            composer.q(true)
        } else {
            composer.R()
        }
        // Both branches return Unit.
        return Unit
    }
}
