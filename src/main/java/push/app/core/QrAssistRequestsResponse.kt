/*
 * Serializable wrapper for a list of QR assist requests, which decodes to an empty list when the
 * field is absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class QrAssistRequestsResponse(
    val requests: List<QrAssistRequest> = emptyList(),
) {
    companion object
}
