/*
 * Reads the MutableState afresh on each call and turns its value into a result chosen by kind.
 * Kinds 0 and 1 wrap the stored function in a LazyListScope or ItemsContent, kind 2 calls the
 * stored function to get a provider, and the rest cast the value to a Boolean or a ValueHolder.
 */
package app.render2

import holder.ValueHolder
import kotlin.jvm.internal.Lambda
import lazyitems.ItemsContent
import lazylayout.LazyLayoutItemProvider
import runtime.MutableState

class LazyValueSupplier(
    val lazyValue: MutableState<*>,
    val kind: Int
) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> LazyListScope(lazyValue.value as Function1<Any?, Unit>)
            1 -> ItemsContent(lazyValue.value as Function1<Any?, Unit>)
            2 -> (lazyValue.value as Function0<*>).invoke() as LazyLayoutItemProvider
            3 -> lazyValue.value as Boolean
            else -> lazyValue.value as ValueHolder
        }
    }
}
