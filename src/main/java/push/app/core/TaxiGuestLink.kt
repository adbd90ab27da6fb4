/*
 * Serializable guest link record; allowPhone and allowPtt default to true when omitted from input.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TaxiGuestLink(
    val baseUrl: String,
    val token: String,
    val expiresAt: String,
    val allowPhone: Boolean = true,
    val allowPtt: Boolean = true,
)
