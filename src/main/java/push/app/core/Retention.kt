/*
 * Serializable retention setting whose defaults leave it disabled with no day count.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class Retention(
    val enabled: Boolean = false,
    val days: Int? = null,
    val scope: String = "channels",
    val keepDeleted: Boolean = false,
)
