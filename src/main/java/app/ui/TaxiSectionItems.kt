package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// List header item showing a section title and how many entries it holds.
fun TaxiSectionItems(
    kind: Int,
    items: List<*>,
): @Composable LazyItemScope.() -> Unit = {
    when (kind) {
        // Kind 0 gets the past-rides label. Every other value gets the channels header.
        0 -> renderSectionLabel(title = "Past rides", count = items.size)
        else -> renderCountHeader(title = "MY TAXI CHANNELS", count = items.size)
    }
}
