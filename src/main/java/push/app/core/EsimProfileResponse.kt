/*
 * Serializable record pairing an assignment id with a wrapped activation string; both fields are
 * required.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EsimProfileResponse(
    val assignmentId: String,
    val wrappedActivation: String,
)
