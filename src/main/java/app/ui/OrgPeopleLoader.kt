/*
 * Searches people for a query after a 250 ms wait and publishes the results, error and loading
 * flag through the given states.
 */
package app.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun loadOrgPeople(
    enabled: Boolean,
    query: String,
    people: MutableState<List<*>>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
    lastLoadedAt: MutableState<Long?>
) {
    // If search is disabled or the trimmed query is under two characters, as with " a", results
    // and error are cleared and no request is made.
    if (!enabled || query.trim().length < 2) {
        people.value = emptyList<Any>()
        error.value = null
        loading.value = false
        return
    }
    loading.value = true
    delay(250)
    val requestStartedAt = SystemClock.elapsedRealtime()
    runCatching {
        AppHub.searchPeople(query, 20)
    }.onSuccess { page ->
        people.value = page.people
        error.value = null
        lastLoadedAt.value = requestStartedAt
    }.onFailure { failure ->
        if (failure is CancellationException) throw failure
        // On failure the previous people list stays, and cancellation is rethrown rather than
        // shown as an error.
        error.value = failure.message ?: "request failed"
    }
    loading.value = false
}
