/*
 * Holds one serializable proof record tied to a dispatch, where the message, actor and actor
 * device may be absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchProof(
    val id: String,
    val dispatchId: String,
    val messageId: String? = null,
    val kind: String,
    val actor: DispatchActor? = null,
    val actorDeviceId: String? = null,
    val capturedAt: String
)
