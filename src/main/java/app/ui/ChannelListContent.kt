/*
 * Turns a list into lazy-list content by handing each element to the item callback. Because it is
 * a function from LazyListScope to Unit, an instance can serve directly as a lazy list's content
 * lambda. Which rows get added depends only on the kind code.
 */
package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChannelListContent(
    private val kind: Int,
    private val items: List<*>,
    private val itemContent: (Any?) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Kind 0 adds a trailing 24 dp spacer as one extra row, so three items give four rows. Any
        // other kind adds only the items.
        when (kind) {
            0 -> {
                scope.items(
                    count = items.size,
                    key = null,
                    contentType = { null },
                    itemContent = { index -> itemContent(items[index]) },
                )

                scope.item { Spacer(modifier = Modifier.height(24.dp)) }
            }
            else -> {
                scope.items(
                    count = items.size,
                    key = null,
                    contentType = { null },
                    itemContent = { index -> itemContent(items[index]) },
                )
            }
        }
    }
}
