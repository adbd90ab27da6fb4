/*
 * Serializable key paired with latitude and longitude; all three must be present when decoding.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherCityPoint(
    val key: String,
    val latitude: Double,
    val longitude: Double,
)
