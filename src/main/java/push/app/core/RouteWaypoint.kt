/*
 * Serializable latitude and longitude pair marking one point along a route.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class RouteWaypoint(
    val lat: Double,
    val lon: Double,
) {
    companion object
}
