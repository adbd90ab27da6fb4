/*
 * Turns JSON that holds a trip object into a RoadPath and formats its time and distance for
 * display. parseTrip walks trip.legs and decodes each leg's shape with decodeShape. It joins the
 * point lists and reads the summary's length and time. formatSummary then shows the minutes and
 * both unit systems, and usesMetricUnits can decide which system comes first. breakLocation,
 * jsonMediaType and the lazily built shared OkHttpClient help callers that build requests.
 */
package app.push.events

import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

object TripParser {
    val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    val httpClient by lazy { OkHttpClient() }

    /** A routing location of type "break" at the given coordinates. */
    fun breakLocation(lat: Double, lon: Double): JsonObject =
        JsonObject(
            mapOf(
                "lat" to JsonPrimitive(lat),
                "lon" to JsonPrimitive(lon),
                "type" to JsonPrimitive("break"),
            )
        )

    /**
     * Decodes an encoded polyline, trying precision 1e-6 and then 1e-5, and
     * returns the first decoding whose first point lies near the given origin.
     * A truncated value ends the decoding.
     */
    fun decodeShape(lat: Double, lon: Double, encoded: String): List<Pair<Double, Double>>? {
        // At the wrong precision every coordinate comes out ten times too large or too small. The
        // origin check rejects that unless the origin lies near 0,0.
        val precisions = intArrayOf(6, 5)
        for (precision in precisions) {
            val factor = 10.0.pow(precision.toDouble())
            val points = mutableListOf<Pair<Double, Double>>()
            var index = 0
            var latitudeInt = 0
            var longitudeInt = 0
            outer@ while (index < encoded.length) {
                var result = 0
                var shift = 0
                var byte: Int
                do {
                    // A value cut off mid-chunk stops decoding and keeps the points gathered so
                    // far, so a bad tail still yields a shorter list.
                    if (index >= encoded.length) break@outer
                    // Each character carries five data bits plus a continuation bit (0x20). For
                    // example, '@' (code 64) gives 1, so it ends the value.
                    byte = encoded[index++].code - 63
                    result = result or ((byte and 0x1F) shl shift)
                    shift += 5
                } while (byte >= 0x20)
                // Zigzag sign: an odd result means negative, so 3 decodes to -2 and 4 to +2. The
                // value is a delta added to the running total.
                latitudeInt += if (result and 1 != 0) (result shr 1).inv() else result shr 1
                result = 0
                shift = 0
                do {
                    if (index >= encoded.length) break@outer
                    byte = encoded[index++].code - 63
                    result = result or ((byte and 0x1F) shl shift)
                    shift += 5
                } while (byte >= 0x20)
                longitudeInt += if (result and 1 != 0) (result shr 1).inv() else result shr 1
                points.add((latitudeInt / factor) to (longitudeInt / factor))
            }
            val first = points.firstOrNull()
            // The first point must lie within 0.05 degrees of the origin in both latitude and
            // longitude, or the next precision is tried.
            if (first != null &&
                abs(first.first - lat) < 0.05 &&
                abs(first.second - lon) < 0.05
            ) {
                return points
            }
        }
        return null
    }

    /**
     * runCatching turns any JSON shape or type error into null. A missing trip or legs returns
     * null early.
     */
    fun parseTrip(lat: Double, lon: Double, json: String): RoadPath? = runCatching {
        val trip = Json.parseToJsonElement(json).jsonObject["trip"]?.jsonObject
            ?: return null
        val legs = trip["legs"]?.jsonArray ?: return null
        val all = arrayListOf<Pair<Double, Double>>()
        for (leg in legs) {
            val shape = leg.jsonObject["shape"]?.jsonPrimitive?.content ?: continue
            // Each leg's first point is checked against the same lat/lon passed in. A leg with no
            // shape, or one that fails that check, is skipped.
            val decoded = decodeShape(lat, lon, shape) ?: continue
            // Later legs drop their first point.
            if (all.isNotEmpty()) all.addAll(decoded.drop(1)) else all.addAll(decoded)
        }
        if (all.isEmpty()) return null
        val summary = trip["summary"]?.jsonObject
        // Length is read as kilometres and time as seconds. A missing or non-numeric summary gives
        // 0.
        val kilometres = summary?.get("length")?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0
        val seconds = summary?.get("time")?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0
        RoadPath(all, kilometres * 1000.0, seconds)
    }.getOrNull()

    fun usesMetricUnits(): Boolean {
        // Countries that use miles and feet read imperial; all others metric.
        val imperialCountries = setOf("US", "LR", "MM")
        // An empty or unknown country code is not in the set, so it reads as metric.
        val country = Locale.getDefault().country.uppercase()
        return country !in imperialCountries
    }

    /** "12 min · 3.4 km (2.1 mi)" style summary. */
    fun formatSummary(trip: RoadPath, metric: Boolean): String {
        // Seconds are rounded to whole minutes with a floor of 1: 20 s gives 1 min and 150 s gives
        // 3 min.
        val minutes = (trip.seconds / 60.0).roundToInt().coerceAtLeast(1)
        val km = trip.metres / 1000.0
        val miles = trip.metres / 1609.344
        // Below 1 km the distance shows whole metres, such as "850 m". The "%.1f" text uses the
        // default locale's decimal separator.
        val metricText = if (km < 1.0) {
            "${trip.metres.roundToInt()} m"
        } else {
            "%.1f km".format(km)
        }
        // Below 0.1 mi, which is about 161 m, the distance shows feet: 100 m gives "328 ft".
        val imperialText = if (miles < 0.1) {
            "${(trip.metres * 3.28084).roundToInt()} ft"
        } else {
            "%.1f mi".format(miles)
        }
        // For example, 3400 m and 720 s in metric give "12 min · 3.4 km (2.1 mi)".
        val distance = if (metric) "$metricText ($imperialText)" else "$imperialText ($metricText)"
        return "$minutes min · $distance"
    }
}
