package push.app.core

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a field is absent, so a payload with only id, username and
 * displayName yields an offline, accepted, unmuted contact.
 */
@Serializable
data class Contact(
    val id: String,
    val username: String,
    val displayName: String,
    val status: String = "offline",
    val statusMessage: String? = null,
    val devices: List<DeviceKey> = emptyList(),
    val orgId: String? = null,
    val orgRole: String? = null,
    val avatarColor: String = "#FF7A00",
    val avatarId: String? = null,
    val botKind: String? = null,
    val guest: Boolean = false,
    val contactState: String = "accepted",
    val favorite: Boolean = false,
    val muted: Boolean = false,
) {
    /**
     * The sixth argument is passed as null. contactState, favorite and muted are never carried
     * over, so the public view drops them.
     */
    fun toPublicUser() = PublicUser(id, username, displayName, status, statusMessage, null, devices,
        orgId = orgId, orgRole = orgRole, avatarColor = avatarColor, avatarId = avatarId, botKind = botKind, guest = guest)

    /** The contact as a user to talk to (the talk panel's DmTarget). */
    val user: PublicUser get() = toPublicUser()

    /** The contact's presence ("available", "solo", "busy", "offline"), as [status] holds it. */
    val presence: String? get() = status
}
