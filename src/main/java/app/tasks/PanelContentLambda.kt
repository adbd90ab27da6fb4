/*
 * Forwards three captured values to one of eight composable functions, picked by switchIndex,
 * whenever it is invoked with a composer and an Int. Each branch casts the captured values back to
 * the types its callee expects. Most branches pass changedFlags with bit 1 set through
 * ComposerFlags.updateChangedFlags; branch 3 sets the bit after the update instead. The secondary
 * constructors fix the index at 0 for popup row content and 1 for the panel. Every other index has
 * to be set through the primary constructor.
 */
package app.tasks

import kotlin.jvm.internal.Lambda

import support.HandleUi

import layout.LayoutHelpers
import layout.SlotState

import lazylist.ItemStateHolder

import host.HostState

import app.util.CommonUtils

import ui.ModifierDefaults
import ui.UiAlignment
import ui.UiAnchor
import ui.UiModifier

import app.chat.actions.DispatchLambda

import boxes.Spacer

import composable.ComposableBlock

import saveable.StateHolder

import selection.HandleOwner

import runtime.ComposerFlags
import runtime.UiComposer

/**
 * changedFlags is stored as given and combined with bit 1 only when invoke runs.
 */
class PanelContentLambda (val changedFlags: Int, val switchIndex: Int, val first: Any, val second: Any, val third: Any) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?>{

    constructor(
        first: PopupState, second: Function0<Unit>, third: DispatchLambda, changedFlags: Int
    ) : this(changedFlags, 0, first, second, third)

    constructor(
        first: HostState, second: Function0<Unit>, third: DispatchLambda, changedFlags: Int
    ) : this(changedFlags, 1, first, second, third)

    /**
     * p1 must be a UiComposer and p2 an Int, or the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(this.switchIndex) {
            0 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                // The modifier argument is always ModifierDefaults.DEFAULT, since only three
                // values are captured, and bit 1 is set before the update; e.g. stored flags 4
                // become 5.
                CommonUtils.ShowRowContent(
                    first as PopupState,
                    second as Function0<Unit>,
                    ModifierDefaults.DEFAULT,
                    third as DispatchLambda,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            1 -> {
                val composer = p1 as UiComposer
                p2 as Int
                PanelViews.Panel(
                    first as HostState,
                    second as Function0<Unit>,
                    third as DispatchLambda,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            2 -> {
                val composer = p1 as UiComposer
                p2 as Int
                Spacer.show(
                    first as UiModifier,
                    second as UiAlignment,
                    third as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            // second and third are passed without casts, so renderPair receives them as Any.
            3 -> {
                val composer = p1 as UiComposer
                p2 as Int
                // the flags are updated first and the forced bit is added afterwards
                (first as ComposableBlock).renderPair(
                    second,
                    third,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags) or 1
                )
                return Unit
            }
            4 -> {
                val composer = p1 as UiComposer
                p2 as Int
                (first as StateHolder).ProvideState(
                    second,
                    third as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            5 -> {
                val composer = p1 as UiComposer
                p2 as Int
                // The third value is passed on as a raw two-argument function rather than a
                // ComposableBlock.
                LayoutHelpers.SubcomposeContent(
                    first as SlotState,
                    second as UiModifier,
                    third as Function2<Any?, Any?, Any?>,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
           6 -> {
               val composer = p1 as UiComposer
               p2 as Int
              (first as ItemStateHolder).ProvideState(
                   second,
                   third as ComposableBlock,
                   composer,
                   ComposerFlags.updateChangedFlags(changedFlags or 1)
               )
               return Unit
            }
            else -> {
                // Any index outside 0 to 6, including a negative one, ends up here.
                val composer = p1 as UiComposer
                p2 as Int
                HandleUi.show(
                    first as HandleOwner,
                    second as UiAnchor,
                    third as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
        }
    }

}
