/*
 * Suspend function object with two cases. Case 0 runs the loader and hands any matches to
 * NearestCellSearch in a child coroutine scope. Every other case index reruns the same work as
 * case 0 on the IO dispatcher.
 */
package app.push.events

import app.tasks2.NetworkRouteFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class ListLoadContinuation(private val caseIndex: Int,
        private val loader: () -> List<NearestMatch>,
        private val scope: NetworkRouteFunction) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(receiver: CoroutineScope): Any? = when (caseIndex) {
        0 -> {
            val matches = loader()
            // An empty load ends with null, and no search scope is started.
            if (matches.isEmpty()) {
                null
            } else {
                coroutineScope(NearestCellSearch(matches, scope))
            }
        }
        // Runs the list load of case 0 on the IO dispatcher
        else -> withContext(Dispatchers.IO, ListLoadContinuation(0, loader, scope))
    }

}
