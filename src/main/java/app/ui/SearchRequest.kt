package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The search block DebouncedSearch.search runs on the IO dispatcher for the text of [query]. Kind 1,
 * the one its caller names, is the org's people whose name or username holds the text, as
 * OrgPeopleLoader's search under the same rules (two characters, 250 ms) asks for them.
 */
class SearchRequest(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val query: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = AppHub.searchPeople(query.value.trim(), 20).people
}
