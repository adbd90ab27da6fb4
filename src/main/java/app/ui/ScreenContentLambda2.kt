/*
 * Implements a three-argument function whose invoke lays out one of nine UI bodies, chosen by the
 * branch value fixed at construction. The four slots arg1 to arg4 hold values whose types differ
 * from branch to branch, and each case casts them back before use, so a slot holding the wrong
 * type throws ClassCastException only when invoke runs. The secondary constructors reorder their
 * parameters into these slots and fix the branch for cases 2 and 3. Invoke receives a scope, a
 * composer and a changed bit mask, and each case either takes the skip path or builds its body,
 * reusing callback objects read back from the composer where its checks allow.
 */
package app.ui

import android.content.Context
import app.push.events.ContactEntry
import style.AppStyles
import app.util.StringFormat
import app.theme.ShiftPlaceholder
import app.theme.ThemeColors
import tt.push.app.R
import push.app.core.MiniAppWidget
import push.app.core.ShiftRecord
import push.app.core.ShiftTradeRecord
import push.app.core.TimeEntriesResponse
import tt.push.app.voice.CallbackLambda
import java.util.LinkedHashMap

// Shared content body for several screens; [branch] selects which body runs.
class ScreenContentLambda2(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, branch: Int) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Chooses the case in invoke: the values 0 to 7 have their own case, and any other value runs
     * the forecast model menu in the else case.
     */
    @JvmField
    val branch: Int
    /**
     * Like arg1 to arg3, this slot has no fixed meaning; each case in invoke casts it to the type
     * that case needs, for example the click callback in case 0 and the refresh counter in cases 4
     * and 5.
     */
    @JvmField
    val arg4: Any?
    @JvmField
    val arg1: Any?
    @JvmField
    val arg2: Any?
    @JvmField
    val arg3: Any?

    constructor(onFirst: Function0<*>, onSecond: Function0<*>, onThird: Function0<*>, expanded: x1.t0_2) :
            this(onSecond, onThird, expanded, onFirst, 2)

    /**
     * Puts colors into the arg2 slot and shifts the other parameters, so that arg1 lands in arg1,
     * arg3 in arg3 and arg4 in arg4, matching the cases that read ThemeColors from arg2.
     */
    constructor(arg1: Any?, arg3: Any?, arg4: Any?, colors: ThemeColors, branch: Int) :
            this(arg1, colors, arg3, arg4, branch)

    /**
     * Fixes branch 3 and stores the widget in arg1, colors in arg2, onSelect in arg3 and expanded
     * in arg4, which is the order case 3 casts them back in.
     */
    constructor(widget: MiniAppWidget, onSelect: Function2<*, *, *>, colors: ThemeColors, expanded: x1.t0_2) :
            this(widget, colors, onSelect, expanded, 3)

    /**
     * p0 is cast to a scope type that differs by case, p1 to the composer and p2 to the changed
     * mask; a null or wrongly typed p2 makes the Int cast throw.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Unit {
        when (this.branch) {
            0 -> {
                val contact: ContactEntry = this.arg1 as ContactEntry
                val colors: ThemeColors = this.arg2 as ThemeColors
                val context: Context = this.arg3 as Context
                val onClick: Function0<*> = this.arg4 as Function0<*>
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                // Nothing changed and the composer may skip this group.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // A contact with no linkedId gets the muted color, so an unlinked entry reads
                    // as inactive; any non-null id gives the primary color.
                    val textColor = if (contact.linkedId == null) colors.textMuted else colors.textPrimary
                    val textStyle = AppStyles.caption
                    val modifier = androidx.compose.foundation.layout.c_2.d(j2.n_2.a, 1.0f)
                    // The three checks are joined with a non-short-circuit or, so each check is
                    // called on every pass even when an earlier one already reports a change.
                    val inputsChanged = composer.h(context) or composer.f(contact) or composer.f(onClick)
                    var onTap: Any? = composer.N()
                    // A new tap callback is built when an input changed or when the stored value
                    // is the x1.l_2.a marker, and it is then handed to composer.g0; otherwise the
                    // stored callback is reused.
                    if (inputsChanged || onTap === x1.l_2.a) {
                        onTap = CallbackLambda(context, contact, onClick, 6)
                        composer.g0(onTap)
                    }
                    u1.d6_2.b(
                        "Not linked",
                        androidx.compose.foundation.layout.b_2.k(
                            androidx.compose.foundation.a_2.f(modifier, false, null, onTap as Function0<*>, 7),
                            0.0f, 11, 1
                        ),
                        textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle,
                        composer, 6, 0, 65528
                    )
                }
            }

            1 -> {
                val query: String = this.arg1 as String
                val filterState: x1.t0_2 = this.arg2 as x1.t0_2
                val searchState: x1.t0_2 = this.arg3 as x1.t0_2
                val createState: x1.t0_2 = this.arg4 as x1.t0_2
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val length = query.length
                    val empty = x1.l_2.a
                    // The no-match header appears when there is query text or the filter value is
                    // non-zero. For example, an empty query with filter 2 shows the filter
                    // message, and an empty query with filter 0 falls to the create-channel
                    // header.
                    if (length > 0 || (filterState.value as Number).toInt() != 0) {
                        // Each arm passes its own constant key to composer.W and closes with
                        // composer.q(false), so the two headers are kept apart.
                        composer.W(892056245)
                        val icon = c0.e_2.u()
                        val title = d0.g_2.L(R.string.list_no_channel_match, composer)
                        // The test reads query, but the quoted name is taken from
                        // searchState.value after ob.l_2.b1, so the text shown can differ from
                        // query if the two disagree.
                        val description = if (query.length > 0) {
                            "Nothing here is called \"" + ob.l_2.b1(searchState.value as String).toString() + "\"."
                        } else {
                            "No channel is in this filter right now."
                        }
                        val actionText = d0.g_2.L(R.string.list_show_all, composer)
                        var onShowAll: Any? = composer.N()
                        // Only the marker identity is tested here, with no input check, so the
                        // callback built on the first pass keeps the searchState and filterState
                        // objects it captured then.
                        if (onShowAll === empty) {
                            onShowAll = StateActionLambda(7, searchState, filterState)
                            composer.g0(onShowAll)
                        }
                        ColorValues.Header(icon, title, description, actionText, onShowAll as Function0<*>, composer, 24576, 0)
                        composer.q(false)
                    } else {
                        composer.W(892683871)
                        val icon = af.d_2.z()
                        val title = d0.g_2.L(R.string.list_no_channels, composer)
                        val description = d0.g_2.L(R.string.list_no_channels_detail, composer)
                        val actionText = d0.g_2.L(R.string.list_create_channel, composer)
                        var onCreate: Any? = composer.N()
                        if (onCreate === empty) {
                            // As with onShowAll, the create callback is built once, when the
                            // stored value is the marker, and captures createState.
                            onCreate = StateLambda(createState, 18)
                            composer.g0(onCreate)
                        }
                        ColorValues.Header(icon, title, description, actionText, onCreate as Function0<*>, composer, 24576, 0)
                        composer.q(false)
                    }
                }
            }

            2 -> {
                // The branch 2 constructor stores onFirst in arg4, onSecond in arg1, onThird in
                // arg2 and expanded in arg3, which is why the reads here do not follow slot order.
                val onFirst: Function0<*> = this.arg4 as Function0<*>
                val onSecond: Function0<*> = this.arg1 as Function0<*>
                val onThird: Function0<*> = this.arg2 as Function0<*>
                val expanded: x1.t0_2 = this.arg3 as x1.t0_2
                val scope: e1.w_2 = p0 as e1.w_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The three items are laid out in a fixed order, each with its own
                    // MenuItemClick tag of 6, 7 or 8, and each callback also captures the expanded
                    // state.
                    val firstLabel = MenuLabels.primaryActionLabel
                    val firstChanged = composer.f(onFirst)
                    var onFirstClick: Any? = composer.N()
                    val empty = x1.l_2.a
                    // Each item's callback is rebuilt only when its own action changed or the
                    // stored value is the marker, so changing one action leaves the other two
                    // callbacks alone.
                    if (firstChanged || onFirstClick === empty) {
                        onFirstClick = MenuItemClick(onFirst, expanded, 6)
                        composer.g0(onFirstClick)
                    }
                    u1.k.b(firstLabel, onFirstClick as Function0<*>, null, null, null, false, null, null, composer, 6, 508)
                    val secondLabel = MenuLabels.secondaryActionLabel
                    val secondChanged = composer.f(onSecond)
                    var onSecondClick: Any? = composer.N()
                    if (secondChanged || onSecondClick === empty) {
                        onSecondClick = MenuItemClick(onSecond, expanded, 7)
                        composer.g0(onSecondClick)
                    }
                    u1.k.b(secondLabel, onSecondClick as Function0<*>, null, null, null, false, null, null, composer, 6, 508)
                    val thirdLabel = MenuLabels.tertiaryActionLabel
                    val thirdChanged = composer.f(onThird)
                    var onThirdClick: Any? = composer.N()
                    if (thirdChanged || onThirdClick === empty) {
                        onThirdClick = MenuItemClick(onThird, expanded, 8)
                        composer.g0(onThirdClick)
                    }
                    u1.k.b(thirdLabel, onThirdClick as Function0<*>, null, null, null, false, null, null, composer, 6, 508)
                }
            }

            3 -> {
                val widget: MiniAppWidget = this.arg1 as MiniAppWidget
                val onSelect: Function2<*, *, *> = this.arg3 as Function2<*, *, *>
                val colors = this.arg2 as ThemeColors
                val expanded: x1.t0_2 = this.arg4 as x1.t0_2
                val scope: e1.w_2 = p0 as e1.w_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // One menu item is laid out per option in the order widget.options() returns
                    // them; an empty list lays out no items.
                    for (option in widget.options()) {
                        val label = f2.f_2.b(1953502062, WidgetOptionLabel(19, option, colors), composer)
                        // The callback captures onSelect, widget, option and expanded, so a change
                        // to any of the first three rebuilds it. The widget is checked with
                        // composer.h and the others with composer.f.
                        val inputsChanged = composer.f(onSelect) or composer.h(widget) or composer.f(option)
                        var onClick: Any? = composer.N()
                        if (inputsChanged || onClick === x1.l_2.a) {
                            onClick = WidgetOptionClick(onSelect, widget, option, expanded)
                            composer.g0(onClick)
                        }
                        u1.k.b(label, onClick as Function0<*>, null, null, null, false, null, null, composer, 6, 508)
                    }
                }
            }

            4 -> {
                // The slot is cast to x1.t0_2 but kept as x1.d2_2, so only value is read from it
                // here.
                val entriesState: x1.d2_2 = this.arg1 as x1.t0_2
                val modeState: x1.t0_2 = this.arg2 as x1.t0_2
                val loadingState: x1.t0_2 = this.arg3 as x1.t0_2
                val refreshCounter: x1.x0_2 = this.arg4 as x1.x0_2
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val data = entriesState.value as TimeEntriesResponse?
                    val mode = modeState.value as String?
                    var onModeChange: Any? = composer.N()
                    val empty = x1.l_2.a
                    // The mode setter, back callback and refresh callback are each built once,
                    // when the stored value is the marker, since none of them has an input check.
                    if (onModeChange === empty) {
                        onModeChange = StateSetter(modeState, 27)
                        composer.g0(onModeChange)
                    }
                    val modeCallback = onModeChange as Function1<*, *>
                    val isLoading = loadingState.value as Boolean
                    var onBack: Any? = composer.N()
                    if (onBack === empty) {
                        // The back callback captures the loading state, mode state and refresh
                        // counter together. The refresh callback below captures only loading and
                        // the counter.
                        onBack = CallbackLambda(loadingState, modeState, refreshCounter, 23)
                        composer.g0(onBack)
                    }
                    val backCallback = onBack as Function0<*>
                    var onRefresh: Any? = composer.N()
                    if (onRefresh === empty) {
                        onRefresh = LoadingToggle(loadingState, refreshCounter, 2)
                        composer.g0(onRefresh)
                    }
                    SheetScaffoldKt.TimeEntriesSection(
                        data, mode, modeCallback, isLoading, backCallback, onRefresh as Function0<*>,
                        composer, 221568
                    )
                }
            }

            5 -> {
                val inProgressState = this.arg3 as x1.t0_2
                val shift: ShiftRecord = this.arg1 as ShiftRecord
                val refreshCounter: x1.x0_2 = this.arg4 as x1.x0_2
                val colors: ThemeColors = this.arg2 as ThemeColors
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The title falls back to "Open shift" via titleOrDefault. The subtitle joins
                    // the day plus time range, the details and the note with " · ", and the row
                    // content is built with key 2122751743 from the shift, in-progress state,
                    // counter and colors.
                    SheetScaffoldKt.ListRow(
                        StringFormat.titleOrDefault(shift, "Open shift"), null,
                        ta.m_2.B0(
                            ta.k.U(
                                arrayOf(
                                    SheetScaffoldKt.formatDay(shift.startsAt()) + " " + SheetScaffoldKt.formatTimeRange(shift),
                                    StringFormat.details(shift),
                                    shift.note()
                                )
                            ), " · ", null, null, null, 62
                        ),
                        null, null, null,
                        f2.f_2.b(2122751743, RowContent(shift, inProgressState, refreshCounter, colors), composer),
                        0.0f, null, composer, 1572864, 442
                    )
                    // Every shift row is followed by a divider, so a list of rows has a divider
                    // after each one, including the last.
                    SheetScaffoldKt.RowDivider(ShiftPlaceholder.divider, composer, 0, 0)
                }
            }

            6 -> {
                val trade = this.arg1 as ShiftTradeRecord
                val colors: ThemeColors = this.arg2 as ThemeColors
                val currentUserId: String? = this.arg3 as String?
                val shifts: LinkedHashMap<*, *> = this.arg4 as LinkedHashMap<*, *>
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The title compares two nullable strings with ==, so "Trade accepted" is
                    // shown when the requester is the current user, and also when both ids are
                    // null.
                    val title = if (trade.requesterId() == currentUserId) "Trade accepted" else "Your shift was accepted"
                    // When the shift is not in the map, or no summary can be built, the whole
                    // description falls back to "Waiting for admin approval". Otherwise the suffix
                    // " · awaiting approval" is appended, e.g. "<summary> · awaiting approval".
                    val description = SheetScaffoldKt.tradeSummary(
                        trade,
                        shifts[trade.shiftId()] as ShiftRecord?
                    )?.plus(" · awaiting approval") ?: "Waiting for admin approval"
                    // The accent color is passed through q2.w_2 before it goes to ListRow as the
                    // title color.
                    val titleColor = colors.accent
                    SheetScaffoldKt.ListRow(
                        title, null, description, q2.w_2(titleColor), null, null, null, 0.0f, null,
                        composer, 0, 498
                    )
                    SheetScaffoldKt.RowDivider(ShiftPlaceholder.divider, composer, 0, 0)
                }
            }

            7 -> {
                val inputValue: j3.d1_2 = this.arg1 as j3.d1_2
                val label: String? = this.arg2 as String?
                val inputController: j3.k1_2 = this.arg3 as j3.k1_2
                val warningState: x1.t0_2 = this.arg4 as x1.t0_2
                val scope: f1.c_2 = p0 as f1.c_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The input value, label, controller and warning state all go into a single
                    // RowContent with tag 11, built with key -1279697341 and passed as the preview
                    // content.
                    PreviewCards.Preview_do(
                        null,
                        f2.f_2.b(-1279697341, RowContent(inputValue, label, inputController, warningState, 11), composer),
                        composer, 48, 1
                    )
                }
            }

            else -> {
                // This case runs for any branch value outside 0 to 7; it reads onSelect from arg1,
                // colors from arg2, onDismiss from arg3 and the selected model from arg4.
                val onSelect: Function1<*, *> = this.arg1 as Function1<*, *>
                val onDismiss: Function1<*, *> = this.arg3 as Function1<*, *>
                val selectedModel: ForecastModel? = this.arg4 as ForecastModel?
                val colors: ThemeColors = this.arg2 as ThemeColors
                val scope: e1.w_2 = p0 as e1.w_2
                val composer: x1.o_2 = p1 as x1.o_2
                val changed: Int = p2 as Int
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // The fixed "FORECAST MODEL" heading comes before the items, one item per
                    // ForecastModel entry in declaration order.
                    WeatherUtils.VerticalDivider("FORECAST MODEL", composer, 6)
                    for (model in ForecastModel.entries) {
                        val label = f2.f_2.b(715572082, ModelOptionLabel(2, model, colors), composer)
                        // The model is checked by its ordinal with composer.d, so reordering the
                        // entries changes which stored callback matches which model.
                        val inputsChanged = composer.f(onSelect) or composer.f(onDismiss) or composer.d(model.ordinal)
                        var onClick: Any? = composer.N()
                        if (inputsChanged || onClick === x1.l_2.a) {
                            onClick = CallbackLambda(onSelect, onDismiss, model, 26)
                            composer.g0(onClick)
                        }
                        // Only the item equal to selectedModel gets the check icon; when
                        // selectedModel is null, no item gets one.
                        u1.k.b(
                            label, onClick as Function0<*>, null, null,
                            if (model == selectedModel) ColorValues.checkIcon else null,
                            false, null, null, composer, 6, 492
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs as part of the primary constructor, so every secondary constructor passes its reordered
     * values through these assignments.
     */
    init {
        this.branch = branch
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
    }
}
