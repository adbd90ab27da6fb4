/*
 * Lays out one of six blocks of screen content through a single Function3, chosen by the integer
 * branch fixed at construction. The blocks are: a block driven by phoneInput, loading and
 * verifyError; a map settings panel; a shift row; a section card; a section action button; and a
 * list over MapLayer entries. Each constructor stores up to five values in the untyped fields
 * firstArg through fifthArg, and invoke casts them back to the types its branch expects. invoke
 * takes p1 as a scope or item, p2 as the composer and p3 as an Int of flags, and every branch may
 * skip all drawing based on those flags. Click and change handlers come from composer.N() and are
 * built anew only when it returns x1.l_2.a or a tracked input reports a change.
 */
package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import app.ui.theme.ShapeDimens
import app.theme.ThemeColors
import push.app.core.ShiftRecord

/**
 * Composable content lambdas shared by several screens; [branch] selects which one runs.
 */
class MapScreenLambda : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Fixed at construction and read only by invoke's when. Values 0 to 4 pick their own branch,
     * and any other value, including negatives, falls to the MapLayer branch.
     */
    val branch: Int
    /**
     * The five argument fields are untyped on purpose, so each branch reinterprets them
     * differently. For example, firstArg is a state holder in branches 0, 1, 3 and 4 but a
     * Function1 in the last branch. A value of the wrong type throws ClassCastException only when
     * invoke runs, not at construction.
     */
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?
    val fourthArg: Any?
    val fifthArg: Any?

    constructor(
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        fourthArg: Any?,
        fifthArg: Any?,
        branch: Int
    ) {
        // This general constructor is the only way to reach branches 0 and 3 and the final else
        // branch, because each typed constructor below hard-codes branch 1, 2 or 4.
        this.branch = branch
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
        this.fifthArg = fifthArg
    }

    /**
     * Typed constructor for the map settings panel: parameter order differs from field order, so
     * thirdArg holds the video list, fourthArg the settings list and fifthArg the colors, matching
     * the casts in branch 1.
     */
    constructor(
        thirdArg: List<*>,
        fifthArg: ThemeColors,
        fourthArg: List<*>,
        firstArg: x1.t0_2<*>,
        secondArg: x1.t0_2<*>
    ) {
        // Branch 1 expects firstArg and secondArg to be the two x1.t0_2 holders that are later
        // passed to row handlers, so swapping them here would swap which holder each handler
        // receives.
        this.branch = 1
        this.thirdArg = thirdArg
        this.fifthArg = fifthArg
        this.fourthArg = fourthArg
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Typed constructor for the section action button: only fourthArg is a List, and the four
     * x1.t0_2 holders end up in firstArg, secondArg, thirdArg and fifthArg, as branch 4 reads
     * them.
     */
    constructor(
        fourthArg: List<*>,
        firstArg: x1.t0_2<*>,
        secondArg: x1.t0_2<*>,
        thirdArg: x1.t0_2<*>,
        fifthArg: x1.t0_2<*>
    ) {
        // Branch 4 casts fourthArg to List and checks it for emptiness, so passing a non-list here
        // would fail inside invoke rather than in this constructor.
        this.branch = 4
        this.fourthArg = fourthArg
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fifthArg = fifthArg
    }

    /**
     * Typed constructor for the shift row: secondArg carries the ShiftRecord, thirdArg the Set
     * passed on as widgetScreens, and fourthArg an x1.x0_2 rather than an x1.t0_2, as branch 2
     * expects.
     */
    constructor(
        secondArg: ShiftRecord,
        thirdArg: Set<*>,
        fifthArg: ThemeColors,
        firstArg: x1.t0_2<*>,
        fourthArg: x1.x0_2
    ) {
        // Branch 2 relies on secondArg being a ShiftRecord; it calls status(), hasUnsentChanges(),
        // note() and location() on it directly.
        this.branch = 2
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fifthArg = fifthArg
        this.firstArg = firstArg
        this.fourthArg = fourthArg
    }

    /**
     * Runs the content selected by branch. Each branch first casts the stored fields and p1 to p3,
     * then tests the flags in p3. When (p3 and 17) equals 16 and composer.E() returns true, the
     * branch only calls composer.R() and lays out nothing. For example, p3 = 16 gives 16 and may
     * skip, while p3 = 17 gives 17 and always draws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // There is no default value check beyond this when, so an unknown branch value silently
        // uses the final branch and its casts.
        when (branch) {
            // Builds an outer column-like block holding a row with the phone field and submit
            // button, followed by the error field and a bottom spacer. phoneInput, loading and
            // verifyError are read and handed to handlers created here.
            0 -> {
                val phoneInput = firstArg as x1.t0_2<*>
                val loading = secondArg as x1.t0_2<*>
                val verifyError = thirdArg as x1.t0_2<*>
                val onSubmitPhone = fourthArg as x1.x0_2
                val colors = fifthArg as ThemeColors
                val item = p1 as f1.c_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                // Flag mask 17 keeps bits 0 and 4. Only the exact pattern with bit 4 set and bit 0
                // clear may skip, and even then only if composer.E() agrees.
                if ((changed and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The horizontal padding of the outer block comes from
                    // ShapeDimens.spacingMedium, the same value branch 2 uses for its trailing
                    // gap.
                    val spPaddingMd = AppDimens.run { ShapeDimens.spacingMedium }
                    val columnModifier = j2.n_2.a.let { base -> androidx.compose.foundation.layout.b_2.j(base, spPaddingMd, 6) }
                    val middleAlignment = j2.b_2.b0
                    val columnMeasure = e1.t_2.a(e1.j.c, middleAlignment, composer, 0)
                    val route = composer.P
                    val localMap = composer.m()
                    val scopedModifier = j2.a_2.c(columnModifier, composer)
                    i3.j.T.run {
                        val applier = i3.i_2.b
                        // The open sequence is repeated for each nested block: composer.a0(), then
                        // composer.l(applier) when composer.O is true or composer.j0() otherwise,
                        // then the measure, local map and modifier are passed through x1.d_2.Y.
                        // Each opening must be matched by a later composer.q(true).
                        composer.a0()
                        if (composer.O) {
                            composer.l(applier)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(i3.i_2.e, columnMeasure, composer)
                        x1.d_2.Y(i3.i_2.d, localMap, composer)
                        val nodeInstance = i3.i_2.f
                        // o6.a_2.w is called with the route captured from composer.P only when
                        // composer.O is true or composer.N() no longer equals that route.
                        // Otherwise this step is skipped.
                        if (composer.O || !kotlin.jvm.internal.Intrinsics.areEqual(composer.N(), route)) {
                            o6.a_2.w(route, composer, route, nodeInstance)
                        }
                        x1.d_2.Y(i3.i_2.c, scopedModifier, composer)
                        val verticalAlignment = j2.b_2.Z
                        val rowMeasure = e1.w0_2.a(e1.j.a, verticalAlignment, composer, 48)
                        val currentRouteTwo = composer.P
                        val rowLocalMap = composer.m()
                        val rowModifier = j2.a_2.c(j2.n_2.a, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.l(applier)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(i3.i_2.e, rowMeasure, composer)
                        x1.d_2.Y(i3.i_2.d, rowLocalMap, composer)
                        if (composer.O || !kotlin.jvm.internal.Intrinsics.areEqual(composer.N(), currentRouteTwo)) {
                            o6.a_2.w(currentRouteTwo, composer, currentRouteTwo, nodeInstance)
                        }
                        x1.d_2.Y(i3.i_2.c, rowModifier, composer)
                        // The cast to String throws if phoneInput holds any other type, including
                        // null.
                        val phoneText = phoneInput.value as String
                        val rowWeight = 1.0f
                        // A weight of zero or less throws IllegalArgumentException. With rowWeight
                        // 1.0f the check passes, and coerceAtMost(Float.MAX_VALUE) leaves 1.0
                        // unchanged.
                        if (rowWeight <= 0.0) {
                            throw IllegalArgumentException("invalid weight $rowWeight; must be greater than zero".toString())
                        }
                        val weightModifier = LayoutWeightElement(
                            rowWeight.coerceAtMost(Float.MAX_VALUE),
                            true
                        )
                        // The change handler is a StateLambda with variant 21 bound to phoneInput.
                        // It is built only when composer.N() returns x1.l_2.a and is then passed
                        // to composer.g0. On later runs the object from composer.N() is used as
                        // is.
                        var phoneChangeHandler = composer.N()
                        val composerScope = x1.l_2.a
                        if (phoneChangeHandler == composerScope) {
                            phoneChangeHandler = StateLambda(phoneInput, 21)
                            composer.g0(phoneChangeHandler)
                        }
                        // The trailing Int arguments here and in the other library calls are
                        // passed through unchanged. Changing any parameter in the call requires
                        // matching them to the callee's expectations.
                        u1.v2_2.a(
                            phoneText,
                            phoneChangeHandler as kotlin.jvm.functions.Function1<*, *>,
                            weightModifier,
                            false,
                            null,
                            BrandingTheme.phoneLabel,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            null,
                            null,
                            null,
                            true,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            1572912,
                            12582912,
                            8257464
                        )
                        val spacerModifier = androidx.compose.foundation.layout.c_2.p(j2.n_2.a, 8f)
                        e1.c_2.b(spacerModifier, composer)
                        // The submit check is based on the string from ob.l_2.b1 applied to the
                        // current phone text, not on the raw text. So its length may differ from
                        // phoneText.length.
                        val digitsOnly = ob.l_2.b1(phoneInput.value as String).toString()
                        // Submit is enabled only when that string is exactly 10 characters long
                        // and loading holds false. For example, 10 characters with loading false
                        // enables it, while 9 or 11 characters, or loading true, disable it.
                        val submitEnabled = digitsOnly.length == 10 && !(loading.value as Boolean)
                        // The submit handler is a StateGroupAction (variant 2) capturing loading,
                        // phoneInput, verifyError and onSubmitPhone. Because it is rebuilt only
                        // when composer.N() returns x1.l_2.a, a new onSubmitPhone passed to this
                        // lambda later is not picked up by an existing handler.
                        var submitHandler = composer.N()
                        if (submitHandler == composerScope) {
                            submitHandler = StateGroupAction(loading, phoneInput, verifyError, onSubmitPhone, 2)
                            composer.g0(submitHandler)
                        }
                        // The button content is a ThemedContentLambda with variant 0 over colors,
                        // wrapped by f2.f_2.b with its own fixed key.
                        u1.n3_2.h(
                            submitHandler as kotlin.jvm.functions.Function0<*>,
                            null,
                            submitEnabled,
                            null,
                            null,
                            null,
                            f2.f_2.b(
                                243468056,
                                ThemedContentLambda(colors, 0),
                                composer
                            ),
                            composer,
                            805306374,
                            506
                        )
                        // Pairs with the second composer.a0() in this branch and closes the row
                        // after the button. The error field and spacer that follow belong to the
                        // outer block.
                        composer.q(true)
                        // verifyError must hold a String here. The same holder is also captured by
                        // the submit handler and by the StateLambda below.
                        val errorText = verifyError.value as String
                        val errorModifier = androidx.compose.foundation.layout.c_2.d(j2.n_2.a, 1.0f)
                        // Uses the same build-once pattern as the phone handler, with StateLambda
                        // variant 22 bound to verifyError.
                        var colorHandler = composer.N()
                        if (colorHandler == composerScope) {
                            colorHandler = StateLambda(verifyError, 22)
                            composer.g0(colorHandler)
                        }
                        u1.v2_2.a(
                            errorText,
                            colorHandler as kotlin.jvm.functions.Function1<*, *>,
                            errorModifier,
                            false,
                            null,
                            BrandingTheme.verifyLabel,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            null,
                            null,
                            null,
                            true,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            1573296,
                            12582912,
                            8257464
                        )
                        // Adds a fixed 24f vertical gap beneath the error field before the outer
                        // block is closed.
                        val bottomSpacingModifier = androidx.compose.foundation.layout.c_2.f(j2.n_2.a, 24f)
                        e1.c_2.b(bottomSpacingModifier, composer)
                        // Closes the outer block opened by the first composer.a0() in this branch.
                        // After this call, both openings have been matched.
                        composer.q(true)
                    }
                }
            }

            // Builds the map settings panel. A header row is followed by one of three layouts,
            // chosen by whether leaseVideos and adminStats are empty. When leaseVideos is empty,
            // an admin header row ends the panel.
            1 -> {
                val leaseVideos = thirdArg as List<*>
                val colors = fifthArg as ThemeColors
                val adminStats = fourthArg as List<*>
                val showShortcuts = firstArg as x1.t0_2<*>
                val showAdminStats = secondArg as x1.t0_2<*>
                val scope = p1 as e1.w_2
                val composer = p2 as x1.o_2
                val flags = p3 as Int
                // Uses the same flag test as branch 0. Here p1 is cast to e1.w_2 instead of
                // f1.c_2.
                if ((flags and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The panel spans the full width factor 1.0f before 16f padding is applied
                    // through androidx.compose.foundation.layout.b_2.j.
                    val panelModifier = androidx.compose.foundation.layout.c_2.d(j2.n_2.a, 1.0f)
                    val panelPadding = androidx.compose.foundation.layout.b_2.j(panelModifier, 16f, 10)
                    val panelAlignment = j2.b_2.Z
                    val panelMeasure = e1.w0_2.a(e1.j.a, panelAlignment, composer, 48)
                    val panelRoute = composer.P
                    val panelLocalMap = composer.m()
                    val panelScopedModifier = j2.a_2.c(panelPadding, composer)
                    i3.j.T.run {
                        val panelApplier = i3.i_2.b
                        composer.a0()
                        if (composer.O) {
                            composer.l(panelApplier)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(i3.i_2.e, panelMeasure, composer)
                        x1.d_2.Y(i3.i_2.d, panelLocalMap, composer)
                        val panelNodeInstance = i3.i_2.f
                        if (composer.O || !kotlin.jvm.internal.Intrinsics.areEqual(composer.N(), panelRoute)) {
                            o6.a_2.w(panelRoute, composer, panelRoute, panelNodeInstance)
                        }
                        x1.d_2.Y(i3.i_2.c, panelScopedModifier, composer)
                        // Draws a leading element through a0.e_2.b with argument 23 before a 9f
                        // spacer that separates it from the titles.
                        a0.e_2.b(23, composer, 6, 2)
                        val accentSpacing = androidx.compose.foundation.layout.c_2.p(j2.n_2.a, 9f)
                        e1.c_2.b(accentSpacing, composer)
                        val titleAlignment = j2.b_2.b0
                        val titleMeasure = e1.t_2.a(e1.j.c, titleAlignment, composer, 0)
                        val titleRoute = composer.P
                        val titleLocalMap = composer.m()
                        val titleModifier = j2.a_2.c(j2.n_2.a, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.l(panelApplier)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(i3.i_2.e, titleMeasure, composer)
                        x1.d_2.Y(i3.i_2.d, titleLocalMap, composer)
                        if (composer.O || !kotlin.jvm.internal.Intrinsics.areEqual(composer.N(), titleRoute)) {
                            o6.a_2.w(titleRoute, composer, titleRoute, panelNodeInstance)
                        }
                        x1.d_2.Y(i3.i_2.c, titleModifier, composer)
                        // Fixed title text uses colors.titleText at size 14. The subtitle below
                        // uses colors.subtitleText at size 9.
                        u1.d6_2.b(
                            "MAP",
                            null,
                            colors.titleText,
                            af.e_2.w(14),
                            w3.s_2.Q,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            199686,
                            0,
                            131026
                        )
                        u1.d6_2.b(
                            "SETTINGS & INFORMATION",
                            null,
                            colors.subtitleText,
                            af.e_2.w(9),
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            3078,
                            0,
                            131058
                        )
                        // The two composer.q(true) calls close the title block and then the header
                        // row, in reverse order of their openings. Everything after this lies
                        // outside the header.
                        composer.q(true)
                        composer.q(true)
                        // Captured once and compared against composer.N() by every handler in the
                        // rest of this branch.
                        val composerScope = x1.l_2.a
                        // With no videos, only the "MAP SETTINGS" section title is shown.
                        // Otherwise a divider is drawn and then one row per video. Each side wraps
                        // its content in composer.W with its own constant and a closing
                        // composer.q(false).
                        if (leaseVideos.isEmpty()) {
                            composer.W(1857151497)
                            app.ui.FlagHelper.sectionTitle("MAP SETTINGS", composer, 6)
                            composer.q(false)
                        } else {
                            composer.W(1856042317)
                            u1.n3_2.d(
                                null,
                                0.0f,
                                colors.divider,
                                composer,
                                0,
                                3
                            )
                            // Every element must be an app.ui.ChannelInfo2, or the cast throws
                            // partway through the list after earlier rows were already emitted.
                            for (videoItem in leaseVideos) {
                                val video = videoItem as app.ui.ChannelInfo2
                                val rowContent = f2.f_2.b(
                                    -1776509514,
                                    app.ui.ChannelInfoContent(video, colors, 0),
                                    composer
                                )
                                // The row handler is an ActionRunner (variant 18) over the video
                                // and the two show holders. It is rebuilt when composer.f(video)
                                // reports a change or composer.N() returns x1.l_2.a, so a
                                // different video at the same position gets a fresh handler.
                                val rowChanged = composer.f(video)
                                var rowHandler = composer.N()
                                if (rowChanged || rowHandler == composerScope) {
                                    rowHandler = tt.push.app.voice.ActionRunner(video, showShortcuts, showAdminStats, 18)
                                    composer.g0(rowHandler)
                                }
                                u1.k.b(
                                    rowContent,
                                    rowHandler as kotlin.jvm.functions.Function0<*>,
                                    null,
                                    f2.f_2.b(
                                        363084243,
                                        app.ui.ChannelInfoContent(video, colors, 1),
                                        composer
                                    ),
                                    null,
                                    false,
                                    null,
                                    null,
                                    composer,
                                    3078,
                                    500
                                )
                            }
                            composer.q(false)
                        }
                        // Three cases follow. If both lists are empty, a usage hint is shown. If
                        // only the videos are empty, one row is drawn per setting. If videos
                        // exist, nothing is drawn here, which is the composer.W(1848496359) path.
                        if (leaseVideos.isEmpty() && adminStats.isEmpty()) {
                            composer.W(1857296050)
                            val hintBody = androidx.compose.foundation.layout.b_2.j(
                                j2.n_2.a,
                                16f,
                                9f
                            )
                            u1.d6_2.b(
                                "Use the controls on the map to zoom, recenter and navigate.",
                                hintBody,
                                colors.bodyText,
                                af.e_2.w(12),
                                null,
                                null,
                                0L,
                                null,
                                af.e_2.w(16),
                                0,
                                false,
                                0,
                                0,
                                null,
                                composer,
                                3126,
                                6,
                                130032
                            )
                            composer.q(false)
                        } else {
                            // Reached only when adminStats is non-empty, because the both-empty
                            // case was handled above.
                            if (leaseVideos.isEmpty()) {
                                composer.W(1857680326)
                                // Each element must be an app.ui.MapMenuSetting. Its enabled flag
                                // is passed straight to the row, so a disabled setting still gets
                                // a handler built.
                                for (settingItem in adminStats) {
                                    val setting = settingItem as app.ui.MapMenuSetting
                                    val settingEnabled = setting.enabled
                                    val settingChecked = setting.checked
                                    // A null checked value yields no trailing content. Any
                                    // non-null value builds a BroadcastToggleLambda trailing item.
                                    // Both paths open and close their own composer.W group so the
                                    // group structure stays consistent between them.
                                    val settingTrailing = if (settingChecked == null) {
                                        composer.W(822761012)
                                        composer.q(false)
                                        null
                                    } else {
                                        composer.W(822761013)
                                        val checkedState = settingChecked
                                        val trailingContent = f2.f_2.b(
                                            -1252480653,
                                            app.ui.BroadcastToggleLambda(checkedState, colors, 0),
                                            composer
                                        )
                                        composer.q(false)
                                        trailingContent
                                    }
                                    val settingContent = f2.f_2.b(
                                        68723548,
                                        app.ui.ScreenLambda4(17, setting, colors),
                                        composer
                                    )
                                    // The setting handler is a DispatchAction (variant 28) over
                                    // the setting and showShortcuts. It is rebuilt when
                                    // composer.f(setting) reports a change or composer.N() returns
                                    // x1.l_2.a.
                                    val settingChanged = composer.f(setting)
                                    var settingHandler = composer.N()
                                    if (settingChanged || settingHandler == composerScope) {
                                        settingHandler = app.ui.DispatchAction(28, setting, showShortcuts)
                                        composer.g0(settingHandler)
                                    }
                                    u1.k.b(
                                        settingContent,
                                        settingHandler as kotlin.jvm.functions.Function0<*>,
                                        null,
                                        settingTrailing,
                                        null,
                                        settingEnabled,
                                        null,
                                        null,
                                        composer,
                                        6,
                                        468
                                    )
                                }
                            } else {
                                // The same constant, 1848496359, is also used for the empty path
                                // further down. Both record an empty group.
                                composer.W(1848496359)
                            }
                            composer.q(false)
                        }
                        // The admin header row and its leading divider appear only when there are
                        // no videos, whatever adminStats contains.
                        if (leaseVideos.isEmpty()) {
                            composer.W(1859126166)
                            u1.n3_2.d(
                                null,
                                0.0f,
                                colors.divider,
                                composer,
                                0,
                                3
                            )
                            val adminHeader = f2.f_2.b(
                                87078680,
                                app.ui.ScreenContentLambda(colors, 27),
                                composer
                            )
                            // This handler captures only the two show holders and no per-item
                            // value. For that reason it is built only when composer.N() returns
                            // x1.l_2.a, with no change check.
                            var adminHeaderHandler = composer.N()
                            if (adminHeaderHandler == composerScope) {
                                adminHeaderHandler = app.ui.ScreenRenderer(13, showShortcuts, showAdminStats)
                                composer.g0(adminHeaderHandler)
                            }
                            u1.k.b(
                                adminHeader,
                                adminHeaderHandler as kotlin.jvm.functions.Function0<*>,
                                null,
                                null,
                                f2.f_2.b(
                                    -1313054060,
                                    app.ui.ScreenContentLambda(colors, 28),
                                    composer
                                ),
                                false,
                                null,
                                null,
                                composer,
                                24630,
                                492
                            )
                        } else {
                            composer.W(1848496359)
                        }
                        // Closes whichever composer.W group the preceding if or else opened, so
                        // both paths leave the same nesting.
                        composer.q(false)
                    }
                }
            }

            // Builds one shift row from the ShiftRecord: a title, a subtitle joined from up to
            // five parts, and an open action, followed by a gap of spacingMedium.
            2 -> {
                val shift = secondArg as ShiftRecord
                val widgetScreens = thirdArg as Set<*>
                val colors = fifthArg as ThemeColors
                val isSignedIn = firstArg as x1.t0_2<*>
                val shiftMenuState = fourthArg as x1.x0_2
                val item = p1 as f1.c_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // Title comes from CommonUtils.displayTitle with "Shift" as its second
                    // argument. Role and duration come from ShiftFormat and CommonUtils.
                    val time = app.util.CommonUtils.displayTitle(shift, "Shift")
                    val role = app.ui.ShiftFormat.formatRole(shift)
                    val duration = app.util.CommonUtils.formatDuration(shift)
                    val location = shift.location()
                    // Set only when status() equals exactly "published" and hasUnsentChanges() is
                    // true. For example, "published" with unsent changes gives "changed — not sent
                    // out yet", while any other status gives null.
                    val pendingStatus = if (shift.status() == "published" && shift.hasUnsentChanges()) "changed \u2014 not sent out yet" else null
                    val note = shift.note()
                    // A note is kept only when it is non-null and ob.l_2.I0(note) returns false.
                    // Otherwise null is used in its slot.
                    val noteValue = if (note != null && !ob.l_2.I0(note)) note else null
                    // Keeps the order role, duration, location, pending status, note. Null entries
                    // are left in place for ta.k.U to handle.
                    val parts = arrayOf(role, duration, location, pendingStatus, noteValue)
                    // The result of ta.k.U on the five parts is passed to ta.m_2.B0 with " · " as
                    // the second argument and 62 as the last.
                    val subtitle = ta.m_2.B0(ta.k.U(parts), " · ", null, null, null, 62)
                    // The open action content is a ShiftRowActions with variant 9 over
                    // widgetScreens, the shift, colors, isSignedIn and shiftMenuState.
                    val openAction = f2.f_2.b(
                        -415939101,
                        app.ui.ShiftRowActions(widgetScreens, shift, colors, isSignedIn, shiftMenuState, 9),
                        composer
                    )
                    app.ui.ShiftFormat.infoRow(
                        time, null, subtitle, null, null, null,
                        openAction, 0.0f, null, composer, 1572864, 442
                    )
                    // The same spacingMedium value used as padding in branch 0 here sets the gap
                    // after the row.
                    val spacerHeight = AppDimens.run { ShapeDimens.spacingMedium }
                    app.ui.ShiftFormat.gap(spacerHeight, composer, 0, 0)
                }
            }

            // Wraps a SheetContentLambda (variant 2) over all five stored holders in a
            // ShiftsHelpers.sectionCard. No handler is built in this branch.
            3 -> {
                val showSignedInSheet = firstArg as x1.t0_2<*>
                val showAdminSheet = secondArg as x1.t0_2<*>
                val signInPhone = thirdArg as x1.t0_2<*>
                val verifyError = fourthArg as x1.t0_2<*>
                val callStatus = fifthArg as x1.t0_2<*>
                val item = p1 as f1.c_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // All five fields must be x1.t0_2 holders for this branch, which only the
                    // general constructor can supply with branch 3.
                    app.ui.ShiftsHelpers.sectionCard(null, f2.f_2.b(1360632526, app.ui.SheetContentLambda(showSignedInSheet, showAdminSheet, signInPhone, verifyError, callStatus, 2), composer), composer, 48, 1)
                }
            }

            // Builds one action button whose shown state depends on leaseVideos and whose handler
            // captures the list and four holders.
            4 -> {
                val leaseVideos = fourthArg as List<*>
                val showShortcuts = firstArg as x1.t0_2<*>
                val showAdminStats = secondArg as x1.t0_2<*>
                val showAdminSheet = thirdArg as x1.t0_2<*>
                val verifyError = fifthArg as x1.t0_2<*>
                val item = p1 as f1.c_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                if ((changed and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // True for any non-empty list. With an empty list the button is still emitted,
                    // with false as its first argument.
                    val sectionVisible = leaseVideos.isNotEmpty()
                    // Despite its name this is a Boolean from composer.h(leaseVideos). When true,
                    // the SectionAction is rebuilt so it captures the current list.
                    val sectionCount = composer.h(leaseVideos)
                    var sectionContent = composer.N()
                    // Rebuilding on a list change keeps the SectionAction (variant 14) from
                    // holding a stale list. The four holders are captured as they were when it was
                    // built.
                    if (sectionCount || sectionContent == x1.l_2.a) {
                        sectionContent = app.ui.SectionAction(leaseVideos as Any, showShortcuts, showAdminStats, showAdminSheet as Any, verifyError as Any, 14)
                        composer.g0(sectionContent)
                    }
                    // Passes the visibility flag first, then the handler.
                    app.ui.ShiftsHelpers.actionButton(sectionVisible, sectionContent as kotlin.jvm.functions.Function0<*>, composer, 0)
                }
            }

            else -> {
                // The last branch lists every MapLayer. It asks weatherLayerEnabled for each
                // layer, marks selectedLayer with a trailing icon, and builds a per-layer action
                // from onLayerSelected and onClearLayer.
                val weatherLayerEnabled = firstArg as kotlin.jvm.functions.Function1<Any?, Any?>
                val selectedLayer = secondArg as app.ui.MapLayer
                val onLayerSelected = thirdArg as kotlin.jvm.functions.Function1<*, *>
                val onClearLayer = fourthArg as kotlin.jvm.functions.Function1<*, *>
                val colors = fifthArg as ThemeColors
                val scope = p1 as e1.w_2
                val composer = p2 as x1.o_2
                val changed = p3 as Int
                // This outer changed holds the Int flags. It is shadowed inside the loop by the
                // Boolean of the same name.
                if ((changed and 17) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The section title is always drawn, even when all layers are disabled.
                    app.ui.WeatherLabel.sectionTitle("WEATHER MAPS", composer, 6)
                    // Iterates MapLayer.entries in declaration order, so row order and the ordinal
                    // passed to composer.d below follow that order.
                    for (layer in app.ui.MapLayer.entries) {
                        // The function must return a Boolean for every layer. Any other result,
                        // including null, throws ClassCastException.
                        val enabled = weatherLayerEnabled.invoke(layer) as Boolean
                        // Only the layer equal to selectedLayer gets Helpers.selectedIcon. Every
                        // other row has no trailing item.
                        val trailing = if (layer == selectedLayer) app.ui.Helpers.selectedIcon else null
                        val content = f2.f_2.b(
                            -316808776,
                            app.ui.ScreenLambda7(8, layer, colors, enabled),
                            composer
                        )
                        // Uses non-short-circuit or, so composer.f on both callbacks and
                        // composer.d on the ordinal are all called for every layer. The result is
                        // true if any of the three reports true.
                        val changed = composer.f(onLayerSelected) or composer.f(onClearLayer) or composer.d(layer.ordinal)
                        var action = composer.N()
                        // The action is an ActionRunner (variant 27) over both callbacks and the
                        // layer. It is rebuilt when any tracked input changed or composer.N()
                        // returns x1.l_2.a.
                        if (changed || action == x1.l_2.a) {
                            action = tt.push.app.voice.ActionRunner(onLayerSelected, onClearLayer, layer, 27)
                            composer.g0(action)
                        }
                        // A row's enabled flag comes from weatherLayerEnabled. The LayerLambda
                        // (variant 26) receives both the row layer and selectedLayer to build its
                        // extra content.
                        u1.k.b(
                            content, action as kotlin.jvm.functions.Function0<*>, null,
                            f2.f_2.b(-1452665771, app.ui.LayerLambda(layer, selectedLayer, colors, 26), composer),
                            trailing, enabled, null, null, composer, 3078, 452
                        )
                    }
                }
            }
        }
    }
}
