/*
 * Wraps a DispatchOffer list; a missing offers key decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchOffersResponse(
    val offers: List<DispatchOffer> = emptyList()
)
