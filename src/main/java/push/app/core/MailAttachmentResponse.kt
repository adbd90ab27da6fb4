/*
 * Wraps one attachment; a missing attachment field decodes to a default MailAttachment.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailAttachmentResponse(val attachment: MailAttachment = MailAttachment()) {
    companion object {}
}
