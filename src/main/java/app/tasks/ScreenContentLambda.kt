/*
 * Forwards four captured values to one of six composable functions, picked by switchIndex, when
 * invoked with a composer and an Int. Each branch casts the values back and passes changedFlags
 * through ComposerFlags.updateChangedFlags. Most branches set bit 1 before the update, but branch
 * 2 sets it after. Some secondary constructors store their parameters in a different order than
 * they receive them, so the fields do not always follow parameter order. Branches 0 and 2 have no
 * secondary constructor and can only be reached through the primary one.
 */
package app.tasks

import kotlin.jvm.internal.Lambda

import host.HostController
import host.HostState

import app.util.CommonUtils

import ui.UiModifier

import app.chat.actions.DispatchLambda

import composable.ComposableBlock

import material.Dialogs
import material.SheetState
import material.Sheets

import transition.TransitionSpec
import transition.TransitionState

import visibility.EnterSpec
import visibility.ExitSpec

import runtime.ComposerFlags
import runtime.UiComposer

class ScreenContentLambda (val first: Any, val second: Any, val third: Any, val fourth: Any, val changedFlags: Int, val switchIndex: Int) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?>{

    /**
     * The HostController is stored in first and the callback in second, and branch 3 swaps them
     * back to ShowDialog's order.
     */
    constructor(
        first: Function0<Unit>, second: UiModifier, third: HostController, fourth: ComposableBlock, changedFlags: Int
    ) : this(third, first, second, fourth, changedFlags, 3)

    constructor(
        first: HostState, second: Function0<Unit>, third: PanelConfig, fourth: DispatchLambda, changedFlags: Int
    ) : this(first, second, third, fourth, changedFlags, 1)

    /**
     * The same swap is made for sheets: the SheetState goes into first and branch 4 restores the
     * callback-first order.
     */
    constructor(
        first: Function0<Unit>, second: SheetState, third: TransitionSpec, fourth: ComposableBlock, changedFlags: Int
    ) : this(second, first, third, fourth, changedFlags, 4)

    constructor(
        first: TransitionState, second: EnterSpec, third: ExitSpec, fourth: ComposableBlock, changedFlags: Int
    ) : this(first, second, third, fourth, changedFlags, 5)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(this.switchIndex) {
            0 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                CommonUtils.ShowRowContent(
                    first as PopupState,
                    second as Function0<Unit>,
                    third as UiModifier,
                    fourth as DispatchLambda,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            1 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
               PanelViews.PanelWithConfig(
                    first as HostState,
                    second as Function0<Unit>,
                    third as PanelConfig,
                    fourth as DispatchLambda,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            // fourth must be a Number here, whereas other branches expect a block or a dispatcher
            // in that slot.
            2 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                // the flags are updated first and the forced bit is added afterwards
                (first as ComposableBlock).renderTriple(
                    second,
                    third,
                    fourth as Number,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags) or 1
                )
                return Unit
            }
            3 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
              // The modifier comes from third, which the dialog constructor filled from its second
              // parameter.
              Dialogs.ShowDialog(
                  second as Function0<Unit>,
                  third as UiModifier,
                  first as HostController,
                  fourth as ComposableBlock,
                  composer,
                  ComposerFlags.updateChangedFlags(changedFlags or 1)
               )
               return Unit
            }
            4 -> {
                val composer = (p1 as UiComposer)
                p2 as Int
                Sheets.ShowSheet(
                    second as Function0<Unit>,
                    first as SheetState,
                    third as TransitionSpec,
                    fourth as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            else -> {
                // Any index other than 0 to 4 forwards the transition state, both specs and the
                // block to the call below.
                val composer = (p1 as UiComposer)
                p2 as Int
                androidx.compose.animation.a_2.c(
                    first as TransitionState,
                    second as EnterSpec,
                    third as ExitSpec,
                    fourth as ComposableBlock,
                    composer,
                    ComposerFlags.updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
        }
    }

}
