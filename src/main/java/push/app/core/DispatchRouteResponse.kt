/*
 * Serializable wrapper that nests one DispatchRouteRecord under the dispatch key.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRouteResponse(val dispatch: DispatchRouteRecord)
