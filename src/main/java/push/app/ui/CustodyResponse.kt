package push.app.ui

import kotlinx.serialization.Serializable

/**
 * Custody response body: the runs, whether monitoring is on, and the gap in
 * minutes (15 when absent).
 */
@Serializable
data class CustodyResponse(
    val runs: List<CustodyRun> = emptyList(),
    val monitoring: Boolean = false,
    val gapMinutes: Int = 15,
)
