/*
 * Serializable request holding an overall alert flag plus per-category alert switches.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only enabled is required; omitted categories default on, except depressions, which default off.
 */
@Serializable
data class UpdateWeatherAlertPreferenceRequest(
    val enabled: Boolean,
    val hurricanes: Boolean = true,
    val tropicalStorms: Boolean = true,
    val depressions: Boolean = false,
    val warnings: Boolean = true,
)
