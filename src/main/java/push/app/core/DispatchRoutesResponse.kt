/*
 * Serializable wrapper for a list of dispatch route records; a missing field decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRoutesResponse(
    val dispatches: List<DispatchRouteRecord> = emptyList()
)
