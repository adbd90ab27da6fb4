package app.ui.state

import android.location.Location
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.ui.InputMode
import app.ui.platform.PlatformSession
import app.ui.selection.RouteStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import navigation.models.DistanceUnit
import navigation.models.Route
import navigation.models.RouteRequest
import navigation.models.RouteResponse
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.maplibre.geojson.Point
import tt.push.app.nav.OpenNavigationActivity
import java.io.IOException
import java.util.Locale
import java.util.UUID

// Starts both session jobs right away, without waiting for a dispatch.
internal fun startSessionJobs(
    session: PlatformSession,
    inputState: InputSessionState,
    routeState: RouteStateHolder,
): suspend CoroutineScope.() -> Unit = {
    launch(start = CoroutineStart.UNDISPATCHED) { session.runInput(inputState) }
    launch(start = CoroutineStart.UNDISPATCHED) { session.runSelection(routeState) }
}

// Asks the Valhalla service for a road route through the stops and returns the first route,
// tagged with the request that produced it.
internal fun fetchRoute(
    stops: List<Point>,
    point: Point,
    activity: OpenNavigationActivity,
): suspend CoroutineScope.() -> Result<Route> = {
    runCatching {
        // An empty stop list fails before any request is built; runCatching turns the exception
        // into a failed Result.
        if (stops.isEmpty()) {
            throw IllegalArgumentException("No remaining destination")
        }
        // The same tag goes to the service and into the RouteRequest below, so the recorded
        // language matches what was asked for. A blank tag falls back to "en-US".
        val language = Locale.getDefault().toLanguageTag().ifBlank { "en-US" }
        // The given point is placed before the stops, so it is always the first location. For
        // example, two stops plus the point give three locations.
        val points = listOf(point) + stops
        val locations =
            points.map { stop ->
                JsonObject(
                    mapOf(
                        "lon" to JsonPrimitive(stop.longitude()),
                        "lat" to JsonPrimitive(stop.latitude()),
                        "type" to JsonPrimitive("break"),
                    ),
                )
            }
        // Kilometers here agrees with DistanceUnit.METRIC recorded in the RouteRequest below.
        val body =
            JsonObject(
                mapOf(
                    "format" to JsonPrimitive("osrm"),
                    "costing" to JsonPrimitive("auto"),
                    "banner_instructions" to JsonPrimitive(true),
                    "voice_instructions" to JsonPrimitive(true),
                    "language" to JsonPrimitive(language),
                    "directions_options" to JsonObject(mapOf("units" to JsonPrimitive("kilometers"))),
                    "costing_options" to
                        JsonObject(mapOf("auto" to JsonObject(mapOf("top_speed" to JsonPrimitive(130))))),
                    "locations" to JsonArray(locations),
                ),
            ).toString()
        val request =
            Request.Builder()
                .url("https://valhalla1.openstreetmap.de/route")
                .header("User-Agent", "ExampleNav Android/0.4.152")
                .header("X-Client-Id", "YOUR_CLIENT_ID")
                .post(body.toRequestBody(OpenNavigationActivity.JSON_MEDIA_TYPE))
                .build()
        // The pending call is stored on the activity while execute blocks. It is cleared after a
        // successful read and again in the also block, so it is null whichever way this block
        // ends.
        val call = activity.httpClient.newCall(request)
        activity.routeCall = call
        val json =
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    // A non-2xx status becomes an IOException carrying the code; use closes the
                    // response either way.
                    throw IOException("Routing HTTP ${response.code}")
                }
                val responseBody = response.body ?: throw IOException("Routing response was empty")
                responseBody.string()
            }
        activity.routeCall = null
        // An empty routes list fails with the service's own message when it sends one.
        val routeResponse = RouteResponse.fromJson(json)
        val route =
            routeResponse.routes.firstOrNull()
                ?: throw IOException(routeResponse.message ?: "No road route was found")
        // The coordinates include the given point, matching the locations that were sent.
        val routeRequest =
            RouteRequest(
                coordinates = points,
                bcp47 = language,
                units = DistanceUnit.METRIC,
                requestId = UUID.randomUUID().toString(),
            )
        // copy returns a new Route carrying the request; the parsed one is left as it was.
        route.copy(request = routeRequest)
    }.also { activity.routeCall = null }
}

// Fills the destination text from the query once, trimmed and capped at 160 characters.
internal fun prefillDestinationEffect(
    query: String?,
    prefilled: MutableState<Boolean>,
    mode: MutableState<InputMode>,
    text: MutableState<String>,
): suspend CoroutineScope.() -> Unit = {
    if (query != null && !prefilled.value && mode.value == InputMode.Destination) {
        prefilled.value = true
        text.value = query.trim().take(160)
    }
}

// Bumps the version once a location is known and the key has changed.
internal fun locationKeyEffect(
    key: String?,
    location: MutableState<Location?>,
    lastKey: MutableState<String?>,
    version: MutableIntState,
): suspend CoroutineScope.() -> Unit = {
    if (location.value != null && lastKey.value != key) {
        lastKey.value = key
        version.intValue += 1
    }
}

// Keeps the states in sync from the app-wide scope, so the work outlives the caller.
internal fun hubSyncEffect(
    first: MutableState<Any?>,
    second: MutableState<Any?>,
    third: MutableState<Any?>,
    fourth: MutableState<Any?>,
): suspend CoroutineScope.() -> Unit = {
    val scope = AppHub.scope
    scope.launch { AppHub.syncPair(first, second) }
    scope.launch { AppHub.syncState(third) }
    scope.launch { AppHub.syncExtraState(fourth) }
}
