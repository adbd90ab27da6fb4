/*
 * Wraps one DispatchOffer; offer has no default, so decoding requires it.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchOfferResponse(
    val offer: DispatchOffer
)
