package push.app.core

import kotlinx.serialization.Serializable

/** Mail list with the unread count. */
@Serializable
data class MailListResponse(
    val messages: List<MailMessage> = emptyList(),
    val unread: Int = 0,
)
