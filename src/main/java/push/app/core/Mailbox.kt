/*
 * Serializable mailbox record whose fields all have defaults, so missing keys still decode.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class Mailbox(
    val id: String = "",
    val address: String = "",
    val suspended: Boolean = false,
    val quotaBytes: Long = 0,
    val signature: String = "",
    val usedBytes: Long = 0
)
