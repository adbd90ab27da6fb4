/*
 * Serializable request for one run and forecast hour, covering an area given by latitude,
 * longitude and their spans.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherNativeWindRequest(
    val run: String,
    val forecastHour: Int,
    val latitude: Double,
    val longitude: Double,
    val latitudeSpan: Double,
    val longitudeSpan: Double,
)
