package push.app.core

import kotlinx.serialization.Serializable

/**
 * Weather conditions observed on the device. Every field is independently nullable and
 * defaults to null, so missing values are simply left out.
 */
@Serializable
data class WeatherConditions(
    val tempC: Double? = null,
    val feelsLikeC: Double? = null,
    val dewpointC: Double? = null,
    val humidityPct: Double? = null,
    val pressureHpa: Double? = null,
    val windMps: Double? = null,
    val gustMps: Double? = null,
    val windDirDeg: Double? = null,
    val visibilityM: Double? = null,
    val cloudPct: Double? = null,
    val precipMm: Double? = null,
    val weatherCode: Int? = null,
    val isNight: Boolean? = null,
)
