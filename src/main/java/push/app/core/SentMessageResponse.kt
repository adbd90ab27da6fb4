/*
 * Serializable wrapper holding one Message under the key "message".
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SentMessageResponse(
    val message: Message,
) {
    companion object
}
