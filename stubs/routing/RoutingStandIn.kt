/*
 * Stand-in for the public road routing service (Valhalla's `POST /route` with `"format":"osrm"`,
 * and the directions API form `GET /directions/v5/{user}/{profile}/{lon,lat;lon,lat...}` that the
 * navigation view reroutes through), which cannot be reached here. A small server on okhttp's
 * mockwebserver with no road map: it joins each pair of given points by a road that runs east or
 * west first, then north or south (a grid of streets), and answers an OSRM-style route with its
 * polyline6 geometry, one leg per pair and a step per turn (depart, turn left/right, arrive), its
 * distances (great-circle metres) and durations (at 50 km/h). Points more than 1000 km apart have no
 * road route. The app is pointed at it with the system property "routing.url".
 */
package stubs.routing

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import stubs.StandInServer

class RoutingStandIn : StandInServer<RoutingStandIn>() {
    /** The points of every route asked for, in order, as [lon, lat] pairs. */
    val requests = CopyOnWriteArrayList<List<DoubleArray>>()

    /** The base URL to give the app, without a trailing slash. */
    fun baseUrl(): String = server.url("/").toString().removeSuffix("/")

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(404)
        val segments = url.pathSegments
        val points: List<DoubleArray> = try {
            when {
                request.method == "POST" && segments == listOf("route") ->
                    Json.parseToJsonElement(request.body.readUtf8()).jsonObject["locations"]!!.jsonArray.map {
                        doubleArrayOf(it.jsonObject["lon"]!!.jsonPrimitive.double, it.jsonObject["lat"]!!.jsonPrimitive.double)
                    }
                request.method == "GET" && segments.size == 5 && segments[0] == "directions" ->
                    segments[4].split(";").map { p -> p.split(",").map { it.toDouble() }.toDoubleArray() }
                else -> return MockResponse().setResponseCode(404)
            }
        } catch (e: Exception) {
            return error(400, "Failed to parse the locations")
        }
        if (points.size < 2 || points.any { it.size != 2 || abs(it[1]) > 90 || abs(it[0]) > 180 }) {
            return error(400, "At least two valid locations are required")
        }
        requests.add(points)
        if (points.zipWithNext().any { (a, b) -> metres(a, b) > 1_000_000.0 }) {
            return json(buildJsonObject { put("code", "NoRoute"); put("message", "No road route between these points"); putJsonArray("routes") {} })
        }
        return json(buildJsonObject {
            put("code", "Ok")
            putJsonArray("routes") { add(route(points)) }
        })
    }

    private fun route(points: List<DoubleArray>): JsonObject {
        val legs = points.zipWithNext().mapIndexed { i, (a, b) -> leg(a, b, i == points.size - 2) }
        val shape = ArrayList<DoubleArray>()
        for (leg in legs) for (p in leg.second) if (shape.isEmpty() || !shape.last().contentEquals(p)) shape.add(p)
        val distance = legs.sumOf { it.first["distance"]!!.jsonPrimitive.double }
        return buildJsonObject {
            put("geometry", polyline(shape))
            put("distance", distance)
            put("duration", seconds(distance))
            put("weight_name", "auto")
            putJsonArray("legs") { legs.forEach { add(it.first) } }
        }
    }

    /** One leg from [a] to [b]: east or west along a's latitude to the corner, then north or south. */
    private fun leg(a: DoubleArray, b: DoubleArray, last: Boolean): Pair<JsonObject, List<DoubleArray>> {
        val corner = doubleArrayOf(b[0], a[1])
        val path = listOf(a, corner, b).filterIndexed { i, p -> i == 0 || metres(p, if (i == 1) a else corner) > 1.0 }
        val steps = ArrayList<JsonObject>()
        for (i in 0 until path.size - 1) {
            val heading = direction(path[i], path[i + 1])
            val instruction = if (i == 0) "Head $heading" else "Turn ${turn(direction(path[i - 1], path[i]), heading)}"
            val d = metres(path[i], path[i + 1])
            steps.add(step(if (i == 0) "depart" else "turn", instruction, path[i], listOf(path[i], path[i + 1]), d))
        }
        val end = if (last) "You have arrived at your destination" else "You have arrived at your stop"
        steps.add(step("arrive", end, b, listOf(b, b), 0.0))
        val distance = steps.sumOf { it["distance"]!!.jsonPrimitive.double }
        return buildJsonObject {
            put("distance", distance)
            put("duration", seconds(distance))
            put("summary", "")
            putJsonArray("steps") { steps.forEach { add(it) } }
        } to path
    }

    private fun step(type: String, instruction: String, at: DoubleArray, line: List<DoubleArray>, distance: Double) = buildJsonObject {
        put("distance", distance)
        put("duration", seconds(distance))
        put("geometry", polyline(line))
        put("name", "")
        put("mode", "driving")
        putJsonObject("maneuver") {
            put("type", type)
            put("instruction", instruction)
            putJsonArray("location") { add(JsonPrimitive(at[0])); add(JsonPrimitive(at[1])) }
        }
    }

    private fun direction(from: DoubleArray, to: DoubleArray): String =
        if (abs(to[0] - from[0]) >= abs(to[1] - from[1])) (if (to[0] > from[0]) "east" else "west") else (if (to[1] > from[1]) "north" else "south")

    private fun turn(from: String, to: String): String {
        val order = listOf("north", "east", "south", "west")
        return if ((order.indexOf(to) - order.indexOf(from) + 4) % 4 == 1) "right" else "left"
    }

    private fun seconds(metres: Double) = (metres / (50_000.0 / 3600.0) * 10).roundToLong() / 10.0

    private fun metres(a: DoubleArray, b: DoubleArray): Double {
        val dLat = Math.toRadians(b[1] - a[1])
        val dLon = Math.toRadians(b[0] - a[0])
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a[1])) * cos(Math.toRadians(b[1])) * sin(dLon / 2) * sin(dLon / 2)
        return 6_371_000.0 * 2 * atan2(sqrt(h), sqrt(1 - h))
    }

    /** Google's encoded polyline with six decimals, latitude first. */
    private fun polyline(points: List<DoubleArray>): String {
        val out = StringBuilder()
        var lastLat = 0L
        var lastLon = 0L
        for (p in points) {
            val lat = Math.round(p[1] * 1e6)
            val lon = Math.round(p[0] * 1e6)
            for (delta in longArrayOf(lat - lastLat, lon - lastLon)) {
                var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
                while (v >= 0x20) {
                    out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
                    v = v shr 5
                }
                out.append((v + 63).toInt().toChar())
            }
            lastLat = lat
            lastLon = lon
        }
        return out.toString()
    }

    private fun json(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun error(status: Int, message: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json")
        .setBody(buildJsonObject { put("error", message); put("status_code", status) }.toString())
}
