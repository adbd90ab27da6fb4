/*
 * Serializable record of one weather alert setup: an on/off switch, a facility's id, name and
 * code, and four category toggles, each defaulted so keys missing from the input still decode.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WeatherAlertPreference(
    val enabled: Boolean = false,
    val facilityId: String = "",
    val facilityName: String = "",
    val facilityCode: String = "",
    val hurricanes: Boolean = true,
    val tropicalStorms: Boolean = true,
    val depressions: Boolean = false,
    val warnings: Boolean = true,
)
