/*
 * Serializable record of one mail item's size and details; absent fields decode to empty strings
 * or zero.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailUsageItem(
    val id: String = "",
    val subject: String = "",
    val fromAddress: String = "",
    val receivedAt: String = "",
    val bytes: Long = 0,
    val attachmentCount: Int = 0,
)
