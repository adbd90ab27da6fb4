package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts payloads that omit any key; a missing folder,
 * state or direction becomes "inbox", "normal" or "inbound".
 */
@Serializable
data class MailMessage(
    val id: String = "",
    val folder: String = "inbox",
    val state: String = "normal",
    val direction: String = "inbound",
    @get:JvmName("isStarred") val starred: Boolean = false,
    val snoozedUntil: String? = null,
    val folderId: String? = null,
    val labelIds: List<String> = emptyList(),
    val scheduledAt: String? = null,
    val threadKey: String = "",
    val fromAddress: String = "",
    val fromName: String? = null,
    val to: List<String> = emptyList(),
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList(),
    val subject: String = "",
    val preview: String = "",
    val bodyText: String? = null,
    val attachments: List<MailAttachment> = emptyList(),
    val hasAttachments: Boolean = false,
    val read: Boolean = false,
    val auth: MailAuth = MailAuth(),
    val receivedAt: String = "",
) {
    /**
     * Any direction other than the exact "outbound" string counts as inbound.
     */
    val isOutbound: Boolean get() = direction == "outbound"

    /**
     * The other party's address.
     * - outbound: the first "To" recipient, falling back to the sender address
     * - inbound:  the sender address
     */
    val displayAddress: String
        get() = if (isOutbound) {
            // With no recipients, or a blank first one, this shows the sender address, e.g. to =
            // [] gives fromAddress.
            to.firstOrNull().orEmpty().ifBlank { fromAddress }
        } else fromAddress

    // Outbound: the recipient address; inbound: sender name, falling back to the address
    val displayName: String
        get() = if (isOutbound) displayAddress
        else fromName?.takeIf { it.isNotBlank() } ?: fromAddress

    companion object {
        /** The compiled copy with only the star given (the other arguments and the mask as Java callers pass them). */
        @JvmStatic
        fun copy(message: MailMessage, id: String?, starred: Boolean, folder: String?, read: Boolean, mask: Int): MailMessage =
            message.copy(starred = starred)
    }
}
