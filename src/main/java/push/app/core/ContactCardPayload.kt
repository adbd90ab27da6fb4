/*
 * Serializable contact card fields; avatarColor falls back to a fixed hex color when omitted.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ContactCardPayload(
    val userId: String,
    val username: String,
    val displayName: String,
    val avatarColor: String = "#FF7A00",
)
