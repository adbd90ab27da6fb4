/*
 * Immutable pair of a text label and a raw Double, compared by value.
 */
package app.map

data class WeatherCityValue(
    val label: String,
    val raw: Double,
)
