/*
 * Serializable wind grid for one run and forecast hour, with latitude bounds, a longitude center
 * and span, and east and north values.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class WeatherNativeWindField(
    val run: String,
    val forecastHour: Int,
    val rows: Int,
    val columns: Int,
    val north: Double,
    val south: Double,
    val centerLongitude: Double,
    val longitudeSpan: Double,
    val eastMps: List<Float>,
    val northMps: List<Float>,
)
