/*
 * Serializable record of one candidate user: view and decline times plus fare quote and counter in
 * cents.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only userId lacks a default.
 */
@Serializable
data class DispatchOfferCandidateView(
    val userId: String,
    val displayName: String = "",
    val username: String = "",
    val deviceId: String? = null,
    val viewedAt: String? = null,
    val declinedAt: String? = null,
    val fareQuoteCents: Int? = null,
    val fareCounterCents: Int? = null,
    val fareState: String = "none",
    val fareUpdatedAt: String? = null,
)
