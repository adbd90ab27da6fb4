package push.app.core

import kotlinx.serialization.Serializable

/**
 * An eSIM bought from the store and who it is assigned to. A terminal eSIM can't be assigned again.
 */
@Serializable
data class EsimAssignment(
    val id: String,
    val productId: String,
    val status: String,
    val iccid: String? = null,
    val assignedUserId: String? = null,
    val isTerminal: Boolean = false,
    val archivedAt: String? = null,
)
