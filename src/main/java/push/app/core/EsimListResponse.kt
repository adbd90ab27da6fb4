/*
 * Decodes a list of eSIM assignments; a missing esims field gives an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EsimListResponse(val esims: List<EsimAssignment> = emptyList())
