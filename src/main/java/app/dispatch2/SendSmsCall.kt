/*
 * Sends one SMS by posting numberId, to and body as a JSON object to /phone/sms and decoding the
 * sent message from the reply.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import push.app.core.SmsMessage
import push.app.core.SmsSendResponse

class SendSmsCall(
    private val numberId: String,
    private val to: String,
    private val body: String,
) {
    /**
     * Network and decoding errors are not thrown but returned as a failed Result for the caller to
     * handle.
     */
    suspend fun send(): Result<SmsMessage> = runCatching {
        val json = ApiClient.json
        val payload = buildJsonObject {
            put("numberId", JsonPrimitive(numberId))
            put("to", JsonPrimitive(to))
            put("body", JsonPrimitive(body))
        }
        val raw = ApiClient.postResource("/phone/sms", json.encodeToString(JsonObject.serializer(), payload))
        json.decodeFromString(SmsSendResponse.serializer(), raw).message
    }
}
