/*
 * Fills a lazy list with sections in a fixed order each time it is invoked: an optional contact
 * lookup row when secondRequest is true, a header plus one row per entry of items, the same for
 * secondItems, an error row when error holds a string, then either the parentViewModel section or
 * an empty-state row, and finally a list-end item. Each multi-row section passes a count, a key
 * mapper and a content-type object built over the same list, so keys and types line up with row
 * indexes. The dialog, email and error states are not rendered here but handed to the row
 * builders.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import lists.ChannelRegistry
import lists.ItemList
import lists.ListContentType
import app.theme.ThemeColors
import widgets.ItemWrapper

/**
 * The unchecked casts turn the composable lambda instances into the typed item content that
 * LazyListScope.item and items expect.
 */
@Suppress("UNCHECKED_CAST")
class MessageListContent(
    private val secondRequest: Boolean,
    private val items: ArrayList<Any>,
    private val secondItems: ArrayList<Any>,
    private val parentViewModel: List<Any?>,
    private val viewModel: String,
    private val accountState: String,
    private val focusRequester: Set<Any?>,
    private val mutableListOf: ThemeColors,
    private val alertDialogContent: MutableState<Any>,
    private val alertDialogShown: MutableState<Any>,
    private val alertDialogTitle: ItemList,
    private val alertDialogText: ChannelRegistry,
    private val arguments: ItemList,
    private val function: String,
    private val joinSubscriptions: Map<Any, Any>,
    private val privateEmail: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val loading: MutableState<Any?>,
    private val arrayOf: MutableState<Any?>
) : (LazyListScope) -> Unit {
    /**
     * error.value and loading.value are read each time this runs, so which sections appear follows
     * their values at that moment.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        val lazyListScope2 = lazyListScope

        if (secondRequest) {
            val contactLookupItem = ContactLookupItem(viewModel, accountState, focusRequester, mutableListOf, alertDialogContent, alertDialogShown, alertDialogTitle, alertDialogText, arguments)
            lazyListScope2.item(null, null, composableLambdaInstance(-940837314, true, contactLookupItem) as @Composable LazyItemScope.() -> Unit)
        }

        val first = items
        if (first.isNotEmpty()) {
            // The header is added only when the list has entries, so an empty list leaves no
            // heading behind.
            lazyListScope2.item(null, null, JobFormStrings.itemsHeader)

            val listItemMapper = ItemMapper(19)
            val size = first.size
            val listItemMapper2 = ListItemMapper(15, listItemMapper, first)
            val itemWrapper = ItemWrapper(first, 17)

            val memberListContent = MemberListContent(first, alertDialogText, arguments, focusRequester, function, joinSubscriptions, accountState, 1)
            // Rows are addressed by index from 0 to size - 1; with 3 entries the row content
            // receives 0, 1 and 2, and the mapper and wrapper are asked about the same indexes.
            lazyListScope2.items(size, listItemMapper2, itemWrapper, composableLambdaInstance(-632812321, true, memberListContent) as @Composable LazyItemScope.(Int) -> Unit)
        }

        val second = secondItems
        if (second.isNotEmpty()) {
            lazyListScope2.item(null, null, JobFormStrings.secondItemsHeader)

            val listItemMapper3 = ItemMapper(20)
            val size2 = second.size
            val listItemMapper4 = ListItemMapper(16, listItemMapper3, second)
            val itemWrapper2 = ItemWrapper(second, 18)

            // Unlike the first section, these rows are given privateEmail but not alertDialogText.
            val memberListContent2 = MemberListContent(second, arguments, focusRequester, function, joinSubscriptions, accountState, privateEmail)
            lazyListScope2.items(size2, listItemMapper4, itemWrapper2, composableLambdaInstance(-632812321, true, memberListContent2) as @Composable LazyItemScope.(Int) -> Unit)
        }

        // The error row appears only while error holds a non-null string, and sits between the two
        // member sections and the parentViewModel section.
        val value = error.value as String?
        if (value != null) {
            val weatherListItem = WeatherListItem(value, mutableListOf, 1)
            lazyListScope2.item(null, null, composableLambdaInstance(1549765529, true, weatherListItem) as @Composable LazyItemScope.() -> Unit)
        }

        val facilities = parentViewModel
        if (facilities.isNotEmpty()) {
            lazyListScope2.item(null, null, JobFormStrings.facilitiesHeader)

            val listItemMapper5 = ItemMapper(21)
            val size3 = facilities.size
            val listItemMapper6 = ListItemMapper(14, listItemMapper5, facilities)
            val listContentType = ListContentType(facilities, 22)

            val contactPhoneRowContent = ContactPhoneRowContent(facilities, arguments, focusRequester, joinSubscriptions, accountState, function, 0)
            lazyListScope2.items(size3, listItemMapper6, listContentType, composableLambdaInstance(-632812321, true, contactPhoneRowContent) as @Composable LazyItemScope.(Int) -> Unit)
        } else if (!secondRequest && first.isEmpty() && second.isEmpty() && error.value as String? == null && !(loading.value as Boolean)) {
            // Shown only when there is nothing else to list and nothing is loading.
            val composeContent = ComposeContent(3, viewModel, mutableListOf, arrayOf)
            lazyListScope2.item(null, null, composableLambdaInstance(1782416668, true, composeContent) as @Composable LazyItemScope.() -> Unit)
        }

        // Added on every run after all other sections, so the list ends with this item even when
        // nothing else is shown.
        lazyListScope2.item(null, null, JobFormStrings.listEnd)
    }
}
