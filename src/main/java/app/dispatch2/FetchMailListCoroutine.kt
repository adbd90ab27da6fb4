package app.dispatch2

import app.push.events.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.MailListResponse

// Loads the mail list for [view] with the current search text and unread-only filter.
// Each load takes a new sequence number, which is handed on with the decoded list
// (null when the request or decoding fails).
internal suspend fun fetchMailList(view: String) {
    // The sequence is taken before any suspension, so a later call always holds a higher number;
    // finishMailLoad receives it to tell this response apart from newer loads.
    val seq = ++AppHub.mailLoadSeq
    withContext(Dispatchers.Main) { AppHub.beginMailLoad(view) }
    val resp = runCatching {
        ApiClient.json.decodeFromString(
            MailListResponse.serializer(),
            ApiClient.getResource(buildString {
                append("/mail/messages?view=$view")
                val q = AppHub.mailSearch.value.trim()
                // The query is URL-encoded so spaces, ampersands and other reserved characters
                // stay inside the q value.
                if (q.isNotEmpty()) append("&q=" + java.net.URLEncoder.encode(q, "UTF-8"))
                if (AppHub.mailUnreadOnly.value) append("&unread=1")
            }),
        )
    }.getOrNull()
    // A failed request or decode still calls finishMailLoad, with null, so the load started above
    // is always closed.
    withContext(Dispatchers.Main) { AppHub.finishMailLoad(seq, resp) }
}
