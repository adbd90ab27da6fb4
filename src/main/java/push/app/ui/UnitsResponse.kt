/*
 * Wraps a units list and an unassigned count; missing fields decode as empty or zero.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class UnitsResponse(
    val units: List<UnitState> = emptyList(),
    val unassignedCalls: Int = 0,
)
