/*
 * Wraps a list of preferences; a missing key decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WeatherAlertSubscriptionsResponse(
    val subscriptions: List<WeatherAlertPreference> = emptyList(),
)
