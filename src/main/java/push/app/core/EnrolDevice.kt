package push.app.core

import kotlinx.serialization.Serializable

/** An enrolled device. */
@Serializable
data class EnrolDevice(
    val id: String,
    val publicKey: String = "",
    val name: String = "",
    val platform: String = "unknown",
    val createdAt: String = "",
    val lastSeenAt: String? = null,
    val revoked: Boolean = false,
    val current: Boolean? = null,
)
