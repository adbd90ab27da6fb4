/*
 * Serializable request naming a run, its forecast hours, and the points to sample.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherTemperatureSampleRequest(
    val run: String,
    val forecastHours: List<Int>,
    val points: List<WeatherTemperatureSample>,
)
