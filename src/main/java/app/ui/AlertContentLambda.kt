/*
 * Packs one of several composable calls into a single Function2<Composer, Int, Unit> object and
 * picks the call by an integer case id fixed at construction. Each constructor stores its
 * arguments in the boolean flag and four untyped slots, in a slot order that differs from case to
 * case. invoke casts those slots back and hands them to the matching composable, passing a
 * constant changed-flags value through updateChangedFlags. The generic constructor sets the case
 * id and the slots directly, and it is the only way to reach cases 0, 5 and 6.
 */
package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import dialogs.TextInputDialog
import graphics.IconSource
import labels.ButtonLabels
import messages.MessageItem
import push.app.core.Message
import push.app.core.MiniAppWidget
import push.app.core.WeatherAlertPreference

/** Composable content and restart lambdas of several screens, told apart by [caseId]. */
class AlertContentLambda : Function2<Composer, Int, Unit> {
    // caseId: selects which composable this instance calls.
    @JvmField val caseId: Int
    // flag / first..fourth: the captured arguments; what each one holds depends on caseId.
    @JvmField val flag: Boolean
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(
        text: String, icon: IconSource, flag: Boolean, modifier: Modifier, onClick: () -> Unit, flags: Int,
    ) {
        caseId = 2
        first = text
        second = icon
        this.flag = flag
        third = modifier
        fourth = onClick
    }

    constructor(
        message: Message, flag: Boolean, firstAction: () -> Unit, secondAction: () -> Unit,
        content: Function2<*, *, *>, flags: Int,
    ) {
        // Case 8 has no branch of its own in invoke, so it reaches MessageItem through else, as
        // any id outside 0..7 would.
        caseId = 8
        second = message
        this.flag = flag
        fourth = firstAction
        // secondAction goes into first and firstAction into fourth, which is the order that
        // MessageItem receives them in the else branch.
        first = secondAction
        third = content
    }

    constructor(
        widget: MiniAppWidget, firstCallback: Function1<*, *>, content: Function2<*, *, *>, flag: Boolean,
        secondCallback: Function1<*, *>, flags: Int,
    ) {
        caseId = 1
        fourth = widget
        first = firstCallback
        second = content
        this.flag = flag
        third = secondCallback
    }

    constructor(
        preference: WeatherAlertPreference, flag: Boolean, onSelect: (WeatherAlertPreference) -> Unit,
        onDismiss: () -> Unit, labels: ButtonLabels,
    ) {
        caseId = 3
        first = preference
        this.flag = flag
        second = onSelect
        fourth = onDismiss
        third = labels
    }

    constructor(
        preference: WeatherAlertPreference, flag: Boolean, text: String, action: () -> Unit,
        callback: Function1<*, *>, flags: Int,
    ) {
        caseId = 4
        first = preference
        this.flag = flag
        second = text
        fourth = action
        third = callback
    }

    constructor(
        flag: Boolean, text: String, callback: Function1<*, *>, firstAction: () -> Unit,
        secondAction: () -> Unit, flags: Int,
    ) {
        caseId = 7
        this.flag = flag
        second = text
        third = callback
        fourth = firstAction
        first = secondAction
    }

    /**
     * The caller must place each value in the slot that invoke reads for the given caseId. A
     * mismatch shows up only when invoke runs, as a ClassCastException on the casts that are
     * checked, such as String, Message or MapLayer.
     */
    constructor(
        flag: Boolean, fourth: Function<*>, first: Any?, second: Any?, third: Function<*>, flags: Int, caseId: Int,
    ) {
        this.caseId = caseId
        this.flag = flag
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    // Each case calls its target composable with its own wiring of the captured arguments.
    override fun invoke(composer: Composer, changed: Int) {
        when (caseId) {
            // The four actions are passed in the slot order fourth, first, second, third, so a
            // caller of the generic constructor fills them in that sequence.
            0 -> ActionButtons(
                flag,
                fourth as Function0<Unit>, first as Function0<Unit>, second as Function0<Unit>,
                third as Function0<Unit>, composer, updateChangedFlags(28033),
            )
            1 -> MiniAppWidgetCard(
                fourth as MiniAppWidget, first, second, flag, third, composer, updateChangedFlags(1),
            )
            2 -> IconLabelButton(
                first as String, second, flag, third, fourth, composer, updateChangedFlags(391),
            )
            3 -> {
                val preference = first as WeatherAlertPreference
                val preferenceLabel = second as (WeatherAlertPreference) -> Unit
                val dismiss = fourth as () -> Unit
                val labels = third as ButtonLabels
                // The low two bits of changed equal 2 when the caller reports nothing changed. For
                // example, changed = 6 gives 6 and 3 = 2, and the body is skipped if the composer
                // is skipping. changed = 1 gives 1, so the row is drawn again.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Row {
                        // The first button appears only for an enabled preference. Both buttons
                        // are disabled while flag is true.
                        if (preference.enabled) {
                            Button(
                                onClick = { preferenceLabel(preference) },
                                enabled = !flag,
                                content = ButtonLabelContent(labels, 15),
                            )
                        }
                        Button(
                            onClick = dismiss,
                            enabled = !flag,
                            content = ButtonLabelContent(labels, 16),
                        )
                    }
                }
            }
            // The slot order matches constructor case 4, where the action was stored in fourth and
            // the callback in third.
            4 -> AlertPreferenceEditor(
                first as WeatherAlertPreference, flag, second as String, fourth,
                third, composer, updateChangedFlags(3073),
            )
            5 -> MapLayerRow(
                flag, fourth, first as MapLayer, second, third, composer, updateChangedFlags(24625),
            )
            6 -> MapSettingRow(
                flag, fourth, first, second as String, third, composer, updateChangedFlags(49),
            )
            // first holds the second action here, as the case 7 constructor stored it, so the two
            // actions reach TextInputDialog in their original order.
            7 -> TextInputDialog(
                flag, second as String, third as Function1<*, *>,
                fourth as () -> Unit, first as () -> Unit, composer, updateChangedFlags(28033),
            )
            else -> MessageItem(
                second as Message, flag, fourth, first, third, composer, updateChangedFlags(1),
            )
        }
    }
}
