/*
 * Serializable shift settings; both flags default to false when their keys are absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ShiftsSettings(
    val enabled: Boolean = false,
    val tradeApproval: Boolean = false,
)
