/*
 * Stand-in for MapLibre navigation's route model (org.maplibre.navigation.android.navigation.v5.models),
 * not served: a route as the routing service answers it in its OSRM form (polyline6 geometry, legs,
 * steps with their maneuver and instruction, metres and seconds), read with fromJson, and the options
 * it was asked with, which a reroute asks again from another origin. Only what the app and the
 * navigation view stand-in use.
 */
package org.maplibre.navigation.android.navigation.v5.models

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import org.maplibre.geojson.Point
import org.maplibre.geojson.utils.PolylineUtils

class DirectionsRoute(
    val geometry: String,
    val distance: Double,
    val duration: Double,
    val legs: List<RouteLeg>,
    var routeOptions: RouteOptions? = null,
) {
    /** The route's line, start to end. */
    val points: List<Point> get() = PolylineUtils.decode(geometry, 6)

    companion object {
        /** Reads one route object of the service's answer. */
        fun fromJson(json: String): DirectionsRoute = from(Json.parseToJsonElement(json).jsonObject)

        private fun from(o: JsonObject) = DirectionsRoute(
            o["geometry"]!!.jsonPrimitive.content,
            o["distance"]!!.jsonPrimitive.double,
            o["duration"]!!.jsonPrimitive.double,
            o["legs"]!!.jsonArray.map { leg ->
                RouteLeg(leg.jsonObject["distance"]!!.jsonPrimitive.double, leg.jsonObject["duration"]!!.jsonPrimitive.double, leg.jsonObject["steps"]!!.jsonArray.map { s ->
                    val step = s.jsonObject
                    val maneuver = step["maneuver"]!!.jsonObject
                    val at = maneuver["location"]!!.jsonArray
                    LegStep(
                        step["distance"]!!.jsonPrimitive.double,
                        step["duration"]!!.jsonPrimitive.double,
                        step["name"]?.jsonPrimitive?.contentOrNull.orEmpty(),
                        StepManeuver(
                            maneuver["type"]?.jsonPrimitive?.contentOrNull,
                            maneuver["instruction"]?.jsonPrimitive?.contentOrNull,
                            Point.fromLngLat(at[0].jsonPrimitive.double, at[1].jsonPrimitive.double),
                        ),
                    )
                })
            },
        )
    }
}

class RouteLeg(val distance: Double, val duration: Double, val steps: List<LegStep>)

class LegStep(val distance: Double, val duration: Double, val name: String, val maneuver: StepManeuver)

class StepManeuver(val type: String?, val instruction: String?, val location: Point)

/** Where the route was asked: the service's base URL, its user and profile, and the points. */
class RouteOptions(val baseUrl: String, val user: String, val profile: String, val coordinates: List<Point>)
