package push.app.core

import kotlinx.serialization.Serializable

/**
 * A job offered to drivers. The fare terms, this driver's own fare and the candidates' views
 * decode to their defaults when absent.
 */
@Serializable
data class DispatchOffer(
    val id: String,
    val status: String,
    val dispatcher: DispatchActor,
    val taxiRide: Boolean = false,
    val fare: DispatchOfferFare = DispatchOfferFare(),
    val myFare: DispatchOfferMyFare? = null,
    val candidates: List<DispatchOfferCandidateView> = emptyList(),
    val createdAt: String,
) {
    /** Offers sort by creation time (ISO-8601, so text order is time order). */
    fun sortKey(): String = createdAt
}
