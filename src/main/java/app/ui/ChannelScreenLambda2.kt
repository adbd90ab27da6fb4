/*
 * Implements one single-argument callback used in three roles, chosen by the mode number of the
 * secondary constructor that built it, with each private slot holding a different value per mode.
 * Modes 0 and 1 receive a LazyListScope and append keyed items to it. Mode 0 builds an
 * availability editor: an error row, an intro, a clash warning, one row per weekday, an exceptions
 * list and an add row. Mode 1 builds an ask form, an empty placeholder, the entries and a tail.
 * Mode 2 receives a ChatAction, closes the menu, then either calls AppHub, launches a task or
 * raises one of five dialog flags. States are read at call time, so each invocation uses their
 * current values.
 */
package app.ui

import actions.ChatAction
import actions.JobPostingCallback
import actions.Overlays
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.dispatch2.AppHub
import hub.SetDefaultTask
import kotlinx.coroutines.launch
import listing.JobPostingTask
import app.push.events.ChannelTarget
import model.ChatTarget
import model.Weekdays
import app.theme.ThemeColors
import push.app.core.AvailabilityWindow

// Mode 0 fills the availability list, mode 1 fills the entries list, mode 2 handles a chat action.
internal class ChannelScreenLambda2 private constructor(
    private val mode: Int,
    private val `$targetOrEntries`: Any?,
    private val `$idOrDraft`: Any?,
    private val `$contextOrTheme`: Any?,
    private val `$callbackOrSelection`: Any?,
    private val `$errorOrMenuState`: MutableState<Any?>,
    private val `$introOrLeaveState`: MutableState<Any?>,
    private val `$windowsOrManageState`: MutableState<Any?>,
    private val `$daysOrPricingState`: MutableState<Any?>,
    private val `$exceptionsOrUsersState`: MutableState<Any?>,
    private val `$draftOrDirectoryState`: MutableState<Any?>
) : (Any?) -> Unit {

    /**
     * Mode 2 constructor: the target, chat id, context and send-location callback fill the untyped
     * slots. The six states map to menu, leave, manage, pricing, users and directory.
     */
    constructor(
        target: ChatTarget,
        chatId: String,
        context: Context,
        onSendLocation: () -> Unit,
        menuState: MutableState<Any?>,
        leaveState: MutableState<Any?>,
        manageState: MutableState<Any?>,
        pricingState: MutableState<Any?>,
        usersState: MutableState<Any?>,
        directoryState: MutableState<Any?>
    ) : this(
        2, target, chatId, context, onSendLocation, menuState, leaveState, manageState, pricingState, usersState,
        directoryState
    )

    /**
     * Mode 1 constructor: entriesState goes into the first slot and label into the second. The
     * five middle states are handed unchanged to the ask item.
     */
    constructor(
        errorState: MutableState<Any?>,
        theme: ThemeColors,
        label: String,
        introOrLeaveState: MutableState<Any?>,
        windowsOrManageState: MutableState<Any?>,
        daysOrPricingState: MutableState<Any?>,
        exceptionsOrUsersState: MutableState<Any?>,
        draftOrDirectoryState: MutableState<Any?>,
        selection: x1.x0_2,
        entriesState: MutableState<Any?>
    ) : this(
        1, entriesState, label, theme, selection, errorState, introOrLeaveState, windowsOrManageState,
        daysOrPricingState, exceptionsOrUsersState, draftOrDirectoryState
    )

    /**
     * Mode 0 constructor: the target and id draft states take the two untyped slots and are cast
     * back to MutableState in invoke.
     */
    constructor(
        errorState: MutableState<Any?>,
        theme: ThemeColors,
        introState: MutableState<Any?>,
        windowsState: MutableState<Any?>,
        daysState: MutableState<Any?>,
        exceptionsState: MutableState<Any?>,
        selection: x1.x0_2,
        draftState: MutableState<Any?>,
        targetDraftState: MutableState<Any?>,
        idDraftState: MutableState<Any?>
    ) : this(
        0, targetDraftState, idDraftState, theme, selection, errorState, introState, windowsState, daysState,
        exceptionsState, draftState
    )

    operator override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val theme = `$contextOrTheme` as ThemeColors
                val selection = `$callbackOrSelection` as x1.x0_2
                val targetDraftState = `$targetOrEntries` as MutableState<Any?>
                val idDraftState = `$idOrDraft` as MutableState<Any?>
                val lazyScope = arg as LazyListScope
                // The error row is added only when the error state is non-null, and it is added
                // before everything else so it sits at the top.
                val error = `$errorOrMenuState`.value as String?
                if (error != null) {
                    lazyScope.item(key = "err", content = composableLambdaInstance(878825385, true, ErrorItem(theme, error, 0)))
                }
                lazyScope.item(
                    key = "intro",
                    content = composableLambdaInstance(-203111223, true, IntroItem(theme, `$introOrLeaveState`, 0))
                )
                val windows = `$windowsOrManageState`.value as List<AvailabilityWindow>
                // Days on which an "unavailable" window overlaps any other window of that day
                val clashDays = LinkedHashSet<Int>()
                // Only day values 0 through 6 are checked, so windows with any other day value are
                // never compared.
                for (day in 0 until 7) {
                    // Each day filters the whole window list again, so the work is seven passes
                    // plus a comparison of every blocked window against every open window on that
                    // day.
                    val dayWindows = windows.filter { it.day == day }
                    val blocked = dayWindows.filter { it.kind == "unavailable" }
                    val open = dayWindows.filter { it.kind != "unavailable" }
                    for (block in blocked) {
                        for (slot in open) {
                            // Half-open overlap test: two windows clash when each starts before
                            // the other ends. A block from 540 to 600 against a slot from 600 to
                            // 660 does not clash, because 600 < 600 is false. A block from 540 to
                            // 600 against a slot from 570 to 660 does clash, because 540 < 660 and
                            // 570 < 600.
                            if (block.start < slot.end && slot.start < block.end) {
                                // The set keeps each day once even when several pairs overlap, and
                                // because days are visited in order the resulting list is
                                // ascending.
                                clashDays.add(day)
                            }
                        }
                    }
                }
                val clashes = clashDays.toList()
                // The warning is added only when at least one day clashes; it does not hide or
                // block the rows below it.
                if (clashes.isNotEmpty()) {
                    lazyScope.item(key = "clash", content = composableLambdaInstance(1643878244, true, ClashItem(clashes, theme, 0)))
                }
                // The row count comes from Weekdays.days, not from the windows, so every listed
                // weekday gets a row even when it has no windows. DayItem receives the windows and
                // days states.
                lazyScope.items(
                    count = Weekdays.days.size,
                    key = ItemKey(1),
                    itemContent = composableLambdaInstance(-1140964654, true, DayItem(0, `$windowsOrManageState`, `$daysOrPricingState`))
                )
                lazyScope.item(
                    key = "exceptions-head",
                    content = composableLambdaInstance(448120384, true, HeaderItem(theme, 2))
                )
                // The count is read from the exceptions state while the list is built. The same
                // state goes to the key and item providers.
                lazyScope.items(
                    count = (`$exceptionsOrUsersState`.value as List<*>).size,
                    key = StateKey(`$exceptionsOrUsersState`, 23),
                    itemContent = composableLambdaInstance(1114105353, true, EntryItem(`$exceptionsOrUsersState`, theme, selection, 0))
                )
                // The add row receives the exception draft state plus the target and id draft
                // states.
                lazyScope.item(
                    key = "exception-add",
                    content = composableLambdaInstance(
                        1455043073, true,
                        AddExceptionItem(`$draftOrDirectoryState`, targetDraftState, idDraftState, selection, theme, 0)
                    )
                )
            }
            1 -> {
                val theme = `$contextOrTheme` as ThemeColors
                val label = `$idOrDraft` as String
                val selection = `$callbackOrSelection` as x1.x0_2
                val entriesState = `$targetOrEntries` as MutableState<Any?>
                val lazyScope = arg as LazyListScope
                val error = `$errorOrMenuState`.value as String?
                if (error != null) {
                    lazyScope.item(key = "err", content = composableLambdaInstance(-255464209, true, ErrorItem(theme, error, 5)))
                }
                lazyScope.item(
                    key = "ask",
                    content = composableLambdaInstance(
                        2019740175, true,
                        AskItem(
                            theme, label, `$introOrLeaveState`, `$windowsOrManageState`, `$daysOrPricingState`,
                            `$exceptionsOrUsersState`, `$draftOrDirectoryState`, selection
                        )
                    )
                )
                // When the entries list is empty, this placeholder is added and the items call
                // below adds zero rows, so only the ask form, the placeholder and the tail remain.
                if ((entriesState.value as List<*>).isEmpty()) {
                    lazyScope.item(key = "empty", content = composableLambdaInstance(422056554, true, EmptyItem(theme, 14)))
                }
                lazyScope.items(
                    count = (entriesState.value as List<*>).size,
                    key = ListKey(entriesState, 12),
                    itemContent = composableLambdaInstance(-1497919656, true, EntryItem(entriesState, theme, selection, 1))
                )
                // The tail item is added last in every case.
                lazyScope.item(key = "tail", content = ScreenKit.tailItem)
            }
            else -> {
                val target = `$targetOrEntries` as ChatTarget
                val chatId = `$idOrDraft` as String
                val context = `$contextOrTheme` as Context
                val onSendLocation = `$callbackOrSelection` as () -> Unit
                val action = arg as ChatAction
                // The menu flag is cleared before any action runs, so the menu closes whichever
                // action was picked, including those that only start background work.
                `$errorOrMenuState`.value = false
                when (action) {
                    ChatAction.Favorite -> AppHub.toggleFavorite(target)
                    ChatAction.MarkRead -> AppHub.markRead(chatId)
                    ChatAction.Overlay -> Overlays.show(context, target)
                    ChatAction.SetDefault -> {
                        AppHub.scope.launch(block = SetDefaultTask(target, null, 4))
                    }
                    ChatAction.SendAlert -> AppHub.sendText(target, "Alert")
                    ChatAction.SendLocation -> onSendLocation()
                    // These five actions only set a flag to true, and nothing in this handler ever
                    // sets those flags back to false.
                    ChatAction.Leave -> `$introOrLeaveState`.value = true
                    ChatAction.Manage -> `$windowsOrManageState`.value = true
                    ChatAction.TaxiPricing -> `$daysOrPricingState`.value = true
                    ChatAction.AddUsers -> `$exceptionsOrUsersState`.value = true
                    ChatAction.DirectoryList -> `$draftOrDirectoryState`.value = true
                    // Delisting and job posting apply only to ChannelTarget; for any other target,
                    // these actions do nothing beyond closing the menu.
                    ChatAction.DirectoryDelist -> {
                        val channelTarget = target as? ChannelTarget
                        if (channelTarget != null) {
                            AppHub.updateDirectory(channelTarget.channel.id, false, "", "", ResultCallback(7))
                        }
                    }
                    ChatAction.JobPosting -> {
                        val channelTarget = target as? ChannelTarget
                        if (channelTarget != null) {
                            val channel = channelTarget.channel
                            // Prefer the hub's live copy of the channel when it has one
                            val enabled = (AppHub.channels[channel.id] ?: channel).jobPosting
                            val channelId = channel.id
                            // The task is asked for the opposite of the current setting, making
                            // this a toggle, and JobPostingCallback receives the old value.
                            AppHub.scope.launch(
                                block = JobPostingTask(channelId, !enabled, JobPostingCallback(enabled), null, 1)
                            )
                        }
                    }
                }
            }
        }
    }
}
