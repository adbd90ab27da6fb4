/*
 * Serializable phone number offer; absent keys decode as empty strings, zero rent, default
 * capabilities or "local" type.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneNumberOffer(
    val e164: String = "",
    val country: String = "",
    val numberType: String = "local",
    val monthlyRentalCents: Long = 0,
    val capabilities: PhoneCapabilities = PhoneCapabilities(),
)
