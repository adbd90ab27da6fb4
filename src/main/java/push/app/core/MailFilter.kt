package push.app.core

import kotlinx.serialization.Serializable

/** A mailbox filter rule. */
@Serializable
data class MailFilter(
    val id: String = "",
)
