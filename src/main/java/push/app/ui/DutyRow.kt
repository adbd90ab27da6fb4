/*
 * Serializable on-duty record for one person; the timing fields are optional and the warning flag
 * defaults to false.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class DutyRow(
    val user: DutyPerson,
    val onDutySince: String? = null,
    val onDutySec: Long? = null,
    val overWarn: Boolean = false,
)
