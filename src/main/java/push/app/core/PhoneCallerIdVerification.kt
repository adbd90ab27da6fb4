/*
 * Serializable verification record for an e164 number; absent fields decode to defaults, so status
 * starts as pending.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneCallerIdVerification(
    val id: String = "",
    val e164: String = "",
    val label: String? = null,
    val status: String = "pending",
    val createdAt: String = "",
    val verifiedAt: String? = null,
)
