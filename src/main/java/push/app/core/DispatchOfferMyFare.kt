/*
 * Serializable fare record; with every field defaulted, an empty object decodes to null cents,
 * none, zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchOfferMyFare(
    val quoteCents: Int? = null,
    val counterCents: Int? = null,
    val state: String = "none",
    val revision: Int = 0,
    val updatedAt: String? = null
)
