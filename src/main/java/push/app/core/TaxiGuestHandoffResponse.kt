/*
 * Serializable wrapper nesting one TaxiGuestHandoff under a handoff key.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TaxiGuestHandoffResponse(
    val handoff: TaxiGuestHandoff,
)
