package push.app.core

import kotlinx.serialization.Serializable

/** The body of /mail/filters; an absent list decodes as empty. */
@Serializable
data class MailFiltersResponse(
    val filters: List<MailFilter> = emptyList(),
)
