/*
 * RemoteRequestTask groups suspend operations behind the chat screen: a gesture session loop, user
 * registration, time-off and mail requests, a place search and a weather animation loop. The
 * network calls post JSON text through ApiClient.postResource and catch any Throwable into a
 * Result. Registration reports through AppHub, time-off through a callback, and mail through its
 * return value. The place search writes Compose state only when its query is still the current
 * one, and the weather loop keeps running until its coroutine is cancelled.
 */
package app.chat.actions

import android.os.Build
import android.view.View
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.gestures.GestureLoops
import app.map.WindOverlayView
import app.motion.MotionHandler
import app.motion.MotionStep
import app.places.PlaceSearch
import app.pointer.PointerScope
import app.push.events.ApiClient
import app.push.events.PlaceSearchResult
import app.ui.WeatherMapOverlay
import push.app.core.AuthResponse
import push.app.core.TimeOffEntryResponse
import push.app.core.TimeOffRecord
import push.app.core.WeatherModelMap
import push.app.core.WeatherTileMap
import tt.push.app.maplibre.MapLibreWeatherMapRenderer
import push.app.state.AppStore.RegisterReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

class RemoteRequestTask {

    /**
     * Runs the gesture loop for [session]. On cancellation the session is sent a cancel signal,
     * and the cancellation is only rethrown when [scope] is no longer active.
     */
    suspend fun launchSession(
        scope: CoroutineScope,
        session: RemoteSession,
        pointerScope: PointerScope,
        handler: MotionHandler,
        callback: FinishHandler,
        onCancel: RemoteCancelAction,
        shouldWait: RemoteCancelAction,
        rh: MotionStep
    ) {
        try {
            val config = session.dragConfig
            // The ref starts empty and goes to the gesture block together with both actions, the
            // config and the handlers.
            val ref = Ref.ObjectRef<Any?>()
            GestureLoops.awaitEach(
                pointerScope,
                GestureBlock(shouldWait, ref, config, handler, rh, onCancel, callback, null)
            )
        } catch (e: CancellationException) {
            session.eventChannel?.trySend(CancelSignal)
            // If the scope is still active, the cancellation is swallowed and the method returns
            // normally, so only cancellation of the scope itself propagates.
            if (!scope.isActive) {
                throw e
            }
        }
    }

    suspend fun registerUser(
        username: String,
        phone: String?,
        code: String?,
        password: String,
        displayName: String?,
        email: String?
    ) {
        // Waits for AppHub before the device identity is read.
        AppHub.awaitReady()
        val result = try {
            val deviceId = AppHub.identity().deviceId()
            // the request fails when the device reports no model
            val model: String = Build.MODEL
            // Trims the email and treats a blank one as absent: "  " becomes null and " a@b "
            // becomes "a@b".
            val cleanEmail = email?.trim()?.let { if (it.isBlank()) null else it }
            val body = RegisterReq(username, phone, code, deviceId, password, displayName, cleanEmail)
            val json = ApiClient.json
            val text = json.encodeToString(RegisterReq.serializer(), body)
            val raw = ApiClient.postResource("/auth/register", text)
            val resp = json.decodeFromString(AuthResponse.serializer(), raw)
            Result.success(resp)
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Only one branch runs: success applies the auth response, and failure shows the exception
        // message.
        result.onSuccess { AppHub.applyAuth(it) }
        val ex = result.exceptionOrNull()
        if (ex != null) {
            AppHub.showAuthError(ex.message)
        }
    }

    /**
     * Posts a time-off request with its date range, kind and optional note, and calls [callback]
     * with the created record on success or with an error on failure.
     */
    suspend fun sendTimeOff(
        startDate: String,
        endDate: String,
        type: String,
        note: String?,
        callback: (TimeOffRecord?, String?) -> Unit
    ) {
        val body = buildJsonObject {
            put("startsAt", startDate)
            put("endsAt", endDate)
            put("kind", type)
            // The note is left out when it is null, empty or only whitespace. Unlike the email, it
            // is sent untrimmed.
            if (note != null && !note.isBlank()) {
                put("note", note)
            }
        }

        val result = try {
            val json = ApiClient.json
            val strategy = TimeOffEntryResponse.serializer()
            val raw = ApiClient.postResource("/time-off", body.toString())
            val record = json.decodeFromString(strategy, raw)
            // Only the inner record goes to the callback, not the whole response.
            Result.success(record.record)
        } catch (e: Throwable) {
            Result.failure(e)
        }

        val ex = result.exceptionOrNull()
        if (ex == null) {
            callback.invoke(result.getOrNull(), null)
        } else {
            // On failure the callback gets a null record and a message that AppHub.describeError
            // builds from the fixed prefix and the exception.
            val message = AppHub.describeError("Couldn't send the request", ex)
            callback.invoke(null, message)
        }
    }

    /** Sends a mail; returns null on success, otherwise the error message. */
    suspend fun sendMail(
        to: String,
        cc: String?,
        bcc: String?,
        subject: String,
        body: String,
        replyToMessageId: String?,
        ids: ArrayList<String>
    ): String? {
        val result = try {
            val jsonBody = buildJsonObject {
                // Each address field is split by AppHub and sent as a JSON array. The nullable cc
                // and bcc are passed to the splitter as they are.
                put("to", AppHub.toJsonArray(AppHub.splitAddresses(to)))
                put("cc", AppHub.toJsonArray(AppHub.splitAddresses(cc)))
                put("bcc", AppHub.toJsonArray(AppHub.splitAddresses(bcc)))
                put("subject", subject)
                put("bodyText", body)
                if (replyToMessageId != null) {
                    // The reply message id is sent under the key "draftId".
                    put("draftId", replyToMessageId)
                }
                // The "attachmentIds" key is omitted when no ids are given.
                if (!ids.isEmpty()) {
                    put("attachmentIds", AppHub.toJsonArray(ids))
                }
            }

            // The response text is ignored, so success means only that no exception was thrown.
            ApiClient.postResource("/mail/send", jsonBody.toString())
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }

        val ex = result.exceptionOrNull()
        return if (ex == null) {
            null
        } else {
            // An exception with no message falls back to a fixed text, so a failure never returns
            // null.
            ex.message ?: "could not send"
        }
    }

    suspend fun searchPlaces(
        query: String,
        field: MutableState<String>,
        pickupDraft: MutableState<PlaceSearchResult?>,
        destinationDraft: MutableState<PlaceSearchResult?>,
        currentQuery: MutableState<String>,
        results: MutableState<List<PlaceSearchResult>>
    ) {
        // The field value "pickup" selects the pickup draft, and any other value selects the
        // destination draft. With no draft, both bias coordinates are null.
        val draft = if (field.value == "pickup") pickupDraft.value else destinationDraft.value
        val found = try {
            val biasLat = draft?.lat
            val biasLon = draft?.lon
            Result.success(withContext(Dispatchers.IO) { PlaceSearch.search(query, biasLat, biasLon) })
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // A failed search gives an empty list, so an error clears the shown results when the query
        // is still current.
        val list = found.getOrDefault(emptyList())
        // a newer query may have replaced this one while the search ran
        if (currentQuery.value == query) {
            results.value = list
        }
    }

    /** Advances the weather animation phase every 32 ms while playback is on and a map is present. */
    suspend fun refreshWeatherWindow(
        modelMap: WeatherModelMap?,
        tileMap: WeatherTileMap?,
        overlay: WeatherMapOverlay,
        mapView: MutableState<View?>,
        windView: MutableState<WindOverlayView?>,
        playing: MutableState<Boolean>,
        renderer: MapLibreWeatherMapRenderer?
    ) {
        // && binds tighter than ||, so this returns when playback is off or when both maps are
        // null. Playback is checked only here, not on each tick.
        if (!playing.value || modelMap == null && tileMap == null) {
            return
        }
        var phase = overlay.phase
        // The loop has no exit. It ends only when the coroutine is cancelled, at the delay.
        while (true) {
            delay(32L)
            // This keeps the phase in [0, 1) for a non-negative start: 0.99 becomes 1.01, which
            // wraps to about 0.01.
            phase = (phase + 0.02f) % 1.0f
            overlay.phase = phase
            val view = mapView.value
            if (view != null && renderer != null) {
                // Renderer overlays are looked up by map view. When no holder is found, only the
                // wind view is redrawn.
                val holder = renderer.overlays[view]
                if (holder != null) {
                    val layer = holder.view
                    // The dirty flag is set only when the phase actually changes, which is why it
                    // is compared before the assignment. The invalidate still runs on every tick.
                    if (layer.phase != phase) {
                        layer.dirty = true
                    }
                    layer.phase = phase
                    layer.invalidate()
                }
            }
            // The wind view is redrawn on every tick, whether or not a map view or renderer is
            // present.
            windView.value?.invalidate()
        }
    }
}
