package push.app.core

import kotlinx.serialization.Serializable

/** Single message. */
@Serializable
data class MailMessageResponse(val message: MailMessage = MailMessage())
