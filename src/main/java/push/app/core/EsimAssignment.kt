package push.app.core

import kotlinx.serialization.Serializable

/** One eSIM of the user or the org's inventory; [status] is the server's lifecycle state. */
@Serializable
data class EsimAssignment(
    val id: String,
    val productId: String? = null,
    val status: String,
    val iccid: String? = null,
    val assignedUserId: String? = null,
    val archivedAt: String? = null,
    /** Its end time (an ISO instant), where the server sends one. */
    val expiresAt: String? = null,
) {
    /** Past these states the eSIM can't be assigned again. */
    val isTerminal: Boolean
        get() = status == "revoked" || status == "expired" || status == "failed"
}
