/*
 * Holds one chat message that kotlinx.serialization can encode and decode, and derives its chat
 * key, choosing channelId over peerId when both are set.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input, but id, senderId, kind and createdAt
 * have none, so decoding fails without them.
 */
@Serializable
data class Message(
    val id: String,
    val channelId: String? = null,
    val peerId: String? = null,
    val senderId: String,
    val senderName: String = "",
    val kind: String,
    val body: String? = null,
    val mediaId: String? = null,
    val durationMs: Int? = null,
    val transcript: String? = null,
    val transcriptEnvelope: CryptoEnvelope? = null,
    val envelope: CryptoEnvelope? = null,
    val deletedAt: String? = null,
    val deletedBy: String? = null,
    val createdAt: String,
) {
    // "c:<channelId>" for channel messages, otherwise "d:<peerId>" for direct messages.
    val chatKey: String get() = if (channelId != null) "c:$channelId" else "d:${peerId}"
}
