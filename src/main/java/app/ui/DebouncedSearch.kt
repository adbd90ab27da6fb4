/*
 * Runs two debounced lookups that write their results into Compose state holders the caller
 * supplies: a count lookup and a list search. Each waits, sets loading, runs the request on the IO
 * dispatcher, stores the result and clears loading.
 */
package app.ui

import app.dispatch2.ApiRequest2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState as t0_2

class DebouncedSearch {

    suspend fun lookupCount(enabled: Boolean, lastQuery: t0_2<String?>, count: t0_2<Int?>, loading: t0_2<Boolean>, query: t0_2<String>) {
        // When disabled, all three outputs are reset, so no stale count or loading flag remains.
        if (!enabled) {
            lastQuery.value = null
            count.value = null
            loading.value = false
            return
        }
        // Debounce before querying.
        delay(400)
        loading.value = true
        val s = withContext(Dispatchers.IO) { ApiRequest2(6, query.value).run() }
        count.value = s as Int
        lastQuery.value = query.value
        loading.value = false
    }

    suspend fun search(enabled: Boolean, query: t0_2<String>, results: t0_2<List<Any>>, loading: t0_2<Boolean>) {
        // Length is counted after trimming: " a " gives 1 and clears results, while "ab" goes on
        // to search.
        if (!enabled || query.value.trim().length < 2) {
            results.value = emptyList()
            return
        }
        // Debounce before searching.
        delay(250)
        loading.value = true
        val s = withContext(Dispatchers.IO, SearchRequest(1, query, null))
        results.value = s as List<Any>
        loading.value = false
    }
}
