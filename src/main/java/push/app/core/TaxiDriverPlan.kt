package push.app.core

import kotlinx.serialization.Serializable

/**
 * Subscription plan state. Every field has a default, so fields missing from the payload
 * fall back to those values.
 */
@Serializable
data class TaxiDriverPlan(
    val status: String = "none",
    val entitled: Boolean = false,
    val currentPeriodEnd: String? = null,
    val startedAt: String? = null,
    val priceCents: Int = 0,
    val nextChargeCents: Int = 0,
    val launchWindowOpen: Boolean = false,
    val launchWindowEndsAt: String? = null,
    val listenerCeiling: Int = 0,
    val freeListeners: Int = 0,
)
