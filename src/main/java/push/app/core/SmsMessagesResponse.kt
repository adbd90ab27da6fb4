/*
 * Wraps SmsMessage records; an absent messages key decodes to an empty list.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SmsMessagesResponse(
    val messages: List<SmsMessage> = emptyList(),
)
