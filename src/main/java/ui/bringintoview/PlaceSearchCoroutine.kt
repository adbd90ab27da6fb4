/*
 * Coroutine and search helpers for a place search screen. startEnvelope launches two sibling
 * coroutines that share one builder. searchPlaces runs a text search and, for a few kinds of
 * place, adds a nearby search by map tag. startTaxi hands the screen's state holders to a task on
 * the app-wide scope.
 */
package ui.bringintoview

import app.chat.actions.AsyncTask2
import app.chat.actions.DelayedIdleTask
import app.chat.actions.EnrolmentToken
import app.dispatch2.AppHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import phase.IdlePhase
import app.push.events.CellSelector
import app.push.events.PlaceSearchResult
import state.MutableState
import app.ui.TaxiPasswordContent
import app.tasks.SuspendTask
import java.util.Locale

internal fun CoroutineScope.startEnvelope(
    builder: EnvelopeBuilder,
    idlePhase: IdlePhase,
    callback: Function0<Unit>,
    token: EnrolmentToken
): Job {
    launch(
        block = AsyncTask2(builder, idlePhase, callback, null)
    )
    // Only the second Job is returned, so cancelling it leaves the first coroutine running unless
    // the scope itself is cancelled.
    return launch(
        block = SuspendTask(builder, token, null, 3)
    )
}

internal fun searchPlaces(
    query: String,
    latitude: Double?,
    longitude: Double?,
    language: String?
): List<PlaceSearchResult> {
    val trimmed = query.trim()
    // Queries shorter than two characters after trimming, such as " a ", return nothing without
    // searching.
    if (trimmed.length < 2) return emptyList()
    val results = CellSelector.search(trimmed, null, 5, latitude, longitude, null, language)
    // Splitting on runs of non-letters turns "Airport-T2" into the words {"airport", "t"}.
    val words = trimmed.lowercase(Locale.ROOT)
        .split(Regex("[^\\p{L}]+"))
        .filter { it.isNotEmpty() }
        .toSet()
    // A query naming a well-known kind of place also gets a search by its map tag
    val category = when {
        // The first matching branch wins, so a query with both "airport" and "station" uses the
        // aerodrome tag.
        words.any { it in listOf("airport", "aeropuerto", "aerodrome", "airfield") } -> "aeroway:aerodrome"
        words.any { it in listOf("hospital", "emergency", "urgencias") } -> "amenity:hospital"
        words.any { it in listOf("station", "estacion", "estaci\u00f3n") } -> "railway:station"
        else -> null
    }
    // The tag search needs both coordinates, and without them only the plain results are returned.
    if (category != null && latitude != null && longitude != null) {
        // A failing tag search becomes an empty list, while a failure in the first search still
        // propagates.
        val categorized = runCatching {
            CellSelector.search(
                trimmed,
                category,
                3,
                latitude,
                longitude,
                CellSelector.boundsAround(latitude, longitude),
                language
            )
        }.getOrDefault(emptyList())
        // Plain results come first, and a later result at the exact same coordinates is dropped.
        // For example, 5 plain and 3 tagged results sharing one point give 7, which is cut to 6.
        return (results + categorized)
            .distinctBy { "${it.latitude},${it.longitude}" }
            .take(6)
    }
    return results
}

internal fun startTaxi(
    queryState: MutableState<String>,
    latitudeState: MutableState<Double?>,
    longitudeState: MutableState<Double?>,
    resultsState: MutableState<Array<PlaceSearchResult?>?>,
    messageState: MutableState<String?>
) {
    val content = TaxiPasswordContent(queryState, latitudeState, longitudeState, resultsState, messageState, 1)
    // The task runs on AppHub.scope, so it is not tied to any caller's scope.
    AppHub.scope.launch(block = DelayedIdleTask(content, null, 14))
}
