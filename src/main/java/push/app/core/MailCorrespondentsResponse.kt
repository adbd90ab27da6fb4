package push.app.core

import kotlinx.serialization.Serializable

/** The body of /mail/correspondents; an absent list decodes as empty. */
@Serializable
data class MailCorrespondentsResponse(
    val correspondents: List<MailCorrespondent> = emptyList(),
)
