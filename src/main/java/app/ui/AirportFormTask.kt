package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import push.app.core.AirportRef

/**
 * The airport form's search, launched by AirportFormAction kind 2 (its one caller, kind 3 of this task).
 * The states are the form's, in the order AirportFormAction kind 1 fills them after a pick: the picked
 * airport, its ident, name, latitude and longitude, the search field and the list of matches. A search
 * lists the airports matching the search field and drops the earlier pick; a blank field searches nothing.
 */
class AirportFormTask(
    val picked: MutableState<AirportRef?>,
    val ident: MutableState<String>,
    val name: MutableState<String>,
    val latitude: MutableState<String>,
    val longitude: MutableState<String>,
    val query: MutableState<String>,
    val matches: MutableState<List<AirportRef>>,
    completion: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val term = query.value.trim()
        if (term.isEmpty()) return
        picked.value = null
        matches.value = searchAirports(term)
    }
}
