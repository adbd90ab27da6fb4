/*
 * Holds one weather map reply, split into six optional sections.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so missing keys still decode.
 */
@Serializable
data class WeatherMapResponse(
    val facility: OrgFacility? = null,
    val model: WeatherModelMap? = null,
    val tiles: WeatherTileMap? = null,
    val radar: RadarInfo? = null,
    val satellite: WeatherSatelliteInfo? = null,
    val notice: String? = null,
)
