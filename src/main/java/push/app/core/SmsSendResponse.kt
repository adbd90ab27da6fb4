/*
 * Wraps one SmsMessage; if the message field is missing, it decodes to a default SmsMessage().
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SmsSendResponse(
    val message: SmsMessage = SmsMessage()
)
