/*
 * Wraps one QrAssistRequest under the serialized key request.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class QrAssistRequestResponse(
    val request: QrAssistRequest
)
