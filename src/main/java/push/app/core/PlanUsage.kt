package push.app.core

import kotlinx.serialization.Serializable

/** Account plan snapshot: plan name, its limits and the number of channels owned. */
@Serializable
data class PlanUsage(
    val plan: String = "free",
    val limits: PlanLimits = PlanLimits(),
    val channelsOwned: Int = 0,
)
