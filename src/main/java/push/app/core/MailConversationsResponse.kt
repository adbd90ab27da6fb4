package push.app.core

import kotlinx.serialization.Serializable

/** The body of /mail/threads; an absent list decodes as empty. */
@Serializable
data class MailConversationsResponse(
    val threads: List<MailConversation> = emptyList(),
)
