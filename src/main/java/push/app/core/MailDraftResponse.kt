package push.app.core

import kotlinx.serialization.Serializable

/** The saved draft that /mail/drafts returns. */
@Serializable
data class MailDraftResponse(
    val draft: MailMessage,
)
