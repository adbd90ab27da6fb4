/*
 * Composes one entry of an interval-based item list, or wraps content in ContentBox, depending on
 * kind. For kinds 0 and 1 it finds the interval that holds the global index and converts the index
 * to a position inside that interval; for example, index 7 in an interval starting at 5 gives
 * local index 2. It then calls that interval's item function. Both kinds skip when the low bits
 * equal 0x2 and the composer is skipping. Kind 0 passes the provider's itemContent and flags 0x0,
 * and kind 1 passes the ItemScope object and 0x6.
 */
package app.render2

import kotlin.jvm.internal.Lambda
import lazyitems.ItemScope
import lazyitems.ItemsInterval
import lazyitems.ItemsProvider
import material.ContentBox
import runtime.Composer
import runtime.updateChangedFlags

class SlotContentLambda(val owner: Any, val index: Int, val kind: Int) : Lambda<Unit>(2),
    Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                if ((p2 as Number).toInt() and 0x3 != 0x2 || !composer.skipping) {
                    val provider = owner as LazyItemProvider
                    val slots = provider.itemsHolder.intervals.intervalAt(index)
                    val localIndex = index - slots.startIndex
                    (slots.value as ItemInterval).item.invoke(provider.itemContent, localIndex, composer, 0x0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as Composer
                if ((p2 as Number).toInt() and 0x3 != 0x2 || !composer.skipping) {
                    val slots = (owner as ItemsProvider).content.intervals.intervalAt(index)
                    val localIndex = index - slots.startIndex
                    (slots.value as ItemsInterval).item.invoke(ItemScope, localIndex, composer, 0x6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                // In this branch index holds changed bits, not a position, and 0x1 is set on them
                // before updateChangedFlags.
                ContentBox.render(owner as Function2<Composer, Int, Unit>, composer, updateChangedFlags(index or 0x1))
            }
        }
    }
}
