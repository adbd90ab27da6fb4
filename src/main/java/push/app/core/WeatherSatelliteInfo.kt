/*
 * Serializable description of a satellite tile layer; every property has a default, so input
 * missing any field still decodes.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WeatherSatelliteInfo(
    val name: String = "",
    val tileUrlTemplate: String = "",
    val maximumZoomLevel: Int = 0,
    val observedAt: String = "",
    val attribution: String = ""
) {
    companion object
}
