package push.app.core

import kotlinx.serialization.Serializable

/** The forecast tile frames of the weather map; none when absent. */
@Serializable
data class WeatherTileMap(
    val frames: List<WeatherTileFrame> = emptyList(),
    val tileUrlTemplate: String = "",
)
