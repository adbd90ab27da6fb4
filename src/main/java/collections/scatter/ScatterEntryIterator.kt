/*
 * Walks the full slots of a MutableScatterMap, with one object acting as both the iterator and the
 * Map.Entry it hands out. next() moves index to the next full slot and returns this same object.
 * key, value, setValue, equals and hashCode all read the slot under the current index, so an entry
 * kept past the next call shows the newer slot. Before the first next() and after remove(),
 * entryValid is false and those members throw.
 */
package collections.scatter

class ScatterEntryIterator(
    private val map: MutableScatterMap<Any?, Any?>
) : kotlin.collections.MutableIterator<Any?>, kotlin.collections.MutableMap.MutableEntry<Any?, Any?> {
    private var index = -1
    private var entryValid = false
    /**
     * Fixed when the iterator is built, so slots beyond the map's capacity at that moment are
     * never visited.
     */
    private val lastIndex = map.capacity - 1

    override val key: Any?
        get() {
            if (!entryValid) {
                throw IllegalStateException(
                    "This container does not support retaining Map.Entry objects"
                )
            }
            return map.keyAt(index)
        }

    override val value: Any?
        get() {
            if (!entryValid) {
                throw IllegalStateException(
                    "This container does not support retaining Map.Entry objects"
                )
            }
            return map.valueAt(index)
        }

    override fun setValue(newValue: Any?): Any? {
        if (!entryValid) {
            throw IllegalStateException(
                "This container does not support retaining Map.Entry objects"
            )
        }
        return map.setValueAt(index, newValue)
    }

    override fun equals(other: Any?): Boolean {
        if (!entryValid) {
            throw IllegalStateException(
                "This container does not support retaining Map.Entry objects"
            )
        }
        if (other !is Map.Entry<*, *>) return false
        return other.key == map.keyAt(index) && other.value == map.valueAt(index)
    }

    override fun hashCode(): Int {
        if (!entryValid) {
            throw IllegalStateException(
                "This container does not support retaining Map.Entry objects"
            )
        }
        val key = map.keyAt(index)
        val value = map.valueAt(index)
        // Uses the Map.Entry rule (key hash xor value hash, with 0 for null), so it agrees with
        // entries from other maps.
        return (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)
    }

    override fun toString(): String = "$key=$value"

    /**
     * Steps through the full slots up to capacity - 1; empty and deleted slots are passed over.
     */
    override fun hasNext(): Boolean = (index + 1..lastIndex).any { map.isFull(it) }

    override fun next(): Any? {
        // Scans forward from index + 1. Since index starts at -1, the first call starts at slot 0.
        index = (index + 1..lastIndex).firstOrNull { map.isFull(it) } ?: throw NoSuchElementException()
        entryValid = true
        return this
    }

    override fun remove() {
        if (!entryValid) throw IllegalStateException()
        // The slot is only marked deleted, so the walk goes on from the next slot.
        map.removeAt(index)
        // Blocks a second remove() and any entry access until next() lands on another slot.
        entryValid = false
    }
}
