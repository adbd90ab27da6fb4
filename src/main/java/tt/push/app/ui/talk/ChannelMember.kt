/*
 * Decodes one channel member's profile, presence and permission flags through
 * kotlinx.serialization.
 */
package tt.push.app.ui.talk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so input without id fails to decode, while any other missing field takes
 * its default value.
 */
@Serializable
data class ChannelMember(
    val id: String,
    val username: String = "",
    @SerialName("displayName") val displayName: String = "",
    val status: String = "offline",
    @SerialName("avatarColor") val avatarColor: String = "#FF7A00",
    @SerialName("orgRole") val orgRole: String? = null,
    val role: String = "member",
    @SerialName("hasKey") val hasKey: Boolean = false,
    @SerialName("taxiDriver") val taxiDriver: Boolean = false,
    val audio: Boolean = true,
)
