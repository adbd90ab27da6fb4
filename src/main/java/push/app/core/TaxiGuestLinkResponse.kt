/*
 * Serializable wrapper nesting one TaxiGuestLink under a link key.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TaxiGuestLinkResponse(
    val link: TaxiGuestLink,
)
