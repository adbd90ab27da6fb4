/*
 * Serializable token record holding identity and expiry, all as plain strings.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, fields that have defaults may be missing from the input and still
 * decode.
 */
@Serializable
data class PhoneAccessToken(
    val token: String = "",
    val identity: String = "",
    val expiresAt: String = "",
)
