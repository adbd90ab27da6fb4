/*
 * Single-argument function that reads a ValueState when called. Kind 0 turns the state's Dp into a
 * horizontal pixel offset, and any other kind applies the state's number as a LayerScope alpha.
 */
package app.render3

import graphics.LayerScope
import kotlin.jvm.internal.Lambda
import runtime.ValueState
import unit.Density
import unit.Dp
import unit.IntOffset
import util.Helpers

class AnimatedValueLambda(
    val valueState: ValueState,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                val descriptor = value as Density
                val container = this.valueState
                // The Dp is rounded to whole pixels with the caller's Density and packed as x,
                // with y fixed at 0.
                val offset = Helpers.packOffset(descriptor.roundToPx((container.getValue() as Dp).value), 0)
                return IntOffset(offset)
            }
            1 -> {
                (value as LayerScope).setAlpha((this.valueState.getValue() as Number).toFloat())
                return Unit
            }
            else -> {
                (value as LayerScope).setAlpha((this.valueState.getValue() as Number).toFloat())
                return Unit
            }
        }
    }
}
