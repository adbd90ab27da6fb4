package push.app.core

import kotlinx.serialization.Serializable

/**
 * Weather for a facility. Every section defaults to null, so callers null-check each part.
 */
@Serializable
data class WeatherResponse(
    val source: String? = null,
    val facility: OrgFacility? = null,
    val alerts: WeatherAlerts? = null,
    val stormWatch: StormWatch? = null,
    /** The facility's latest METAR (its station's), which the weather screen's METAR card shows. */
    val metar: MetarObs? = null,
)
