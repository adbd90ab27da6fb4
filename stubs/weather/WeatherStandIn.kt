/*
 * Stand-in for the public weather services behind the backend's facility weather (METAR reports
 * by station, tropical storm advisories), which cannot be reached here. It computes a station's
 * METAR from its code, position and the hour asked (temperature from the latitude, wind and cloud
 * from the station's code, so each station keeps its own weather), keeps the storms added to it
 * (`addStorm`) and says which of them are within 3000 km of a place. `mode` "garbage" makes it
 * answer a body that is not its JSON, "silent" answer nothing (the backend then gives up).
 * It also stands in for the weather map's services (a forecast model's grid, its forecast tiles and the
 * radar's frames): `weatherMap` computes a model grid around the place asked, six hourly frames from
 * this hour (temperature from the latitude and the hour of day, wind turning with the position),
 * the forecast tiles' template and hours, and the radar's last six ten-minute frames and one forecast.
 */
package stubs.weather

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class WeatherStandIn {
    /** "ok", "garbage" (a body that is not the service's JSON) or "silent" (no answer). */
    @Volatile var mode = "ok"

    class Storm(val id: String, val name: String, val category: String, val lat: Double, val lon: Double,
                val windMps: Double, val pressureHpa: Double, val towardDeg: Double?, val movingMps: Double?)

    val storms = java.util.concurrent.CopyOnWriteArrayList<Storm>()

    fun addStorm(name: String, category: String, lat: Double, lon: Double, windMps: Double, pressureHpa: Double,
                 towardDeg: Double? = null, movingMps: Double? = null) {
        storms += Storm("storm-${storms.size + 1}", name, category, lat, lon, windMps, pressureHpa, towardDeg, movingMps)
    }

    /** Thrown when the service answers nothing. */
    class Silent : Exception("the weather service did not answer")

    /** The weather at a facility: its station's METAR and the storm watch around it, as the backend's facility weather. */
    fun facilityWeather(facility: JsonObject, code: String, lat: Double, lon: Double): JsonElement {
        if (mode == "silent") throw Silent()
        if (mode == "garbage") return JsonPrimitive("<html><body>502 upstream weather error</body></html>")
        val near = storms.filter { distanceKm(lat, lon, it.lat, it.lon) <= 3000.0 }
        return buildJsonObject {
            put("source", "metar")
            put("facility", facility)
            put("metar", metar(code, lat, lon, ZonedDateTime.now(ZoneOffset.UTC)))
            put("stormWatch", buildJsonObject {
                put("available", true)
                put("storms", JsonArray(near.map { storm ->
                    buildJsonObject {
                        put("id", storm.id); put("name", storm.name); put("basin", if (storm.lon < -30) "AL" else "WP")
                        put("classification", when (storm.category) { "hurricane" -> "Hurricane"; "storm" -> "Tropical Storm"; "depression" -> "Tropical Depression"; else -> "" })
                        put("category", storm.category); put("latitude", storm.lat); put("longitude", storm.lon)
                        put("maxWindMps", storm.windMps); put("pressureHpa", storm.pressureHpa)
                        storm.towardDeg?.let { put("movingTowardDegrees", it) }
                        storm.movingMps?.let { put("movingMps", it) }
                    }
                }))
            })
        }
    }

    /** A station's METAR for the hour of [at]: computed from its code and latitude. */
    fun metar(code: String, lat: Double, lon: Double, at: ZonedDateTime): JsonElement {
        if (code.isBlank()) return JsonNull
        val seed = code.uppercase().fold(7) { acc, c -> acc * 31 + c.code } and 0x7fffffff
        val tempC = (28.0 - abs(lat) * 0.45 + (seed % 7) - 3).roundToInt().toDouble()
        val dewpointC = tempC - 2 - seed % 9
        val windDir = (seed % 36) * 10.0
        val windKt = 3 + seed % 22
        val visibilityM = listOf(9999.0, 8000.0, 4800.0, 2400.0, 1200.0)[seed / 7 % 5]
        val ceilingFt = listOf(null, 4500, 2500, 800, 300)[seed / 11 % 5]
        val qnh = 1013.0 + seed % 21 - 10
        val time = String.format(Locale.US, "%02d%02d%02dZ", at.dayOfMonth, at.hour, 0)
        val sky = ceilingFt?.let { String.format(Locale.US, "BKN%03d", it / 100) } ?: "FEW040"
        fun signed(v: Double) = if (v < 0) "M%02d".format(Locale.US, -v.roundToInt()) else "%02d".format(Locale.US, v.roundToInt())
        val raw = "${code.uppercase()} $time ${"%03d".format(Locale.US, windDir.roundToInt())}${"%02d".format(Locale.US, windKt)}KT " +
            "${if (visibilityM >= 9999) "9999" else "%04d".format(Locale.US, visibilityM.roundToInt())} $sky ${signed(tempC)}/${signed(dewpointC)} Q${qnh.roundToInt()}"
        return buildJsonObject {
            put("station", code.uppercase()); put("raw", raw); put("observedAt", at.withMinute(0).withSecond(0).withNano(0).toString())
            put("tempC", tempC); put("dewpointC", dewpointC); put("windMps", windKt / 1.943844); put("windDirDeg", windDir)
            put("visibilityM", visibilityM); put("altimeterHpa", qnh)
            ceilingFt?.let { put("ceilingM", it / 3.28084) }
        }
    }

    /** The weather map around [lat], [lon] ([latSpan] by [lonSpan] degrees), as the backend's weather-map. */
    fun weatherMap(facility: JsonObject, lat: Double, lon: Double, latSpan: Double, lonSpan: Double,
                   now: ZonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)): JsonElement {
        if (mode == "silent") throw Silent()
        if (mode == "garbage") return JsonPrimitive("<html><body>502 upstream weather error</body></html>")
        val rows = 5
        val columns = 5
        val north = (lat + latSpan / 2).coerceAtMost(90.0)
        val south = (lat - latSpan / 2).coerceAtLeast(-90.0)
        val west = (lon - lonSpan / 2).coerceAtLeast(-180.0)
        val east = (lon + lonSpan / 2).coerceAtMost(180.0)
        val hour = now.withMinute(0).withSecond(0).withNano(0)
        fun cells(value: (Double, Double) -> Double) = JsonArray((0 until rows).flatMap { r ->
            (0 until columns).map { c ->
                val cellLat = north - (north - south) * r / (rows - 1)
                val cellLon = west + (east - west) * c / (columns - 1)
                JsonPrimitive(Math.round(value(cellLat, cellLon) * 10) / 10.0)
            }
        })
        val frames = (0 until 6).map { h ->
            val at = hour.plusHours(h.toLong())
            // Warmest at 15:00 local sun time, coolest at 03:00.
            val diurnal = { cellLon: Double -> 4 * cos(Math.toRadians(((at.hour + cellLon / 15 - 15) * 15))) }
            buildJsonObject {
                put("at", at.toInstant().toString())
                put("temperatureC", cells { cellLat, cellLon -> 28 - abs(cellLat) * 0.45 + diurnal(cellLon) })
                put("humidityPct", cells { cellLat, _ -> 60 + 30 * sin(Math.toRadians(cellLat * 4 + h * 10)) })
                put("pressureHpa", cells { cellLat, cellLon -> 1013 + 8 * sin(Math.toRadians(cellLat * 3 + cellLon * 2 + h * 5)) })
                put("precipitationMm", cells { cellLat, cellLon -> (2 * sin(Math.toRadians(cellLat * 20 + cellLon * 20 + h * 15))).coerceAtLeast(0.0) })
                put("windMps", cells { cellLat, cellLon -> 4 + abs(cellLat) / 10 + h * 0.5 + abs(sin(Math.toRadians(cellLon * 10))) })
                put("windDirDeg", cells { cellLat, cellLon -> ((270 + cellLat * 2 + cellLon + h * 10) % 360 + 360) % 360 })
            }
        }
        val radarNow = now.toEpochSecond() / 600 * 600
        return buildJsonObject {
            put("facility", facility)
            put("model", buildJsonObject {
                put("model", "push-gfs"); put("rows", rows); put("columns", columns)
                put("north", north); put("south", south); put("west", west); put("east", east)
                put("frames", JsonArray(frames))
            })
            put("tiles", buildJsonObject {
                put("tileUrlTemplate", "/weather-tiles/{layer}/{forecastHour}/{z}/{x}/{y}.png")
                put("frames", JsonArray((0 until 6).map { h ->
                    buildJsonObject { put("at", hour.plusHours(h.toLong()).toInstant().toString()); put("forecastHour", h) }
                }))
            })
            put("radar", buildJsonObject {
                put("tileUrlTemplate", "/radar-tiles{path}/256/{z}/{x}/{y}/2/1_1.png")
                put("frames", JsonArray((-5..1).map { step ->
                    val time = radarNow + step * 600
                    buildJsonObject { put("time", time); put("path", "/v2/radar/$time"); put("forecast", step > 0) }
                }))
            })
        }
    }

    companion object {
        fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * 6371.0 * asin(sqrt(h).coerceAtMost(1.0))
        }
    }
}
