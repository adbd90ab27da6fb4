/*
 * Serializable status-change record: id, status and at are required; fromStatus, actor and
 * actorDeviceId default to null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRouteEvent(
    val id: String,
    val fromStatus: String? = null,
    val status: String,
    val actor: DispatchActor? = null,
    val actorDeviceId: String? = null,
    val at: String,
)
