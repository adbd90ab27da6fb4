package push.app.core

import kotlinx.serialization.Serializable

/**
 * A talk channel as the server lists it. Fields with defaults may be absent from serialized input.
 */
@Serializable
data class Channel(
    val id: String,
    val name: String,
    val onlineUserCount: Int = 0,
    val isAvailable: Boolean = true,
    val quickTalk: Boolean = false,
) {
    /** Someone besides the server is connected to the channel. */
    val isOnline: Boolean get() = onlineUserCount > 0
}
