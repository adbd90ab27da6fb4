package app.dispatch2

import androidx.compose.runtime.mutableStateOf
import app.push.events.ApiClient
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.MailAttachment
import push.app.core.MailDraftResponse

/** The mail being written: its attachments, and the sends and address helpers of the compose form. */
object ComposeStore {
    /** The attachments uploaded for the mail being written. */
    val attachments = mutableStateOf<List<MailAttachment>>(emptyList())

    /** The addresses in [text], split at commas, semicolons and spaces; blanks dropped. */
    fun parseEmailAddresses(text: String?): List<String> =
        text.orEmpty().split(',', ';', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() }

    fun toJsonArray(items: List<String>): JsonArray = JsonArray(items.map { JsonPrimitive(it) })

    /** Sends the mail (the draft [draftId], when there is one, goes with it); null when sent, else the error. */
    suspend fun sendMail(to: String, cc: String, bcc: String, subject: String, bodyText: String, draftId: String?, attachmentIds: List<String>): String? =
        runCatching {
            ApiClient.postResource("/mail/send", buildJsonObject {
                put("to", toJsonArray(parseEmailAddresses(to)))
                put("cc", toJsonArray(parseEmailAddresses(cc)))
                put("bcc", toJsonArray(parseEmailAddresses(bcc)))
                put("subject", subject)
                put("bodyText", bodyText)
                if (draftId != null) put("draftId", draftId)
                if (attachmentIds.isNotEmpty()) put("attachmentIds", toJsonArray(attachmentIds))
            }.toString())
        }.exceptionOrNull()?.let { it.message ?: "could not send" }

    /** Saves the mail as a draft (a new one when [draftId] is null), as DraftSendAction's sendDraft does; its id, or null when that failed. */
    suspend fun saveDraft(draftId: String?, to: String, cc: String, subject: String, bodyText: String): String? = runCatching {
        val body = buildJsonObject {
            if (draftId != null) put("id", draftId)
            put("to", toJsonArray(parseEmailAddresses(to)))
            put("cc", toJsonArray(parseEmailAddresses(cc)))
            put("subject", subject)
            put("bodyText", bodyText)
        }.toString()
        ApiClient.json.decodeFromString(MailDraftResponse.serializer(), ApiClient.postResource("/mail/drafts", body)).draft.id
    }.getOrNull()

    /** The mail left the form: its attachments go. */
    fun onDraftFinished() {
        attachments.value = emptyList()
    }

    /** A mail went out: the list shown loads again (Sent and Drafts change). */
    fun onMailSent() {
        AppHub.launchRouteSync()
    }
}
