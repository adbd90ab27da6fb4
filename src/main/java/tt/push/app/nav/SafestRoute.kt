/*
 * Builds a car-route request for the routing service from the device's newest location fix and the
 * given waypoints, posts it with OkHttp, and turns the first route in the answer into a navigation
 * DirectionsRoute. It asks for the OSRM answer format with banner and voice instructions so that
 * DirectionsRoute.fromJson can read the route. The call blocks on the network through execute(),
 * so callers must keep it off the main thread.
 */
package tt.push.app.nav

import android.location.LocationManager
import java.io.IOException
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.maplibre.geojson.Point
import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.models.RouteOptions

/** The routing service (Valhalla): the system property routing.url, else the public server. */
val routingUrl: String get() = System.getProperty("routing.url") ?: "https://valhalla1.openstreetmap.de"

/**
 * Asks the routing service for a car route from the newest location fix (GPS or network) through
 * [points], whose last one is [destination]. Throws when there is no fix, on a failed answer, and
 * with the service's message when it finds no road route.
 */
fun OpenNavigationActivity.requestSafestRoute(client: OkHttpClient, destination: Point, points: List<Point>): DirectionsRoute {
    val manager = getSystemService(LocationManager::class.java)!!
    // A provider that throws, for example without location permission, counts as giving no fix; of
    // the fixes left, the one with the latest time wins.
    val fix = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
        .maxByOrNull { it.time } ?: throw IOException("No location fix yet")
    // The destination stands in for the last point: points [A, B, D] with destination D give stops
    // [fix, A, B, D], and an empty points list gives [fix, destination].
    val stops = listOf(Point.fromLngLat(fix.longitude, fix.latitude)) + points.dropLast(1) + destination
    // A blank tag falls back to en-US for the instruction language.
    val language = Locale.getDefault().toLanguageTag().ifBlank { "en-US" }
    val body = JsonObject(
        mapOf(
            "format" to JsonPrimitive("osrm"),
            "costing" to JsonPrimitive("auto"),
            "banner_instructions" to JsonPrimitive(true),
            "voice_instructions" to JsonPrimitive(true),
            "language" to JsonPrimitive(language),
            "directions_options" to JsonObject(mapOf("units" to JsonPrimitive("kilometers"))),
            "costing_options" to JsonObject(mapOf("auto" to JsonObject(mapOf("top_speed" to JsonPrimitive(130))))),
            "locations" to JsonArray(stops.map { stop ->
                JsonObject(mapOf("lon" to JsonPrimitive(stop.longitude()), "lat" to JsonPrimitive(stop.latitude()), "type" to JsonPrimitive("break")))
            }),
        ),
    ).toString()
    val request = Request.Builder().url("$routingUrl/route").post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
    val json = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("Routing HTTP ${response.code}")
        // A successful answer without a body is an error rather than an empty parse.
        response.body?.string() ?: throw IOException("Routing response was empty")
    }
    val answer = Json.parseToJsonElement(json).jsonObject
    // With no route in the answer, the service's own message, if it sent one, becomes the
    // exception text.
    val route = answer["routes"]?.jsonArray?.firstOrNull()
        ?: throw IOException(answer["message"]?.jsonPrimitive?.contentOrNull ?: "No road route was found")
    // The route keeps the base URL, the profile and the same stops that went into the request.
    return DirectionsRoute.fromJson(route.toString()).also {
        it.routeOptions = RouteOptions(routingUrl, "valhalla", "auto", stops)
    }
}
