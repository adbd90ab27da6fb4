/*
 * Forwards six captured values and an enabled flag either to a divided-content composable at index
 * 0 or to a field composable for any other index. It is invoked with a composer and an Int. The
 * primary constructor is private, so only the two secondary constructors create instances, setting
 * the index to 0 and 1. Each branch passes changedFlags with bit 1 set through
 * ComposerFlags.updateChangedFlags.
 */
package app.tasks

import kotlin.jvm.internal.Lambda

import app.util.CommonUtils

import ui.UiModifier

import app.chat.actions.DispatchLambda

import composable.ComposableBlock

import interaction.InteractionTracker

import material.FieldColors
import material.Fields

import runtime.ComposerFlags
import runtime.UiComposer

class TransformContentLambda private constructor (val first: Any, val second: Any, val third: Function<*>, val fourth: UiModifier, val enabled: Boolean, val fifth: ComposableBlock, val changedFlags: Int, val switchIndex: Int) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?>{

    constructor(
        first: PopupState, second: Function0<Unit>, third: DispatchLambda, fourth: UiModifier, enabled: Boolean, fifth: ComposableBlock, changedFlags: Int
    ) : this(first, second, third, fourth, enabled, fifth, changedFlags, 0)

    /**
     * Field arguments are stored out of order: colors in first, the tracker in second, the last
     * block in third and the third block in fifth; the else branch restores ShowField's order.
     */
    constructor(
        fourth: UiModifier, first: FieldColors, enabled: Boolean, second: InteractionTracker, third: ComposableBlock, fifth: ComposableBlock, changedFlags: Int
    ) : this(first, second, fifth, fourth, enabled, third, changedFlags, 1)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(this.switchIndex) {
            0 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                // The values go to ShowDividedContent in the order the first constructor received
                // them.
                CommonUtils.ShowDividedContent(
                    first as PopupState,
                    second as Function0<Unit>,
                    third as DispatchLambda,
                    fourth,
                    enabled,
                    fifth,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            else -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                Fields.ShowField(
                    fourth,
                    first as FieldColors,
                    enabled,
                    second as InteractionTracker,
                    fifth,
                    third as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
        }
    }

}
