/*
 * Serializable name and phone pair; each field is null when omitted from the input.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TaxiGuestContact(
    val name: String? = null,
    val phone: String? = null
)
