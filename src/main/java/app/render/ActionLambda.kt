/*
 * Runs one of four actions on its argument, chosen by kind, using the five captured values. Kind 0
 * registers a result launcher and kind 1 attaches and sets up a hosted view; both run in an effect
 * scope and return a DisposeAction. Kind 2 draws the node's content and then a text cursor line.
 * Any other kind copies field settings onto an edit state.
 */
package app.render

import tt.push.app.voice.ActionRunner
import contracts.ResultCallback
import contracts.ResultContract
import drawing.DrawCalls
import editing.CursorNode
import editing.EditState
import editing.FieldElement
import geometry.Bounds
import geometry.Sizes
import graphics.ColorBrush
import input.FieldValue
import input.ImeConfig
import input.OffsetMapper
import interop.HostOwner
import interop.HostedView
import kotlin.jvm.internal.Lambda
import node.NodeDrawScope
import node.NodeLocals
import offsets.OffsetPacking
import platform.Locals
import platform.PlatformConfig
import results.ResultRegistry
import runtime.EffectScope
import runtime.ValueState
import saveable.SaveRegistry
import textfield.CursorDefaults
import textfield.FieldState

/**
 * One-argument lambda whose [kind] selects what is done with the five
 * captured values [first] to [fifth].
 */
class ActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Fixes kind to 1 and swaps the key and owner, so third holds the key string and fourth the
     * owner, matching the casts in branch 1.
     */
    constructor(
        view: HostedView,
        factory: Function0<*>,
        owner: HostOwner,
        key: String,
        registry: SaveRegistry,
    ) : this(view, factory, key, owner, registry, 1)

    /**
     * Each branch casts p1 and the captured values to the types its kind expects, so values of
     * other types throw ClassCastException. Branches 0 and 1 return a DisposeAction; the others
     * return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as EffectScope
                val holder = first as LauncherHolder
                val registry = second as ResultRegistry
                val key = third as String
                val contract = fourth as ResultContract
                val state = fifth as ValueState
                // The new launcher is stored on the holder, the same object the returned
                // DisposeAction receives. The callback wraps the captured state.
                holder.launcher = registry.register(key, contract, ResultCallback(state, 8))
                return DisposeAction(holder, 0)
            }
            1 -> {
                p1 as EffectScope
                val view = first as HostedView
                // The view is added to its own container with its own layout params before setup
                // is called.
                view.container.addView(view, view.hostLayoutParams)
                view.setup(second as Function0<*>, fourth as HostOwner, third as String, fifth as SaveRegistry)
                return DisposeAction(view, 6)
            }
            2 -> {
                val scope = p1 as NodeDrawScope
                // Content is drawn first, so the cursor line lands on top of it; at an alpha of
                // exactly 0 nothing more is drawn.
                scope.drawContent()
                val alpha = (first as CursorNode).alpha.currentValue()
                if (alpha != 0.0f) {
                    val mapper = second as OffsetMapper
                    val selection = (third as FieldValue).selection
                    // the selection start sits in the upper 32 bits
                    val offset = mapper.originalToTransformed((selection shr 32).toInt())
                    val layout = (fourth as FieldState).layoutResult()
                    val rect =
                        if (layout != null) {
                            layout.layout.cursorRect(offset)
                        } else {
                            Bounds(0.0f, 0.0f, 0.0f, 0.0f)
                        }
                    val width = scope.toPx(CursorDefaults.thickness)
                    // Clamp example: width 2 px gives half 1; in a 100 px wide area, left 99.5
                    // becomes 100.5, then is capped at 99, while left -3 becomes -2 and is raised
                    // to 1. If the area is narrower than the stroke, the final coerceAtLeast wins
                    // and x equals half.
                    val half = width / 2
                    // keep the whole cursor stroke inside the drawing area
                    val x = (rect.left + half).coerceAtMost(Sizes.width(scope.drawArea.size()) - half).coerceAtLeast(half)
                    // Draws a vertical line from the rect's top to its bottom at x, using the
                    // captured brush, the stroke width and the current alpha.
                    DrawCalls.drawLine(
                        scope,
                        fifth as ColorBrush,
                        OffsetPacking.pack(x, rect.top),
                        OffsetPacking.pack(x, rect.bottom),
                        width,
                        alpha,
                        432,
                    )
                }
                return Unit
            }
            else -> {
                // Reached for every kind other than 0, 1 and 2. It overwrites all seven edit-state
                // fields on each call.
                val state = p1 as EditState
                val value = first as FieldValue
                val fieldNode = (second as FieldElement).node
                val imeConfig = third as ImeConfig
                val actions = fourth as ActionRunner
                val onValueChange = fifth as Function1<*, *>
                state.value = value
                state.imeConfig = imeConfig
                state.actions = actions
                state.onValueChange = onValueChange
                // Density, layout direction and platform config become null when the FieldElement
                // has no node.
                state.density = fieldNode?.density
                state.layoutDirection = fieldNode?.layoutDirection
                state.platformConfig =
                    if (fieldNode != null) NodeLocals.currentValueOf(fieldNode, Locals.fieldConfig) as PlatformConfig else null
                return Unit
            }
        }
    }
}
