/*
 * A serializable box given by its west, south, east and north edges.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AircraftViewportBounds(
    val west: Double,
    val south: Double,
    val east: Double,
    val north: Double
)
