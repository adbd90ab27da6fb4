/*
 * Holds one unit's UnitPerson with optional dispatchId, status, priority and onSceneSec; absent
 * fields decode as null, and available as false.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class UnitState(
    val user: UnitPerson,
    val dispatchId: String? = null,
    val status: String? = null,
    val priority: String? = null,
    val onSceneSec: Long? = null,
    val available: Boolean = false,
)
