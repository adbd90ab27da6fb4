/*
 * Serializable record of one user's acknowledgement, kept as an entry of Emergency.acks, with its
 * time stored as a string.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EmergencyAck(
    val userId: String,
    val userName: String,
    val at: String,
)
