/*
 * Holds two separate helpers. One posts a user's disabled flag and turns any failure into false;
 * the other inserts or replaces a mail message in AppHub's conversation list.
 */
package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.MailMessage

internal suspend fun setUserDisabled(userId: String, disabled: Boolean): Boolean = runCatching {
    ApiClient.postResource(
        "/org/users/$userId/disabled",
        buildJsonObject { put("disabled", disabled) }.toString(),
    )
    true
}.getOrDefault(false)

internal fun upsertMailMessage(
    alreadyContains: Boolean,
    message: MailMessage?,
    preferredIndex: Int,
    messageId: String,
) {
    // Does nothing when the caller already holds the message or none was given.
    if (alreadyContains || message == null) return
    val list = AppHub.conversations
    val existing = list.indexOfFirst { it.id == messageId }
    // A match by id is replaced in place; otherwise the index is clamped, so 9 on a 3-item list
    // appends at 3.
    if (existing >= 0) list[existing] = message
    else list.add(preferredIndex.coerceIn(0, list.size), message)
}
