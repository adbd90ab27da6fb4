/*
 * Posts an accept or reject answer to a dispatch offer's fare counteroffer, stores the returned
 * offer in AppHub and reports the outcome to the callback, which gets null on success or an error
 * message on failure.
 */
package app.dispatch2

import app.push.events.ApiClient
import push.app.core.AcceptDispatchOfferResponse
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferResponse

internal suspend fun answerCounteroffer(offerModel: DispatchOffer, accept: Boolean, callback: (String?) -> Unit) {
    // Network and decoding failures both land in the fold, so the callback runs exactly once.
    val result = runCatching {
        val suffix = if (accept) "accept" else "reject"
        val body = ApiClient.postResource("/dispatch-offers/${offerModel.id}/fare/counter/$suffix", "{}")
        if (accept) {
            val response = ApiClient.json.decodeFromString<AcceptDispatchOfferResponse>(body)
            AppHub.channelNameMap[response.offer.id] = response.offer
            AppHub.onRouteUpdated(response.dispatch)
        } else {
            val response = ApiClient.json.decodeFromString<DispatchOfferResponse>(body)
            AppHub.channelNameMap[response.offer.id] = response.offer
            // Only a rejection records the original offer id here; an acceptance instead passes
            // the returned dispatch to onRouteUpdated.
            AppHub.contactNameMap[offerModel.id] = Unit
        }
    }
    result.fold(
        onSuccess = { callback(null) },
        onFailure = { error -> callback(error.message ?: "Couldn't answer the counteroffer") },
    )
}
