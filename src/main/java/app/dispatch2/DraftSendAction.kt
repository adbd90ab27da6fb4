/*
 * Sends a composed mail either at once or as a scheduled draft, and delays map-layer loading after
 * viewport changes. sendScheduled snapshots the fields from the passed state holders and runs the
 * network call on Dispatchers.IO. It then clears sendingState and either notifies ComposeStore and
 * calls onDone, or writes an error message. refreshLayers reads the viewport once, waits, then
 * loads layers for that same viewport.
 */
package app.dispatch2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import push.app.core.MailDraftResponse
import push.app.core.OrgFacility
import app.ui.DelayCoroutine
import app.ui.MapLayerUtils
import app.ui.WeatherMapViewport
import app.ui.StateUpdater3
import app.ui.StateSetter
import app.push.events.ApiClient

class DraftSendAction {
    /**
     * Returns the stored draft id, or null when building, posting or decoding fails, since
     * runCatching turns any thrown exception into null.
     */
    private suspend fun sendDraft(
        draftId: String?,
        to: String,
        cc: String,
        bcc: String,
        subject: String,
        bodyText: String,
        scheduledAt: SendSchedule
    ): String? {
        return runCatching {
            val body = buildJsonObject {
                // The id field is sent only when a draft id already exists.
                if (draftId != null) put("id", JsonPrimitive(draftId))
                put("to", ComposeStore.toJsonArray(ComposeStore.parseEmailAddresses(to)))
                put("cc", ComposeStore.toJsonArray(ComposeStore.parseEmailAddresses(cc)))
                put("bcc", ComposeStore.toJsonArray(ComposeStore.parseEmailAddresses(bcc)))
                put("subject", JsonPrimitive(subject))
                put("bodyText", JsonPrimitive(bodyText))
                // Now adds no scheduledAt key, while At sends its iso string.
                when (scheduledAt) {
                    is SendSchedule.Now -> Unit
                    is SendSchedule.At -> put("scheduledAt", JsonPrimitive(scheduledAt.iso))
                }
            }.toString()
            // The response is decoded as MailDraftResponse and only draft.id is kept.
            ApiClient.postResource("/mail/drafts", body).let { resource ->
                ApiClient.json.decodeFromString(MailDraftResponse.serializer(), resource).draft.id
            }
        }.getOrNull()
    }

    // Without a scheduled time the mail goes out now; otherwise the draft is stored with its send time.
    suspend fun sendScheduled(
        onDone: () -> Unit,
        scheduledAtState: x1.t0_2<String?>,
        draftIdState: x1.t0_2<String?>,
        toState: x1.t0_2<String>,
        ccState: x1.t0_2<String>,
        bccState: x1.t0_2<String>,
        subjectState: x1.t0_2<String>,
        bodyTextState: x1.t0_2<String>,
        sendingState: x1.t0_2<Boolean>,
        errorState: x1.t0_2<String?>,
    ) {
        // A null scheduled time takes the immediate path, which also sends attachment ids and
        // returns before the scheduled branch.
        if (scheduledAtState.value == null) {
            val to = toState.value
            val cc = ccState.value
            val bcc = bccState.value
            val subject = subjectState.value
            val bodyText = bodyTextState.value
            val draftId = draftIdState.value
            val attachmentIds = ComposeStore.attachments.value.map { it.id }
            // The fields are read before switching to IO, and sendMail yields null on success or a
            // failure message otherwise.
            val failure = withContext(Dispatchers.IO) {
                ComposeStore.sendMail(to, cc, bcc, subject, bodyText, draftId, attachmentIds)
            }
            // This is cleared on both outcomes, before the result is checked.
            sendingState.value = false
            if (failure == null) {
                ComposeStore.onDraftFinished()
                ComposeStore.onMailSent()
                onDone()
            } else {
                errorState.value = failure
            }
            return
        }
        val draftId = draftIdState.value
        val to = toState.value
        val cc = ccState.value
        val bcc = bccState.value
        val subject = subjectState.value
        val bodyText = bodyTextState.value
        // This cannot be null here, because the null case returned above and nothing suspends in
        // between.
        val schedule = SendSchedule.At(scheduledAtState.value!!)
        val sent = withContext(Dispatchers.IO) {
            sendDraft(draftId, to, cc, bcc, subject, bodyText, schedule)
        }
        sendingState.value = false
        if (sent != null) {
            ComposeStore.onDraftFinished()
            onDone()
            return
        }
        // This message is fixed, so the exception swallowed inside sendDraft is not reported.
        errorState.value = "could not schedule that"
    }

    suspend fun refreshLayers(
        sourceId: String?,
        layerKey: String?,
        layers: List<*>,
        selectedState: x1.t0_2<List<*>>,
        viewportState: x1.t0_2<WeatherMapViewport>,
        resultState: x1.t0_2<*>,
        facility: OrgFacility,
    ) {
        // A null sourceId or layerKey returns without waiting or loading.
        val id = sourceId ?: return
        val key = layerKey ?: return
        val viewport = viewportState.value
        // Wait for the viewport to settle before loading.
        delay(MapLayerUtils.debounceMillis(viewport))
        // The viewport captured before the delay is passed to LayerFetch, so changes made during
        // the wait do not reach this load.
        MapLayerUtils.loadLayers(
            id,
            layers,
            selectedState.value,
            key,
            StateUpdater3(resultState, 23),
            LayerFetch(id, viewport, facility, null),
            StateSetter(resultState, 24),
            DelayCoroutine(2, null),
        )
    }
}
