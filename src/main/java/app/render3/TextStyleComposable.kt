/*
 * Function object that, on each call, invokes ColoredSurface.surface with the captured modifier,
 * width, height and content and the Composer it receives. The changed flags come from a fixed
 * constant, not from the int argument.
 */
package app.render3

import kotlin.jvm.internal.Lambda
import runtime.ComposeFlags
import runtime.Composer
import ui.Modifier

class TextStyleComposable(
    val modifier: Modifier,
    val width: Long,
    val height: Long,
    val content: Function3<Any?, Any?, Any?, Any?>,
    changed: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer?
        (p2 as Number).toInt()
        val flags = ComposeFlags.updateChangedFlags(3073)
        ColoredSurface.surface(this.modifier, this.width, this.height, this.content, composer, flags)
        return Unit
    }
}
