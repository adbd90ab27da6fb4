package push.app.core

import kotlinx.serialization.Serializable

/** Result of a plan purchase. */
@Serializable
data class TaxiDriverPurchase(
    val status: String = "active",
    val currentPeriodEnd: String? = null,
    val chargedCents: Int = 0,
    val launchWindow: Boolean = false,
)
