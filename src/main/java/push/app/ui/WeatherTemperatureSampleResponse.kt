/*
 * Serializable reply with a run and its samples; missing fields decode to empty defaults.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherTemperatureSampleResponse(val run: String = "", val samples: List<WeatherTemperatureSample> = emptyList())
