package push.app.core

import kotlinx.serialization.Serializable

/**
 * Serializable data class; properties with defaults may be absent when decoding, so status becomes
 * "offline" and devices an empty list.
 */
@Serializable
data class PublicUser(
    val id: String,
    val username: String,
    val displayName: String,
    val status: String = "offline",
    val statusMessage: String? = null,
    val vehicleClass: String? = null,
    val devices: List<DeviceKey> = emptyList(),
    val bridge: Boolean = false,
    val orgId: String? = null,
    val orgRole: String? = null,
    val avatarColor: String = "#FF7A00",
    val avatarId: String? = null,
    val botKind: String? = null,
    val guest: Boolean = false,
    /** Why direct talk to this user is refused (set by the server), or null. */
    val blockReason: String? = null,
)
