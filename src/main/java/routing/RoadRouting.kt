package routing

import app.push.events.RoadPath
import app.push.events.TripParser
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import tt.push.app.nav.routingUrl

/**
 * The road route by car between two points (the routing service's POST /route), as a [RoadPath];
 * null when the service fails or answers no route.
 */
fun fetchRoadPath(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double): RoadPath? = runCatching {
    val body = JsonObject(mapOf(
        "costing" to JsonPrimitive("auto"),
        "directions_options" to JsonObject(mapOf("units" to JsonPrimitive("kilometers"))),
        "locations" to JsonArray(listOf(TripParser.breakLocation(fromLat, fromLon), TripParser.breakLocation(toLat, toLon))),
    )).toString()
    val request = Request.Builder().url("$routingUrl/route").post(body.toRequestBody(TripParser.jsonMediaType)).build()
    TripParser.httpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) null else response.body?.string()?.let { TripParser.parseTrip(fromLat, fromLon, it) }
    }
}.getOrNull()
