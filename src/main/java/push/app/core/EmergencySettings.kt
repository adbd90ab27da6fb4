/*
 * Serializable settings record; any field missing from the decoded input takes its default.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EmergencySettings(
    val enabled: Boolean = true,
    val cooldownSec: Int = 30,
    val adminClearOnly: Boolean = false,
)
