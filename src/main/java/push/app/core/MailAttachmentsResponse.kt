/*
 * Serializable holder for a list of mail attachments, empty when absent from input.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailAttachmentsResponse(
  val attachments: List<MailAttachment> = emptyList(),
)
