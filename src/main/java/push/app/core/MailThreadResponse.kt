package push.app.core

import kotlinx.serialization.Serializable

/** Messages of one thread. */
@Serializable
data class MailThreadResponse(
    val threadKey: String = "",
    val messages: List<MailMessage> = emptyList(),
)
