package app.push.events

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads an authenticated API resource ([path] after "/api/v1") as bytes, e.g. a voicemail's
 * audio; a non-2xx answer throws [HttpError].
 */
suspend fun ApiClient.fetchBytes(path: String): ByteArray = withContext(Dispatchers.IO) {
    httpClient.newCall(newRequest(path).get().build()).execute().use { response ->
        if (!response.isSuccessful) throw HttpError(response.code, "request failed (${response.code})")
        response.body?.bytes() ?: ByteArray(0)
    }
}
