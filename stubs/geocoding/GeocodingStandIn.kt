/*
 * Stand-in for the public geocoding service (a place search by name), which cannot be reached here.
 * A small server on okhttp's mockwebserver holding a gazetteer in memory (name, latitude,
 * longitude; the start command's -Dplaces=NAME:LAT:LON,...): `GET /search?q=` answers
 * `{"places":[{"name","lat","lon"}]}` with the places whose name holds the query (any case), at most
 * ten; a blank query finds nothing. The backend stand-in's `GET /places` asks it, pointed at it
 * with its `geocodingUrl` (the system property "geocoding.url").
 */
package stubs.geocoding

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import stubs.StandInServer

class GeocodingStandIn(val places: List<Triple<String, Double, Double>>) : StandInServer<GeocodingStandIn>() {
    /** The base URL to give the backend, with its trailing slash. */
    fun baseUrl(): String = server.url("/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        if (url.encodedPath != "/search") return MockResponse().setResponseCode(404)
        val q = url.queryParameter("q").orEmpty().trim()
        val found = if (q.isEmpty()) emptyList() else places.filter { it.first.contains(q, ignoreCase = true) }.take(10)
        val body = buildJsonObject {
            put("places", JsonArray(found.map { (name, lat, lon) -> buildJsonObject { put("name", name); put("lat", lat); put("lon", lon) } }))
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    companion object {
        /** The gazetteer of `NAME:LAT:LON,...` (a name may hold spaces). */
        fun parse(spec: String): List<Triple<String, Double, Double>> =
            spec.split(",").filter { it.isNotBlank() }.map { it.split(":") }.map { Triple(it[0].trim(), it[1].toDouble(), it[2].toDouble()) }
    }
}
