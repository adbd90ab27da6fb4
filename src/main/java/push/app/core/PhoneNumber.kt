/*
 * Holds one phone number record; every field has a default, so serialized input missing any field
 * still decodes.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Costs are whole cents in Long; numberType and status are unchecked strings, defaulting to local
 * and active.
 */
@Serializable
data class PhoneNumber(
    val id: String = "",
    val e164: String = "",
    val country: String = "",
    val numberType: String = "local",
    val status: String = "active",
    val userId: String? = null,
    val label: String? = null,
    val capabilities: PhoneCapabilities = PhoneCapabilities(),
    val monthlyRentalCents: Long = 0,
    val inboundCentsPerMin: Long = 0,
    val outboundCentsPerMin: Long = 0,
    val purchasedAt: String = "",
    val nextRenewalAt: String? = null,
)
