/*
 * Serializable record of mail storage totals and the largest items; every field has a default, so
 * absent keys decode to zero or empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailUsage(
    val usedBytes: Long = 0,
    val quotaBytes: Long = 0,
    val messageCount: Int = 0,
    val messageBytes: Long = 0,
    val attachmentCount: Int = 0,
    val attachmentBytes: Long = 0,
    val largest: List<MailUsageItem> = emptyList(),
)
