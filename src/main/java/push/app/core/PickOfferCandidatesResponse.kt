package push.app.core

import kotlinx.serialization.Serializable

/**
 * Fields absent from input decode as no candidates, zero units, false.
 */
@Serializable
data class PickOfferCandidatesResponse(
    val candidates: List<OfferCandidatePick> = emptyList(),
    val freshUnits: Int = 0,
    val requesterIsDriver: Boolean = false,
    /** In a channel: the sender is its only designated driver. */
    val onlySelfDesignated: Boolean = false,
    /** Drivers left out because they are on an open job. */
    val busyCount: Int = 0,
)
