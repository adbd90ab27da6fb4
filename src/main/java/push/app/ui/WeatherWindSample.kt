/*
 * Serializable wind reading for one key and forecast hour; speed and direction default to null
 * when absent.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherWindSample(
    val key: String,
    val forecastHour: Int,
    val speedMps: Double? = null,
    val fromDegrees: Double? = null,
)
