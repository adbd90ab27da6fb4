/*
 * Wraps a MailUsage under the usage key, defaulting to MailUsage() when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailUsageResponse(
    val usage: MailUsage = MailUsage()
)
