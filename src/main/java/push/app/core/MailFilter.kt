package push.app.core

import kotlinx.serialization.Serializable

/** A mailbox filter rule. */
@Serializable
data class MailFilter(
    val id: String = "",
    /** What the rule looks at ("from", "subject", "to"), the text it looks for, and what it does ("label", "folder", "star", "archive", ...) with [targetId]. */
    val field: String = "from",
    val contains: String = "",
    val action: String = "label",
    val targetId: String? = null,
)
