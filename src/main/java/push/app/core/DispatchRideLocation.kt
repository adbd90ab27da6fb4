/*
 * Serializable ride-location state for one dispatch: a missing sharing flag decodes as false, and
 * a missing position or time as null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRideLocation(
    val dispatchId: String,
    val sharing: Boolean = false,
    val position: DispatchRidePosition? = null,
    val updatedAt: String? = null
)
