/*
 * Serializable auth reply with token and user; org defaults to null when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val user: PublicUser,
    val org: Org? = null,
)
