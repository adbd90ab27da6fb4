/*
 * Serializable record of an emergency a user started in a channel; body, envelope, messageId and
 * the clearing fields default to null, and acks defaults to an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class Emergency(
    val id: String,
    val channelId: String,
    val userId: String,
    val userName: String,
    val body: String? = null,
    val envelope: CryptoEnvelope? = null,
    val messageId: String? = null,
    val startedAt: String,
    val clearedAt: String? = null,
    val clearedBy: String? = null,
    val acks: List<EmergencyAck> = emptyList(),
)
