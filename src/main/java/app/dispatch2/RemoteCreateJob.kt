/*
 * Posts a create request to one of two endpoints chosen by kind and returns a failed post's
 * exception message, otherwise null.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun remoteCreateJob(kind: Int, key: String?, type: String, detail: String, assign: String): String? = when(kind) {
    0 -> {
        val res = runCatching {
            ApiClient.postResource("/phone/numbers", buildJsonObject {
                put("e164", assign); put("country", detail)
                put("numberType", type); put("idempotencyKey", key)
            }.toString())
        }
        // The refresh runs only when the number post succeeded.
        if (res.isSuccess) AppHub.startRefresh()
        res.exceptionOrNull()?.message
    }
    else -> {
        val res = runCatching {
            ApiClient.postResource("/mail/filters", buildJsonObject {
                put("field", assign); put("contains", detail)
                // The targetId field is left out entirely when key is null.
                put("action", type); if (key != null) put("targetId", key)
            }.toString())
        }
        // The contacts sync runs even when the filter post failed.
        AppHub.launchContactsSync()
        res.exceptionOrNull()?.message
    }
}
