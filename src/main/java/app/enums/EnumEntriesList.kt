/*
 * Presents an enum's constant array as a read-only, serializable list. Membership and index
 * lookups jump straight to the element's ordinal instead of scanning, so they rely on the array
 * being in declaration order.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(@JvmField val entries: Array<E>) :
    AbstractList<E>(), EnumEntries<E>, Serializable {

    override val size: Int
        get() = entries.size

    // An entry is only present if it sits at its own ordinal.
    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) === element
    }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * Each constant sits once, at its ordinal, so the first and last index are the same and
     * lastIndexOf repeats this check.
     */
    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }
}
