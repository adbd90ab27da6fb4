/*
 * Builds a lazy list. invoke takes the scope as its input, wraps the item list in a label mapper,
 * list mapper, key provider and content callback, then hands the list size and these objects to
 * scope.Y.
 */
package app.ui

import app.callback.ValueCallback
import app.lists.ItemKeyProvider
import app.lists.ItemList
import app.render2.j
import f2.a_2

class LazyColumnBuilder(
    private val items: ItemList,
    private val itemContent: ValueCallback,
    private val variant: Int
) : ValueCallback {
    override fun invoke(input: Any?): Any {
        val scope = input as j
        // Variant 0 uses one set of constructor numbers. Every other variant value takes the
        // second branch, so an unrecognised variant still renders the list.
        when (variant) {
            0 -> {
                val labelMapper = ItemLabelMapper(0)
                val size = items.size
                val listMapper = ListItemMapper(22, labelMapper, items)
                val keyProvider = ItemKeyProvider(items, 28)
                val content = ListItemContent(3, itemContent, items)
                scope.Y(size, listMapper, keyProvider, a_2(-632812321, content, true))
            }
            else -> {
                val labelMapper = ItemLabelMapper(3)
                val size = items.size
                val listMapper = ListItemMapper(23, labelMapper, items)
                val keyProvider = ItemKeyProvider(items, 29)
                val content = ListItemContent(4, itemContent, items)
                scope.Y(size, listMapper, keyProvider, a_2(-632812321, content, true))
            }
        }
        return Unit
    }
}
