/*
 * Serializable request naming a run plus the forecast hours and points to sample.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherWindSampleRequest(
    val run: String,
    val forecastHours: List<Int>,
    val points: List<String>,
)
