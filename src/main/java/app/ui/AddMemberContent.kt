/*
 * Renders the add-member sheet, or in its other variant passes everything straight to
 * MembersScreen; the constructor used fixes which one runs. Variant 0 takes plain values plus
 * state holders that are read and written through .value. mode picks between the form and the
 * success panel, and isBusy disables the inputs and relabels the add button. AddMemberClick is
 * handed the same holders the sheet reads, including note, seatError, mode and deviceCode, which
 * decide what is drawn. Variant 1 keeps every argument as a holder and forwards them, with the
 * caller's composer and flags, to MembersScreen unread.
 */
package app.ui

import app.theme.ThemeColors

/**
 * Implements a two-argument function so one instance can be passed where a content block taking a
 * composer and an Int of flags is expected; both arguments arrive untyped and are cast inside
 * invoke.
 */
class AddMemberContent : Function2<Any?, Any?, Any?> {
    // 0: body of the add-member sheet; otherwise recomposes MembersScreen with the captured arguments
    val variant: Int
    /**
     * colors, usernameError, passwordHint, viewModel and handle are typed Any? because variant 0
     * stores plain values here and variant 1 stores holders; invoke casts them back per variant,
     * so a field of the wrong type for its variant throws ClassCastException there.
     */
    val colors: Any?
    val onDone: () -> Unit
    val usernameError: Any?
    val passwordHint: Any?
    val enabled: Boolean
    val viewModel: Any?
    val handle: Any?
    val mode: x1.t0_2<String?>
    /**
     * Read only in the success panel: non-null shows the handset subtitle and
     * ActivationCodeSection, null shows the password subtitle and no code section.
     */
    val deviceCode: x1.t0_2<String?>
    /**
     * Whenever non-null it is shown in colors.danger, in the form and in the success panel alike.
     */
    val note: x1.t0_2<String?>
    val username: x1.t0_2<String>
    /**
     * While true, every text field, both option rows and the Cancel button are disabled and the
     * add button reads "Adding…"; the Done button gets a constant true instead.
     */
    val isBusy: x1.t0_2<Boolean>
    val displayName: x1.t0_2<String>
    /**
     * false selects the activation-code option and true selects the password option and reveals
     * the PASSWORD field; both option rows write this one flag, so exactly one shows as selected.
     */
    val passwordSignIn: x1.t0_2<Boolean>
    val password: x1.t0_2<String>
    /**
     * When non-null, its text and a fixed line about freeing or buying seats are shown in the
     * form, above the note.
     */
    val seatError: x1.t0_2<String?>

    /**
     * Variant 0 stores the sheet's plain values; the holders are kept as given so the lambdas
     * built in invoke write back into the caller's state.
     */
    constructor(
        colors: ThemeColors,
        onDone: () -> Unit,
        usernameError: String?,
        passwordHint: String?,
        enabled: Boolean,
        viewModel: wb.d_2,
        handle: () -> Unit,
        mode: x1.t0_2<String?>,
        deviceCode: x1.t0_2<String?>,
        note: x1.t0_2<String?>,
        username: x1.t0_2<String>,
        isBusy: x1.t0_2<Boolean>,
        displayName: x1.t0_2<String>,
        passwordSignIn: x1.t0_2<Boolean>,
        password: x1.t0_2<String>,
        seatError: x1.t0_2<String?>
    ) {
        variant = 0
        this.colors = colors
        this.onDone = onDone
        this.usernameError = usernameError
        this.passwordHint = passwordHint
        this.enabled = enabled
        this.viewModel = viewModel
        this.handle = handle
        this.mode = mode
        this.deviceCode = deviceCode
        this.note = note
        this.username = username
        this.isBusy = isBusy
        this.displayName = displayName
        this.passwordSignIn = passwordSignIn
        this.password = password
        this.seatError = seatError
    }

    /**
     * Variant 1 receives every dependency as a holder and stores it untouched, including colors,
     * handle and viewModel, which variant 0 takes as plain values.
     */
    constructor(
        mode: x1.t0_2<String?>,
        deviceCode: x1.t0_2<String?>,
        note: x1.t0_2<String?>,
        onDone: () -> Unit,
        username: x1.t0_2<String>,
        isBusy: x1.t0_2<Boolean>,
        displayName: x1.t0_2<String>,
        passwordSignIn: x1.t0_2<Boolean>,
        password: x1.t0_2<String>,
        enabled: Boolean,
        seatError: x1.t0_2<String?>,
        colors: x1.t0_2<*>,
        handle: x1.t0_2<*>,
        usernameError: x1.t0_2<*>,
        passwordHint: x1.t0_2<*>,
        viewModel: x1.t0_2<*>
    ) {
        variant = 1
        this.mode = mode
        this.deviceCode = deviceCode
        this.note = note
        this.onDone = onDone
        this.username = username
        this.isBusy = isBusy
        this.displayName = displayName
        this.passwordSignIn = passwordSignIn
        this.password = password
        this.enabled = enabled
        this.seatError = seatError
        this.colors = colors
        this.handle = handle
        this.usernameError = usernameError
        this.passwordHint = passwordHint
        this.viewModel = viewModel
    }

    /**
     * For both variants o is the composer and o1 the Int flags; nothing is returned but Unit.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (variant) {
            0 -> {
                val colors = this.colors as ThemeColors
                val usernameError = this.usernameError as String?
                val passwordHint = this.passwordHint as String?
                val viewModel = this.viewModel as wb.d_2
                val handle = this.handle as () -> Unit
                val composer = o as x1.o_2
                // Drawing is skipped only when the low two bits of the flags equal 2 and
                // composer.E() is true: flags 6 give 6 and 3 = 2 and may skip, while flags 3 or 0
                // always draw.
                if (((o1 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val base = j2.n_2.a
                    val fullWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    // The same radius goes to k1.e_2.b for the filled shape and for the bordered
                    // shape, so the fill and the border stay matched when it changes.
                    val cornerRadius = 18f
                    val filled = androidx.compose.foundation.a_2.b(
                        af.g_2.h(fullWidth, k1.e_2.b(cornerRadius)), colors.surface, q2.o0_2.a_3
                    )
                    // This value is also passed as a spacing argument to both subtitle modifiers,
                    // so changing the border width moves those gaps too.
                    val borderWidth = 1f
                    val columnModifier = e1.c_2.e(
                        d0.g_2.P(
                            androidx.compose.foundation.layout.b_2.i(
                                af.d_2.h(filled, borderWidth, colors.border, k1.e_2.b(cornerRadius)), 20f
                            ),
                            d0.g_2.G(composer)
                        )
                    )
                    // Column node, emitted inline
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val compoundKey = composer.P
                    val localMap = composer.m()
                    val nodeModifier = j2.a_2.c(columnModifier, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, localMap, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != compoundKey) {
                        o6.a_2.w(compoundKey, composer, compoundKey, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
                    // On every path below, each composer.W call is later matched by a
                    // composer.q(false), even in branches that draw nothing; editing one branch
                    // must keep that count equal.
                    composer.W(886009809)
                    val created = mode.value
                    val onDone = this.onDone
                    val empty = x1.l_2.a
                    // created is mode.value read once; a non-null value selects the success panel,
                    // and the form is drawn otherwise.
                    if (created != null) {
                        composer.W(885897061)
                        val readyName = mode.value!!
                        // Example: mode.value = "kim" gives the title "@kim is ready".
                        val title = "@$readyName is ready"
                        val titleSize = af.e_2.w(18)
                        val weight = w3.s_2.W
                        u1.d6_2.b(
                            title, null, colors.textPrimary, titleSize, weight, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 199680, 0, 131026
                        )
                        // The subtitle depends only on whether deviceCode is null, matching
                        // whether the code section below is drawn.
                        val subtitle = if (deviceCode.value != null) "Get them onto a handset:"
                        else "They can sign in with the password you set."
                        val subtitleSize = af.e_2.w(12)
                        val muted = colors.textSecondary
                        u1.d6_2.b(
                            subtitle, androidx.compose.foundation.layout.b_2.m(base, 0f, borderWidth, 0f, 14f, 5),
                            muted, subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0,
                            131056
                        )
                        val code = deviceCode.value
                        // With no code only the W/q pair is issued, so this branch leaves no
                        // section and no gap.
                        if (code == null) {
                            composer.W(886339182)
                        } else {
                            composer.W(886339183)
                            ActivationCodeSection(code, composer, 0)
                        }
                        composer.q(false)
                        val noteText = note.value
                        if (noteText == null) {
                            composer.W(886398113)
                        } else {
                            composer.W(886398114)
                            val noteSize = af.e_2.w(13)
                            val danger = colors.danger
                            val noteLineHeight = af.e_2.w(17)
                            u1.d6_2.b(
                                noteText, androidx.compose.foundation.layout.b_2.m(base, 0f, 10f, 0f, 0f, 13),
                                danger, noteSize, null, null, 0L, null, noteLineHeight, 0, false, 0, 0, null,
                                composer, 3120, 6, 130032
                            )
                        }
                        composer.q(false)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 16f), composer)
                        // The Done lambda is rebuilt when composer.f(onDone) reports a change or
                        // composer.N() returns the x1.l_2.a marker; otherwise the stored one is
                        // cast back and reused.
                        val onDoneChanged = composer.f(onDone)
                        var doneClick = composer.N()
                        if (onDoneChanged || doneClick == empty) {
                            doneClick = { onDone() }
                            composer.g0(doneClick)
                        }
                        // Done's third argument is a constant true, unlike Cancel's, so it stays
                        // usable whatever isBusy holds.
                        ActionButton("Done", true, true, false, doneClick as () -> Unit, composer, 438, 8)
                        // These two q(false) calls balance the W before the branch and the W that
                        // opened the success panel.
                        composer.q(false)
                        composer.q(false)
                    } else {
                        // The form branch issues its W and q(false) together at once, keeping the
                        // count equal with the success branch.
                        composer.W(879868398)
                        composer.q(false)
                        val titleSize = af.e_2.w(18)
                        val weight = w3.s_2.W
                        u1.d6_2.b(
                            "Add a member", null, colors.textPrimary, titleSize, weight, null, 0L, null, 0L, 0,
                            false, 0, 0, null, composer, 199686, 0, 131026
                        )
                        val subtitleSize = af.e_2.w(12)
                        val muted = colors.textSecondary
                        val sectionGap = 14f
                        u1.d6_2.b(
                            "Uses one licence seat.",
                            androidx.compose.foundation.layout.b_2.m(base, 0f, borderWidth, 0f, sectionGap, 5), muted,
                            subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131056
                        )
                        val usernameValue = username.value
                        val usernameEnabled = !isBusy.value
                        // Unlike the Done and add clicks, this lambda is rebuilt only when
                        // composer.N() returns the empty marker; no change check is made because
                        // it captures only the username holder.
                        var onUsernameChange = composer.N()
                        if (onUsernameChange == empty) {
                            onUsernameChange = { value: String -> username.value = value }
                            composer.g0(onUsernameChange)
                        }
                        LabeledTextField(
                            "USERNAME", usernameValue, "kim.doe", usernameError, usernameEnabled, false,
                            onUsernameChange as (String) -> Unit, composer, 1573254, 32
                        )
                        val fieldGap = 10f
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, fieldGap), composer)
                        val displayNameValue = displayName.value
                        val usernameNow = username.value
                        // Example: an empty username shows "Optional — defaults to the username"
                        // as the placeholder, while username "sam" shows "sam".
                        val displayNameHint = if (usernameNow.length == 0) "Optional — defaults to the username"
                        else usernameNow
                        val displayNameEnabled = !isBusy.value
                        var onDisplayNameChange = composer.N()
                        if (onDisplayNameChange == empty) {
                            onDisplayNameChange = { value: String -> displayName.value = value }
                            composer.g0(onDisplayNameChange)
                        }
                        LabeledTextField(
                            "DISPLAY NAME", displayNameValue, displayNameHint, null, displayNameEnabled, false,
                            onDisplayNameChange as (String) -> Unit, composer, 1575942, 32
                        )
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, sectionGap), composer)
                        val labelSize = af.e_2.w(10)
                        val labelSpacing = af.e_2.q(0.08)
                        u1.d6_2.b(
                            "HOW THEY SIGN IN", null, colors.textSecondary, labelSize, weight, null, labelSpacing,
                            null, 0L, 0, false, 0, 0, null, composer, 12782598, 0, 130898
                        )
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 6f), composer)
                        // Activation code is selected whenever passwordSignIn is false, so it is
                        // also the choice shown before anything is picked if the holder starts
                        // false.
                        val codeSelected = !passwordSignIn.value
                        val codeEnabled = !isBusy.value
                        var onPickCode = composer.N()
                        if (onPickCode == empty) {
                            onPickCode = { passwordSignIn.value = false }
                            composer.g0(onPickCode)
                        }
                        OptionRow(
                            "Activation code", "Device-bound — no password exists to guess or reset", codeSelected,
                            codeEnabled, onPickCode as () -> Unit, composer, 24630
                        )
                        val passwordSelected = passwordSignIn.value
                        val passwordOptionEnabled = !isBusy.value
                        var onPickPassword = composer.N()
                        if (onPickPassword == empty) {
                            onPickPassword = { passwordSignIn.value = true }
                            composer.g0(onPickPassword)
                        }
                        OptionRow(
                            "Password", "For someone who signs in on more than one device", passwordSelected,
                            passwordOptionEnabled, onPickPassword as () -> Unit, composer, 24630
                        )
                        // The PASSWORD field and its gap exist only while password sign-in is
                        // chosen; switching back to the code option removes them but leaves
                        // password.value as typed.
                        val showPassword = passwordSignIn.value
                        if (showPassword) {
                            composer.W(888476757)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, fieldGap), composer)
                            val passwordValue = password.value
                            val passwordEnabled = !isBusy.value
                            var onPasswordChange = composer.N()
                            if (onPasswordChange == empty) {
                                onPasswordChange = { value: String -> password.value = value }
                                composer.g0(onPasswordChange)
                            }
                            LabeledTextField(
                                "PASSWORD", passwordValue, "At least 8 characters", passwordHint, passwordEnabled,
                                true, onPasswordChange as (String) -> Unit, composer, 1769862, 0
                            )
                        } else {
                            composer.W(879868398)
                        }
                        composer.q(false)
                        // The seat error block sits above the note, and both use colors.danger at
                        // size 13 with line height 18, so the two can appear stacked.
                        val seatErrorText = seatError.value
                        if (seatErrorText == null) {
                            composer.W(888910632)
                            composer.q(false)
                        } else {
                            composer.W(888910633)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 12f), composer)
                            val errorSize = af.e_2.w(13)
                            u1.d6_2.b(
                                seatErrorText, null, colors.danger, errorSize, null, null, 0L, null, af.e_2.w(18), 0,
                                false, 0, 0, null, composer, 3072, 6, 130034
                            )
                            val helpSize = af.e_2.w(12)
                            val helpColor = colors.textSecondary
                            val helpLineHeight = af.e_2.w(16)
                            u1.d6_2.b(
                                "Free a seat under Manage → Seats, or buy more on the web console.",
                                androidx.compose.foundation.layout.b_2.m(base, 0f, 4f, 0f, 0f, 13), helpColor,
                                helpSize, null, null, 0L, null, helpLineHeight, 0, false, 0, 0, null, composer, 3126,
                                6, 130032
                            )
                            composer.q(false)
                        }
                        val noteText = note.value
                        if (noteText == null) {
                            composer.W(889370300)
                            composer.q(false)
                        } else {
                            composer.W(889370301)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 12f), composer)
                            val errorSize = af.e_2.w(13)
                            u1.d6_2.b(
                                noteText, null, colors.danger, errorSize, null, null, 0L, null, af.e_2.w(18), 0,
                                false, 0, 0, null, composer, 3072, 6, 130034
                            )
                            composer.q(false)
                        }
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 16f), composer)
                        // The label and the enabled flag both follow isBusy: while busy the button
                        // reads "Adding…" and is disabled.
                        val addLabel = if (isBusy.value) "Adding…" else "Add member"
                        // Example: enabled true and isBusy false give true; either enabled false
                        // or isBusy true gives false.
                        val canAdd = enabled && !isBusy.value
                        // `or` evaluates both composer checks, unlike `||`, so composer.f(handle)
                        // runs even when composer.h(viewModel) already reports a change.
                        val addChanged = composer.h(viewModel) or composer.f(handle)
                        var addClick = composer.N()
                        if (addChanged || addClick == empty) {
                            // The click receives the view model, handle and every holder the sheet
                            // reads, so it can act on the current field values and the state that
                            // selects what is drawn.
                            addClick = AddMemberClick(
                                viewModel, isBusy, note, seatError, handle, username, displayName, passwordSignIn,
                                password, mode, deviceCode
                            )
                            composer.g0(addClick)
                        }
                        ActionButton(addLabel, true, canAdd, false, addClick as () -> Unit, composer, 48, 8)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, fieldGap), composer)
                        val cancelEnabled = !isBusy.value
                        val onDoneChanged = composer.f(onDone)
                        var cancelClick = composer.N()
                        if (onDoneChanged || cancelClick == empty) {
                            cancelClick = { onDone() }
                            composer.g0(cancelClick)
                        }
                        // Cancel calls the same onDone as Done but is disabled while isBusy is
                        // true.
                        ActionButton("Cancel", false, cancelEnabled, false, cancelClick as () -> Unit, composer, 54, 8)
                        composer.q(false)
                    }
                    composer.q(true)
                }
            }

            else -> {
                // Variant 1 casts these back to holders, the types its constructor stored, and
                // MembersScreen receives them unchanged with the caller's composer and flags.
                val colors = this.colors as x1.t0_2<*>
                val handle = this.handle as x1.t0_2<*>
                val usernameError = this.usernameError as x1.t0_2<*>
                val passwordHint = this.passwordHint as x1.t0_2<*>
                val viewModel = this.viewModel as x1.t0_2<*>
                val composer = o as x1.o_2
                val changed = o1 as Int
                MembersScreen(
                    mode, deviceCode, note, onDone, username, isBusy, displayName, passwordSignIn, password, enabled,
                    seatError, colors, handle, usernameError, passwordHint, viewModel, composer, changed
                )
            }
        }
        return Unit
    }
}
