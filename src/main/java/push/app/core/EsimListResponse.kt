package push.app.core

import kotlinx.serialization.Serializable

/** The org's eSIMs; an absent list decodes as empty. */
@Serializable
data class EsimListResponse(
    val esims: List<EsimAssignment> = emptyList(),
)
