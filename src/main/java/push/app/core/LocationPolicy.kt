/*
 * Serializable location-reporting settings; since every property has a default, absent fields
 * decode as disabled reporting every 60 seconds.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Location reporting policy. Disabled by default.
 */
@Serializable
data class LocationPolicy(
    val enabled: Boolean = false,
    val intervalSeconds: Int = 60,
    val highAccuracy: Boolean = false,
    val onDutyOnly: Boolean = false,
    val quietIndicator: Boolean = false,
) {
    companion object {}
}
