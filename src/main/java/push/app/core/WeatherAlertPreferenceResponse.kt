/*
 * Wraps a single preference; a missing key decodes to all defaults.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WeatherAlertPreferenceResponse(
    val preference: WeatherAlertPreference = WeatherAlertPreference(),
)
