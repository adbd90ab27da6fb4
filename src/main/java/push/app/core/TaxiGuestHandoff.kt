/*
 * Serializable record where only dispatchId is required; decoding input that lacks the other
 * fields leaves exists and both allow flags false and the rest null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TaxiGuestHandoff(
    val dispatchId: String,
    val exists: Boolean = false,
    val expiresAt: String? = null,
    val allowPhone: Boolean = false,
    val allowPtt: Boolean = false,
    val customerContact: TaxiGuestContact? = null,
    val driverPhone: String? = null,
    val guestUserId: String? = null
)
