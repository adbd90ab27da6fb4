package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** Scrolls the list to its last item. */
class ListTrimmer(
    private val repository: LazyListState,
    private val items: MutableState<List<*>>,
    private val kind: Int,
) {
    /**
     * Kinds 0 and 1 animate to the last index and do nothing on an empty list; any other kind
     * jumps without animation and likewise does nothing on an empty list.
     */
    suspend fun run() {
        when (kind) {
            0 -> if (items.value.isNotEmpty()) repository.animateScrollToItem(items.value.size - 1)
            1 -> if (items.value.isNotEmpty()) repository.animateScrollToItem(items.value.lastIndex)
            else -> if (items.value.isNotEmpty()) repository.scrollToItem(items.value.lastIndex)
        }
    }
}
