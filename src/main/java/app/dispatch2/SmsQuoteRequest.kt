/*
 * Asks the server for an SMS quote. It wraps the text in a JSON object under the key body, posts
 * it to the quote endpoint and decodes the reply as an SmsQuote.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.SmsQuote

class SmsQuoteRequest(private val body: String) {
    // Returns null when the request or the decoding fails
    suspend operator fun invoke(): SmsQuote? = runCatching {
        val json = ApiClient.json
        val requestBody = json.encodeToString(JsonObject.serializer(), buildJsonObject {
            put("body", body)
        })

        val response = ApiClient.postResource("/phone/sms/quote", requestBody)
        // A reply that does not match SmsQuote throws here, and getOrNull turns that into null.
        json.decodeFromString(SmsQuote.serializer(), response)
    }.getOrNull()
}
