/*
 * Wraps one required DispatchRideLocation under a location key for serialized responses.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRideLocationResponse(
    val location: DispatchRideLocation
)
