/*
 * Serializable fare settings: mode defaults to "off" and the agreed amount is in cents.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchOfferFare(
    val mode: String = "off",
    val currency: String? = null,
    val counterOffers: Boolean = false,
    val agreedCents: Int? = null,
)
