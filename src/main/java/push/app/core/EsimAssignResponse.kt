/*
 * Serializable response holding an EsimAssignment; sealedToDevices decodes as 0 when the field is
 * absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class EsimAssignResponse(
    val esim: EsimAssignment,
    val sealedToDevices: Int = 0,
)
