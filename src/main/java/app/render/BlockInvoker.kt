package app.render

import handlers.Handlers
import kotlin.jvm.internal.Lambda
import runtime.ComposeContext

/** Two-argument lambda that calls [Handlers.handle] with its captured values, setting bit 0 of [flags]. */
class BlockInvoker(
    val flag: Boolean,
    val block: Function0<Any?>,
    val flags: Int,
    val changed: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // The second argument is cast but unused, and flags always gets bit 0 set before the call,
        // whatever was captured.
        val composer = p1 as ComposeContext
        (p2 as Number).toInt()
        Handlers.handle(flag, block, composer, flags or 1, changed)
        return Unit
    }
}
