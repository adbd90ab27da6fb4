/*
 * Supplies items to a lazy layout. The item count and content types come from itemsHolder; indices
 * and keys come from keyProvider, with itemsHolder as a fallback for keys. Item composes one entry
 * inside a restart group and hands SlotContentLambda kind 0 to ModifierExt.pinnableItem along with
 * state.pinnedItems. Once the group ends, it registers ContentInvokeAdapter kind 0 so the entry
 * can be recomposed with the same arguments. Equality and hashing use itemsHolder alone.
 */
package app.render2

import app.compat.util.ModifierExt
import collection.SlotTableStore
import composable.ComposableLambdas
import lazylayout.LazyLayoutItemProvider
import runtime.Composer

class LazyItemProvider(
    val state: WeatherOverlay,
    val itemsHolder: LazyListScope,
    val itemContent: LazyItemScope,
    val keyProvider: SlotTableStore
) : LazyLayoutItemProvider {

    override fun getIndex(item: Any?): Int = keyProvider.indexOf(item)

    override fun getItemCount(): Int = itemsHolder.intervalList().size

    override fun getContentType(index: Int): Any? = itemsHolder.contentTypeAt(index)

    override fun Item(index: Int, item: Any?, composer: Composer, flags: Int) {
        composer.startRestartGroup(-462424778)
        // For example, with flags 0 and nothing changed this gives 0x2 | 0x10 | 0x80 = 0x92, which
        // a skipping composer skips.
        val changed = (if (composer.changed(index)) 0x4 else 0x2) or flags or
            (if (composer.changedInstance(item)) 0x20 else 0x10) or
            (if (composer.changed(this)) 0x100 else 0x80)
        if (changed and 0x93 != 0x92 || !composer.skipping) {
            // Shifting right by 3 moves the item bits 0x10/0x20 to 0x2/0x4, and shifting left
            // moves the index bits 0x2/0x4 to 0x10/0x20, to match pinnableItem's item-then-index
            // order; the masks drop the 0x80/0x100 bits for this.
            ModifierExt.pinnableItem(
                item,
                index,
                state.pinnedItems,
                ComposableLambdas.create(-824725566, SlotContentLambda(this, index, 0), composer),
                composer,
                (changed shr 3 and 0xE) or 0xC00 or (changed shl 3 and 0x70)
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateScope(ContentInvokeAdapter(this, index, item, flags, 0))
        }
    }

    override fun equals(other: Any?): Boolean {
        val holder = this
        if (holder === other) return true
        if (other !is LazyItemProvider) return false
        if (holder.itemsHolder != other.itemsHolder) return false
        return true
    }

    /**
     * Falls back to itemsHolder's key when keyProvider returns null for the index.
     */
    override fun getKey(index: Int): Any = keyProvider.keyAt(index) ?: itemsHolder.keyAt(index)

    override fun hashCode(): Int = itemsHolder.hashCode()
}
