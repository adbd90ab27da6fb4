/*
 * Serializable temperature for one keyed point at one forecast hour; celsius defaults to null when
 * absent.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherTemperatureSample(val key: String, val forecastHour: Int, val celsius: Double? = null)
