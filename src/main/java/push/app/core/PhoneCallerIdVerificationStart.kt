/*
 * Serializable record pairing a validation code with instructions; fields missing from input fall
 * back to their defaults.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PhoneCallerIdVerificationStart(
    val id: String = "",
    val e164: String = "",
    val status: String = "pending",
    val validationCode: String = "",
    val instructions: String = "",
)
