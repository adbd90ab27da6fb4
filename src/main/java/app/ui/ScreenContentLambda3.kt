/*
 * Holds up to six captured values and an integer selector, and on invoke runs one of nine UI
 * bodies picked by that selector: an eSIM assignment section, four guarded action buttons, a taxi
 * site config result handler, a weather alert toggle list and a mail move and label sheet. Each
 * constructor fills the six untyped fields in its own order, so every body casts each field back
 * to the type its constructor stored, and a selector paired with the wrong constructor fails with
 * a ClassCastException. Most bodies treat invoke's first argument as the composer and the second
 * as an Int change mask, and they skip their work when the mask test and composer.E() allow it.
 * Click lambdas are reused from composer.N() unless a compared input reports a change or the value
 * read back is the empty marker; in that case a new lambda is built and handed to composer.g0.
 * Selector 6 draws nothing and only writes state holders.
 */
package app.ui

import android.graphics.Color
import androidx.compose.foundation.layout.LayoutWeightElement
import app.compat.util.ModifierExt
import app.components.ButtonComposables
import app.dispatch2.AppHub
import app.theme.ColorValues
import push.app.core.EsimAssignment
import push.app.core.MailFolderRef
import push.app.core.MailLabel
import push.app.core.MailMessage
import push.app.core.PhoneCallerIdVerification
import push.app.core.StoreProduct
import push.app.core.TaxiSiteConfig

// Several composable lambdas share this class; the selector picks which body runs.
class ScreenContentLambda3 : gb.e_2 {
    /**
     * Picks the branch of invoke. The typed constructors set 0, 1 or 8, and the seven-argument
     * constructor stores whatever value it is given, so bodies 2 to 7 depend on that constructor.
     */
    @JvmField val selector: Int
    /**
     * The six fields are untyped slots whose meaning depends on the selector; for example,
     * firstInput is ColorValues for selector 8 but the busy state holder for selector 1.
     */
    @JvmField val firstInput: Any?
    @JvmField val secondInput: Any?
    @JvmField val thirdInput: Any?
    @JvmField val fourthInput: Any?
    @JvmField val fifthInput: Any?
    @JvmField val sixthInput: Any?

    constructor(
        colors: ColorValues?,
        message: MailMessage?,
        onMove: gb.c_2?,
        selectedLabels: x1.t0_2?,
        onToggleLabel: gb.c_2?,
        onDone: gb.a_2?
    ) {
        // Selector 8 falls through to the else branch of invoke, the move-to and labels sheet, and
        // the fields are stored in parameter order.
        selector = 8
        firstInput = colors
        secondInput = message
        thirdInput = onMove
        fourthInput = selectedLabels
        fifthInput = onToggleLabel
        sixthInput = onDone
    }

    /**
     * Fields are stored out of parameter order here, with busy in firstInput and content in
     * fifthInput, to match the casts in branch 1 of invoke.
     */
    constructor(
        content: gb.e_2?,
        onClick: gb.a_2?,
        busy: x1.t0_2?,
        input: x1.t0_2?,
        result: x1.t0_2?,
        caption: String?
    ) {
        selector = 1
        fifthInput = content
        sixthInput = onClick
        firstInput = busy
        secondInput = input
        thirdInput = result
        fourthInput = caption
    }

    /**
     * sixthInput is the fifth parameter and fifthInput the sixth, so callers must pass them in
     * that swapped order for the casts in invoke to line up.
     */
    constructor(
        firstInput: Any?,
        secondInput: Any?,
        thirdInput: x1.t0_2?,
        fourthInput: Any?,
        sixthInput: x1.t0_2?,
        fifthInput: Any?,
        selector: Int
    ) {
        this.selector = selector
        this.firstInput = firstInput
        this.secondInput = secondInput
        this.thirdInput = thirdInput
        this.fourthInput = fourthInput
        this.sixthInput = sixthInput
        this.fifthInput = fifthInput
    }

    /**
     * Sets selector 0 and uses the same swap as the generic constructor: onOpenChanges goes to
     * sixthInput and scope to fifthInput.
     */
    constructor(
        assignment: EsimAssignment?,
        product: StoreProduct?,
        comms: List<*>?,
        topics: ArrayList<*>?,
        onOpenChanges: gb.a_2?,
        scope: gb.e_2?,
        flags: Int
    ) {
        selector = 0
        firstInput = assignment
        secondInput = product
        thirdInput = comms
        fourthInput = topics
        sixthInput = onOpenChanges
        fifthInput = scope
    }

    /**
     * value and changed are the composer and the change mask in every branch except 6, where they
     * are a TaxiSiteConfig and a String message; each branch returns the value read from
     * sa.f0_2.a.
     */
    override fun invoke(value: Any?, changed: Any?): Any? {
        val modifier = j2.n_2.a
        // Compared by identity below: when composer.N() returns this marker, a new lambda is built
        // even if no input reported a change.
        val empty = x1.l_2.a
        val unit = sa.f0_2.a
        when (selector) {
            0 -> {
                val assignment = firstInput as EsimAssignment?
                val product = secondInput as StoreProduct?
                val comms = thirdInput as List<*>?
                val topics = fourthInput as ArrayList<*>?
                val onOpenChanges = sixthInput as gb.a_2?
                val scope = fifthInput as gb.e_2?
                val composer = value as x1.o_2

                // Branch 0 does not test the change mask; it forwards all six values with a fixed
                // flags value from x1.d_2.c0.
                ScreenComposables.esimAssignmentSection(
                    assignment,
                    product,
                    comms,
                    topics,
                    onOpenChanges,
                    scope,
                    composer, x1.d_2.c0(24577)
                )
                return unit
            }
            1 -> {
                val content = fifthInput as gb.e_2?
                val onClick = sixthInput as gb.a_2?
                val busy = firstInput as x1.t0_2
                // busy and input use non-null casts, so a null in either slot throws here, while
                // result and caption may be null.
                val input = secondInput as x1.t0_2
                val result = thirdInput as x1.t0_2?
                val caption = fourthInput as String?
                val composer = value as x1.o_2

                // The body is skipped through composer.R() when the low two bits of the mask are 2
                // and composer.E() returns true. For example, mask 6 gives 6 and 3 = 2, so it may
                // skip, while mask 5 gives 1 and always runs the body.
                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // The button is enabled only when busy is false and ob.l_2.I0 returns false
                    // for the current input text; the state values must hold a Boolean and a
                    // String, or the casts throw.
                    val enabled = !(busy.value as Boolean) && !ob.l_2.I0(input.value as String)
                    val colors = ScreenComposables.primaryButtonColors(composer)
                    val buttonModifier = ScreenComposables.buttonModifier(
                        0, modifier, composer,
                        !(busy.value as Boolean) && !ob.l_2.I0(input.value as String)
                    )
                    // Only content and onClick are compared, so replacing the busy, input or
                    // result holders alone keeps the earlier lambda. Using or rather than || makes
                    // both comparison calls run every time.
                    val changedInputs = composer.f(content) or composer.f(onClick)
                    var action = composer.N()
                    if (changedInputs || action === empty) {
                        val lambda = ScreenLambda(content, busy, result, input, onClick)
                        composer.g0(lambda)
                        action = lambda
                    }
                    // The label lambda built through f2.f_2.b is handed caption and busy, and the
                    // enabled flag computed above goes in the third position.
                    u1.n3_2.b(
                        action as gb.a_2, buttonModifier, enabled, null, colors, null, null, null,
                        f2.f_2.b(-171432019, ScreenLambda2(6, caption, busy), composer), composer, 805306368, 488
                    )
                }
                return unit
            }
            2 -> {
                // Branch 2 passes false in the position where branches 3 and 5 pass their enabled
                // flag, and its action lambda captures the scope, the verification and three state
                // holders.
                val scope = firstInput as wb.d_2?
                val verification = secondInput as PhoneCallerIdVerification?
                val codeState = thirdInput as x1.t0_2?
                val fourthState = fourthInput as x1.t0_2?
                val sixthState = sixthInput as x1.t0_2?
                val colors = fifthInput as ColorValues?
                val composer = value as x1.o_2

                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // scope is compared through composer.h and verification through composer.f;
                    // codeState, fourthState, sixthState and colors take no part, so only a new
                    // scope or verification rebuilds the lambda.
                    val changedInputs = composer.h(scope) or composer.f(verification)
                    var action = composer.N()
                    if (changedInputs || action === empty) {
                        val lambda = ScreenLambda(scope, codeState, verification, fourthState, sixthState, 10)
                        composer.g0(lambda)
                        action = lambda
                    }
                    u1.n3_2.h(
                        action as gb.a_2, null, false, null, null, null,
                        f2.f_2.b(-1045234927, ScreenLambda4(colors, 23), composer), composer, 805306368, 510
                    )
                }
                return unit
            }
            3 -> {
                val code = firstInput as String?
                val scope = secondInput as wb.d_2?
                val codeState = thirdInput as x1.t0_2?
                val onResult = fourthInput as gb.c_2?
                val busy = sixthInput as x1.t0_2
                // busy must be non-null; errorState, codeState and onResult may be null and are
                // only captured by SubmitCodeLambda.
                val errorState = fifthInput as x1.t0_2?
                val composer = value as x1.o_2

                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // For example, code "1234" with busy false enables the button, while a null
                    // code disables it whatever busy holds.
                    val enabled = code != null && !(busy.value as Boolean)
                    // All four comparisons run because of or, and any one of them reporting a
                    // change rebuilds SubmitCodeLambda; busy and errorState are not compared.
                    val changedInputs =
                        composer.f(code) or composer.h(scope) or composer.f(codeState) or composer.f(onResult)
                    var action = composer.N()
                    if (changedInputs || action === empty) {
                        val lambda = SubmitCodeLambda(code, scope, onResult, busy, errorState, codeState)
                        composer.g0(lambda)
                        action = lambda
                    }
                    u1.n3_2.h(
                        action as gb.a_2, null, enabled, null, null, null,
                        f2.f_2.b(1877519076, JobActionsContent(busy, 5), composer),
                        composer, 805306368, 506
                    )
                }
                return unit
            }
            4 -> {
                val coro = firstInput as rb.v_2?
                val queryValue = secondInput as x1.t0_2
                // queryValue and searching use non-null casts because canSearch reads both on
                // every pass; results, inFlight and review are only captured.
                val searching = thirdInput as x1.t0_2
                val results = fourthInput as x1.t0_2?
                val inFlight = sixthInput as x1.t0_2?
                val review = fifthInput as x1.t0_2?
                val composer = value as x1.o_2

                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // The query is passed through ob.l_2.b1 and turned into a string, and that
                    // string needs at least 2 characters. For example, a length of 1 gives false,
                    // and a length of 2 with searching false gives true.
                    val canSearch = ob.l_2.b1(queryValue.value as String).toString().length >= 2 &&
                        !(searching.value as Boolean)
                    // Only coro is compared, so the five state holders captured in SearchLambda
                    // are reused for as long as coro compares unchanged.
                    val changedScope = composer.h(coro)
                    var action = composer.N()
                    if (changedScope || action === empty) {
                        val lambda = SearchLambda(coro, queryValue, searching, results, inFlight, review)
                        composer.g0(lambda)
                        action = lambda
                    }
                    // The label comes from ScreenComposableSingletons as one shared value instead
                    // of being built on each pass.
                    u1.n3_2.e(
                        action as gb.a_2, null, canSearch, null,
                        ScreenComposableSingletons.searchButtonLabel, composer, 196608, 26
                    )
                }
                return unit
            }
            5 -> {
                val scope = firstInput as wb.d_2?
                val busy = secondInput as x1.t0_2
                val input = thirdInput as x1.t0_2
                val fourthState = fourthInput as x1.t0_2?
                val sixthState = sixthInput as x1.t0_2?
                val fifthState = fifthInput as x1.t0_2?
                val composer = value as x1.o_2

                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // This uses the same enabling rule as branch 1: busy is false and ob.l_2.I0
                    // returns false for the input text.
                    val enabled = !(busy.value as Boolean) && !ob.l_2.I0(input.value as String)
                    // Only scope is compared, so SubmitActionLambda keeps the state holders it
                    // captured when it was first built.
                    val changedScope = composer.h(scope)
                    var action = composer.N()
                    if (changedScope || action === empty) {
                        val lambda = SubmitActionLambda(scope, busy, input, fourthState, sixthState, fifthState, 4)
                        composer.g0(lambda)
                        action = lambda
                    }
                    u1.n3_2.h(
                        action as gb.a_2, null, enabled, null, null, null,
                        ScreenComposableSingletons.submitButtonLabel, composer, 805306368, 506
                    )
                }
                return unit
            }
            6 -> {
                // All six slots use non-null casts here, so a null slot throws before any state is
                // written.
                val configState = firstInput as x1.t0_2
                val enabledState = secondInput as x1.t0_2
                val addressState = thirdInput as x1.t0_2
                val labelState = fourthInput as x1.t0_2
                val messageState = sixthInput as x1.t0_2
                val editingState = fifthInput as x1.t0_2
                // In this branch invoke receives a result: value is the config, which may be null,
                // and changed is a message, which may also be null.
                val config = value as TaxiSiteConfig?
                val message = changed as String?
                val knownSites = TaxiSiteDefaults.knownSites
                // A null config sets enabledState to false and sets address and label to "", while
                // a config whose enabled is true copies its address and label.
                configState.value = config
                enabledState.value = config != null && config.enabled
                addressState.value = config?.address ?: ""
                labelState.value = config?.label ?: ""
                messageState.value = message
                // Editing is switched off on every result, whether or not a config arrived.
                editingState.value = false
                return unit
            }
            7 -> {
                // colors and the four toggle holders use non-null casts; note is optional.
                val colors = firstInput as ColorValues
                val hurricanes = secondInput as x1.t0_2
                val tropicalStorms = thirdInput as x1.t0_2
                val depressions = fourthInput as x1.t0_2
                val warnings = sixthInput as x1.t0_2
                val note = fifthInput as String?
                val composer = value as x1.o_2

                if (((changed as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // This block, down to the x1.d_2.Y call with i3.i_2.c, recurs in the else
                    // branch and for each label row. Its three Y calls pass the measure policy,
                    // composer.m() and the materialized modifier in that order, and composer.O
                    // chooses between composer.l with the node factory and composer.j0.
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(modifier, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setHash = i3.i_2.f
                    // The hash step runs when composer.O is true or when composer.N() differs from
                    // the composer.P value read above.
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    u1.d6_2.b(
                        "Choose what should notify you when Weather is closed.", null, colors.textSecondary,
                        af.e_2.w(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 10f), composer)

                    // Each of the four rows reads its Boolean, compares its holder and rebuilds
                    // ToggleStateSetter only on a change or the empty marker. The number passed
                    // differs per row (hurricanes 1, storms 2, depressions 3, warnings 0), so
                    // reordering rows must keep each holder paired with its number.
                    val hurricanesOn = hurricanes.value as Boolean
                    val hurricanesChanged = composer.f(hurricanes)
                    var onHurricanes = composer.N()
                    if (hurricanesChanged || onHurricanes === empty) {
                        onHurricanes = ToggleStateSetter(hurricanes, 1)
                        composer.g0(onHurricanes)
                    }
                    AlertSettingRows.toggleRow(
                        "Hurricanes", "New or intensified systems near this site", hurricanesOn,
                        onHurricanes as gb.c_2, composer, 54
                    )

                    val stormsOn = tropicalStorms.value as Boolean
                    val stormsChanged = composer.f(tropicalStorms)
                    var onStorms = composer.N()
                    if (stormsChanged || onStorms === empty) {
                        onStorms = ToggleStateSetter(tropicalStorms, 2)
                        composer.g0(onStorms)
                    }
                    AlertSettingRows.toggleRow(
                        "Tropical storms", "Named storms or tracks within 1,500 km", stormsOn,
                        onStorms as gb.c_2, composer, 54
                    )

                    val depressionsOn = depressions.value as Boolean
                    val depressionsChanged = composer.f(depressions)
                    var onDepressions = composer.N()
                    if (depressionsChanged || onDepressions === empty) {
                        onDepressions = ToggleStateSetter(depressions, 3)
                        composer.g0(onDepressions)
                    }
                    AlertSettingRows.toggleRow(
                        "Tropical depressions", "Earlier, lower-strength systems", depressionsOn,
                        onDepressions as gb.c_2, composer, 54
                    )

                    val warningsOn = warnings.value as Boolean
                    val warningsChanged = composer.f(warnings)
                    var onWarnings = composer.N()
                    if (warningsChanged || onWarnings === empty) {
                        onWarnings = ToggleStateSetter(warnings, 0)
                        composer.g0(onWarnings)
                    }
                    AlertSettingRows.toggleRow(
                        "Official warnings", "Warning-level notices for this site", warningsOn,
                        onWarnings as gb.c_2, composer, 54
                    )

                    // One gap value serves both the spacer before the advisory text and the spacer
                    // before the optional note.
                    val gap = 8f
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, gap), composer)
                    u1.d6_2.b(
                        "Routine advisory updates stay quiet. Alerts are built on this phone after a private wake-up.",
                        null, colors.textMuted, af.e_2.w(10), null, null, 0L, null, af.e_2.w(14), 0, false, 0, 0,
                        null, composer, 3078, 6, 130034
                    )
                    // Each branch calls composer.W with its own number and composer.q(false)
                    // follows either way; the note and its spacer appear only when note is
                    // non-null.
                    if (note == null) {
                        composer.W(2076657632)
                    } else {
                        composer.W(2076657633)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, gap), composer)
                        u1.d6_2.b(
                            note, null, colors.noteText, af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3072, 0, 131058
                        )
                    }
                    composer.q(false)
                    composer.q(true)
                }
                return unit
            }
            else -> {
                // Reached for selector 8 and any other value not listed; colors, message and
                // selectedLabels use non-null casts.
                val colors = firstInput as ColorValues
                val message = secondInput as MailMessage
                val onMove = thirdInput as gb.c_2?
                val selectedLabels = fourthInput as x1.t0_2
                val onToggleLabel = fifthInput as gb.c_2?
                val onDone = sixthInput as gb.a_2?
                val composer = value as x1.o_2
                // This is the inverse of the skip test used in the other branches: the sheet is
                // drawn unless the low bits are 2 and composer.E() is true, and otherwise
                // execution falls to composer.R() after the block.
                if (((changed as Int) and 3) != 2 || !composer.E()) {
                    // The sheet modifier starts from a background in colors.surface with the value
                    // read from u1.z3_2.a, takes the 20f, 0.92f and 560f arguments in turn, and is
                    // finished by d0.g_2.P with d0.g_2.G(composer).
                    val sheetModifier = d0.g_2.P(
                        androidx.compose.foundation.layout.c_2.h(
                            androidx.compose.foundation.layout.c_2.d(
                                androidx.compose.foundation.layout.b_2.i(
                                    androidx.compose.foundation.a_2.b(
                                        modifier,
                                        colors.surface,
                                        (composer.k(u1.z3_2.a) as u1.x3_2).e
                                    ),
                                    20f
                                ),
                                0.92f
                            ),
                            0.0f, 560f, 1
                        ),
                        d0.g_2.G(composer)
                    )
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(sheetModifier, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)

                    val moveToStyle = (composer.k(u1.i6_2.a) as u1.g6_2).h
                    u1.d6_2.b(
                        "Move to", null, colors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        moveToStyle, composer, 6, 0, 65530
                    )
                    val smallGap = 8f
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, smallGap), composer)
                    // A message with no folderId counts as being in the inbox, so the Inbox option
                    // is selected exactly when folderId is null.
                    val inInbox = message.folderId == null
                    val moveChanged = composer.f(onMove)
                    var moveToInbox = composer.N()
                    if (moveChanged || moveToInbox === empty) {
                        moveToInbox = CallbackLambda(onMove, 20)
                        composer.g0(moveToInbox)
                    }
                    ButtonComposables.folderOption("Inbox", inInbox, moveToInbox as gb.a_2, composer, 6)

                    composer.W(-2072318225)
                    // A folder from AppHub.mailFolders is shown selected when its id equals
                    // message.folderId, so none are selected while folderId is null.
                    val folderIterator = AppHub.mailFolders.listIterator()
                    while (folderIterator.hasNext()) {
                        val folderChip = folderIterator.next() as MailFolderRef
                        val folderName = folderChip.name
                        val isFolderSelected = message.folderId == folderChip.id
                        // The move lambda is rebuilt when onMove or this folder reports a change,
                        // and SelectionLambda receives 27, onMove and the chip.
                        val chipChanged = composer.f(onMove) or composer.f(folderChip)
                        var moveToFolder = composer.N()
                        if (chipChanged || moveToFolder === empty) {
                            moveToFolder = SelectionLambda(27, onMove, folderChip)
                            composer.g0(moveToFolder)
                        }
                        ButtonComposables.folderOption(folderName, isFolderSelected, moveToFolder as gb.a_2, composer, 0)
                    }
                    composer.q(false)
                    // The empty-folders hint is checked after the loop, which ran zero times in
                    // that case, so the hint is the only text under Inbox.
                    if (AppHub.mailFolders.isEmpty()) {
                        composer.W(182859700)
                        val fontSize = af.e_2.w(13)
                        val textColor = colors.textMuted
                        u1.d6_2.b(
                            "No folders yet. Make one from the menu.",
                            androidx.compose.foundation.layout.b_2.k(modifier, 0.0f, 6f, 1), textColor, fontSize,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131056
                        )
                    } else {
                        composer.W(178820679)
                    }
                    composer.q(false)

                    val sectionGap = 18f
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, sectionGap), composer)
                    val labelsStyle = (composer.k(u1.i6_2.a) as u1.g6_2).h
                    u1.d6_2.b(
                        "Labels", null, colors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        labelsStyle, composer, 6, 0, 65530
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, smallGap), composer)
                    // Labels reverse that order: the empty hint is drawn before the loop, and the
                    // loop then runs zero times.
                    val labels = AppHub.mailLabels
                    if (labels.isEmpty()) {
                        composer.W(183321197)
                        val fontSize = af.e_2.w(13)
                        val textColor = colors.textMuted
                        u1.d6_2.b(
                            "No labels yet.", androidx.compose.foundation.layout.b_2.k(modifier, 0.0f, 6f, 1),
                            textColor, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                            3126, 0, 131056
                        )
                    } else {
                        composer.W(178820679)
                    }
                    composer.q(false)

                    composer.W(-2072288598)
                    val labelIterator = labels.listIterator()
                    while (labelIterator.hasNext()) {
                        val label = labelIterator.next() as MailLabel
                        // selectedLabels must hold a Set and membership is tested by label.id; for
                        // example, a set of {3, 7} marks the label whose id is 7.
                        val contains = (selectedLabels.value as Set<*>).contains(label.id)
                        // The accent colour stands in when the label colour can't be parsed.
                        var colorResult: Any?
                        try {
                            // Color.parseColor throws IllegalArgumentException for text it cannot
                            // parse, and catching Throwable stops any failure from escaping this
                            // row.
                            val parsedColor = q2.o0_2.c(Color.parseColor(label.color))
                            colorResult = q2.w_2(parsedColor)
                        } catch (e: Throwable) {
                            colorResult = af.e_2.o(e)
                        }
                        val accent = colors.accent
                        val fallback = q2.w_2(accent)
                        // A caught failure becomes af.e_2.o(e), and any sa.n_2 result is replaced
                        // by the accent; the cast below needs every other result to be a q2.w_2.
                        if (colorResult is sa.n_2) {
                            colorResult = fallback
                        }
                        val labelColor = (colorResult as q2.w_2).a

                        val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        // contains is compared through composer.g, so flipping a label's
                        // membership rebuilds LabelToggleLambda with the new value.
                        val rowChanged = composer.f(selectedLabels) or composer.g(contains) or
                            composer.f(label) or composer.f(onToggleLabel)
                        var toggleLabel = composer.N()
                        if (rowChanged || toggleLabel === empty) {
                            toggleLabel = LabelToggleLambda(contains, label, onToggleLabel, selectedLabels)
                            composer.g0(toggleLabel)
                        }
                        // pressScale receives the full-width modifier, 0.98f and toggleLabel, and
                        // 10f is then added as the last float argument.
                        val rowModifier = androidx.compose.foundation.layout.b_2.k(
                            ModifierExt.pressScale(rowWidth, 0.98f, toggleLabel as gb.a_2, composer),
                            0.0f, 10f, 1
                        )
                        val verticalAlignment = j2.b_2.Z
                        val rowPolicy = e1.w0_2.a(e1.j.a, verticalAlignment, composer, 48)
                        val rowHash = composer.P
                        val rowLocals = composer.m()
                        val rowMaterialized = j2.a_2.c(rowModifier, composer)
                        val rowFactory = i3.i_2.b
                        composer.a0()
                        if (composer.O) {
                            composer.l(rowFactory)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
                        x1.d_2.Y(i3.i_2.d, rowLocals, composer)
                        val setRowHash = i3.i_2.f
                        if (composer.O || composer.N() != rowHash) {
                            o6.a_2.w(rowHash, composer, rowHash, setRowHash)
                        }
                        x1.d_2.Y(i3.i_2.c, rowMaterialized, composer)
                        // dotSize sets both the size of the colour dot and the width of the spacer
                        // after it.
                        val dotSize = 12f
                        e1.n_2.a(
                            androidx.compose.foundation.a_2.b(
                                af.g_2.h(androidx.compose.foundation.layout.c_2.l(modifier, dotSize), k1.e_2.a),
                                labelColor,
                                q2.o0_2.a_3
                            ),
                            composer, 0
                        )
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, dotSize), composer)
                        val labelName = label.name
                        val nameSize = af.e_2.w(15)
                        val nameColor = colors.textPrimary
                        if (!(1.0f > 0.0)) {
                            val weightMessage = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                            throw IllegalArgumentException(weightMessage.toString())
                        }
                        u1.d6_2.b(
                            labelName,
                            LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true),
                            nameColor, nameSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                            3072, 0, 131056
                        )
                        // Only selected labels get the check text, and the text call still runs
                        // for every row with an empty string otherwise.
                        val checkMark = if (contains) "\u2713" else ""
                        val checkSize = af.e_2.w(16)
                        val checkWeight = w3.s_2.W
                        u1.d6_2.b(
                            checkMark, null, colors.accent, checkSize, checkWeight, null, 0L, null, 0L, 0, false, 0,
                            0, null, composer, 199680, 0, 131026
                        )
                        // Each row ends with its own q(true) after its a0 call, and the q(false)
                        // after the loop follows composer.W(-2072288598).
                        composer.q(true)
                    }
                    composer.q(false)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, sectionGap), composer)
                    // Done hands onDone straight to PrimaryButtons.primaryButton, with no wrapper
                    // lambda kept through the composer.
                    PrimaryButtons.primaryButton(
                        "Done", onDone, androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), false, null, 0.0f,
                        composer, 390, 56
                    )
                    composer.q(true)
                    return unit
                }
                // Reached only when the skip test above succeeded, so nothing in the sheet is
                // drawn on this pass.
                composer.R()
                return unit
            }
        }
    }
}
