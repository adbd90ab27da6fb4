package androidx.camera.core.impl

import android.util.Size
import java.util.Comparator
import layout.LayoutItem
import ordering.IndexedEntry
import semantics.PropKeys
import semantics.SemanticsItem

/**
 * Comparator whose ordering is chosen by A; each branch casts both arguments to its own type.
 */
class j1_2(@JvmField val A: Int) : Comparator<Any> {

    override fun compare(first: Any?, second: Any?): Int {
        when (A) {
            0 -> {
                val left = first as c_2
                val right = second as c_2
                return left.a.compareTo(right.a)
            }
            1 -> {
                val bytes = first as ByteArray
                val otherBytes = second as ByteArray
                // Shorter arrays sort first; equal lengths then compare signed bytes, so 0x80
                // (-128) sorts before 0x01.
                if (bytes.size != otherBytes.size) {
                    return bytes.size - otherBytes.size
                }
                for (i in bytes.indices) {
                    val value = bytes[i]
                    val otherValue = otherBytes[i]
                    if (value != otherValue) {
                        return value - otherValue
                    }
                }
                return 0
            }
            2 -> {
                val item = first as LayoutItem
                val otherItem = second as LayoutItem
                val zIndex = item.nodes.outer.zIndex
                val otherZIndex = otherItem.nodes.outer.zIndex
                // Lower zIndex first; ties fall back to placement order.
                return if (zIndex == otherZIndex) item.placeOrder().compareTo(otherItem.placeOrder()) else zIndex.compareTo(otherZIndex)
            }
            3 -> {
                val item = first as SemanticsItem
                val otherItem = second as SemanticsItem
                // Items without an order index count as 0.0.
                val defaultValue: Any = 0.0f
                val config = item.config
                val key = PropKeys.ORDER_INDEX
                val value = config.props[key]
                val floatValue = ((value ?: defaultValue) as Number).toFloat()
                val otherValue = otherItem.config.props[key]
                return floatValue.compareTo(((otherValue ?: defaultValue) as Number).toFloat())
            }
            4 -> {
                val range = first as Pair<*, *>
                val otherRange = second as Pair<*, *>
                // Orders ranges by span second minus first; for example (2,5) has span 3 and sorts
                // before (0,10) with span 10.
                return ((range.second as Number).toInt() - (range.first as Number).toInt()) -
                    ((otherRange.second as Number).toInt() - (otherRange.first as Number).toInt())
            }
            5 -> {
                val size = first as Size
                val otherSize = second as Size
                // Area is computed in Long so large sizes cannot overflow Int; for example
                // 1920x1080 is 2,073,600.
                return java.lang.Long.signum(
                    size.width.toLong() * size.height - otherSize.width.toLong() * otherSize.height
                )
            }
            else -> {
                val entry = first as IndexedEntry
                val otherEntry = second as IndexedEntry
                return entry.index.compareTo(otherEntry.index)
            }
        }
    }
}
