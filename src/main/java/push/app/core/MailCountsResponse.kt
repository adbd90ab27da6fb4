package push.app.core

import kotlinx.serialization.Serializable

/** The body of /mail/counts. */
@Serializable
data class MailCountsResponse(
    val counts: MailCounts = MailCounts(),
)
