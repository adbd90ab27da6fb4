/*
 * Holds one QR assist request record that kotlinx.serialization can encode and decode, with every
 * timestamp kept as a plain string.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * The serializer treats fields that default to null as optional, so they may be absent from
 * decoded input.
 */
@Serializable
data class QrAssistRequest(
    val id: String,
    val pointId: String,
    val pointName: String,
    val channelId: String,
    val channelName: String,
    val status: String,
    val requestedAt: String,
    val expiresAt: String,
    val acceptedAt: String? = null,
    val acceptedBy: String? = null,
    val acceptedByName: String? = null,
    val completedAt: String? = null,
    val cancelledAt: String? = null,
    val responseSeconds: Int? = null
)
