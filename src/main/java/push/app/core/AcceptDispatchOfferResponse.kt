/*
 * Serializable result pairing an accepted dispatch offer with its dispatch route record.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AcceptDispatchOfferResponse(
    val offer: DispatchOffer,
    val dispatch: DispatchRouteRecord,
)
