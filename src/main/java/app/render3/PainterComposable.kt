/*
 * Function object that, when invoked with a Composer and an int, calls Sliders.slider with the
 * values captured at construction. It passes changedFlags2 through ComposeFlags.updateChangedFlags
 * and passes paint as the default flags.
 */
package app.render3

import interaction.InteractionSource
import kotlin.jvm.internal.Lambda
import ranges.FloatRange
import runtime.ComposeFlags
import runtime.Composer
import ui.Modifier

class PainterComposable(
    val width: Float,
    val measure: Function1<Any?, Any?>,
    val modifier: Modifier,
    val visible: Boolean,
    val borderStroke: FloatRange,
    val onClick: Function0<Any?>,
    val interaction: SliderColors,
    val changedFlags: InteractionSource,
    val changedFlags2: Int,
    val paint: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        // The incoming int is ignored; the flags passed on come from changedFlags2 with its lowest
        // bit forced on.
        val flags = ComposeFlags.updateChangedFlags(changedFlags2 or 0x1)
        val defaultFlags = this.paint
        Sliders.slider(
            this.width,
            this.measure,
            this.modifier,
            this.visible,
            this.borderStroke,
            this.onClick,
            this.interaction,
            this.changedFlags,
            composer,
            flags,
            defaultFlags
        )
        return Unit
    }
}
