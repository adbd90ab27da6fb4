/*
 * Function object whose behaviour is chosen by mode. Mode 0 appends each item to a
 * JsonArrayBuilder as a JSON string. Mode 1 registers the items in a LazyListScope, with mapper
 * helpers supplying keys and content. Any other mode maps an index to the id of the MailMessage at
 * that position.
 */
package app.push.events

import androidx.compose.foundation.lazy.LazyListScope
import app.ui.ItemLabelMapper
import app.ui.ListItemContent
import app.ui.ListItemMapper
import app.ui.MessageTextLookup
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import push.app.core.MailMessage

internal class MailListRenderer(private val mode: Int, private val items: List<*>) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (mode) {
        0 -> {
            val fold = input as JsonArrayBuilder
            for (label in items) {
                // Each item must be a String, or the cast throws ClassCastException.
                fold.add(JsonPrimitive(label as String))
            }
            Unit
        }
        1 -> {
            val scope = input as LazyListScope
            val keyFactory = ItemLabelMapper(19)
            val listKey = items.size
            val arrayLength = ListItemMapper(29, keyFactory, items)
            val layoutIndex = MessageTextLookup(items, 5)
            val cacheKey = ListItemContent( items, 4)
            scope.items(listKey, arrayLength, layoutIndex, f2.a_2(-632812321, cacheKey, true))
            Unit
        }
        else -> {
            // Input must be an Int within the bounds of items, and that item must be a
            // MailMessage.
            val index = input as Int
            (items[index] as MailMessage).id
        }
    }

}
