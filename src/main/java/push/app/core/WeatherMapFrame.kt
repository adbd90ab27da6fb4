/*
 * Models one weather-map snapshot: a time string plus lists of nullable readings for each measured
 * quantity.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates absent fields, and single list entries may
 * be null.
 */
@Serializable
data class WeatherMapFrame(
    val at: String = "",
    val temperatureC: List<Double?> = emptyList(),
    val humidityPct: List<Double?> = emptyList(),
    val pressureHpa: List<Double?> = emptyList(),
    val precipitationMm: List<Double?> = emptyList(),
    val windMps: List<Double?> = emptyList(),
    val windDirDeg: List<Double?> = emptyList(),
) {
    companion object
}
