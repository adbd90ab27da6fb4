/*
 * Wraps one Mailbox under the mailbox key; a missing key yields an all-default Mailbox.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailboxResponse(
    val mailbox: Mailbox = Mailbox()
)
