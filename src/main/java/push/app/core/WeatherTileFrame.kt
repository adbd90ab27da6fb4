/*
 * Serializable tile frame; both fields have defaults, so missing properties decode as an empty
 * string or zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WeatherTileFrame(
    val at: String = "",
    val forecastHour: Int = 0
) {
    companion object
}
