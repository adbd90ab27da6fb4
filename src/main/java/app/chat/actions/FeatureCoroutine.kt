/*
 * Suspend helpers that UI code calls from coroutines: some drive long-running loops (tap gestures,
 * recomposition, a request channel), and the rest make one or more ApiClient or ApiRequest2 calls
 * and write the outcome into MutableState holders, callbacks or AppHub caches. Network work is
 * often moved to Dispatchers.IO through withContext with a helper block, while state writes stay
 * in the caller's context. Most failures are caught with runCatching or Result and turned into
 * fixed user-facing strings, but fetchAircraftTrail hands its Result back. The sending and
 * searching flags are only cleared here, never set.
 */
package app.chat.actions

import android.content.Context
import android.location.Location
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.anim.UpdateTarget
import app.camera.task.LocationFinder
import app.geo.GeoPoint
import app.gesture.GestureLoops
import app.input.GesturePointerScope
import app.motion.ScaleFactorCollector
import app.phone.PhoneSettingsApplier
import app.platform.AnimationScale
import app.platform.DurationScaleConsumer
import app.platform.PhoneScreenPreparer
import app.push.events.ApiClient
import app.screens.CallStateFactory
import app.screens.ForecastModel
import app.screens.LatestRequestHandler
import app.ui.MapLayerUtils
import app.ui.NearbyAirportsFetcher
import app.ui.WeatherMapViewport
import app.dispatch2.ApiRequest2
import app.dispatch2.AppHub
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.AircraftContact
import push.app.core.AircraftTrailResponse
import push.app.core.AvailabilityException
import push.app.core.AvailabilityExceptionResponse
import push.app.core.OrgFacility
import push.app.core.PhoneAllowance
import push.app.core.PhoneCallerId
import push.app.core.PhoneCallerIdVerificationsResponse
import push.app.core.PhoneNumbersResponse
import push.app.core.SmsThread
import push.app.core.TaxiGuestHandoffResponse
import push.app.core.WeatherMapResponse
import push.app.state.AppStore

/**
 * Holds no fields, so every call depends only on its arguments and the shared ApiClient and AppHub
 * objects.
 */
object FeatureCoroutine {

    // Starts the shared tap gesture loop with a press scope bound to the pointer input.
    suspend fun detectTapGesturesLoop(
        scope: CoroutineScope,
        pointerScope: GesturePointerScope,
        onPress: Function3<*, *, *, *>,
        onDoubleTap: Function1<*, *>,
        onLongPress: Function1<*, *>,
        onTap: Function1<*, *>
    ) {
        // One press scope is created per call and handed to the loop block together with the four
        // callbacks and the caller's scope.
        val pressScope = GesturePressScope(pointerScope)
        GestureLoops.awaitEach(
            pointerScope,
            TapGestureLoop(scope, onPress, onDoubleTap, onLongPress, onTap, pressScope)
        )
    }

    // Runs the recomposer while following the system animation scale; always detaches the observer afterwards.
    suspend fun runRecomposer(
        scope: CoroutineScope,
        scaleConsumer: DurationScaleConsumer?,
        recomposer: Recomposer,
        owner: LifecycleOwner,
        observer: LifecycleEventObserver,
        view: View
    ) {
        var scaleJob: Job? = null
        try {
            scaleJob = if (scaleConsumer != null) {
                // The scale factor is seeded from the flow's current value before the collector is
                // launched, so the consumer has a scale even before the first emission is
                // collected.
                val scaleFlow = AnimationScale.flowFor(view.context.applicationContext)
                scaleConsumer.durationScale.scaleFactor = scaleFlow.value
                scope.launch(block = ScaleFactorCollector(scaleFlow, scaleConsumer))
            } else {
                null
            }
            // This suspends for as long as the recomposer runs, so the finally block only runs
            // once it stops or the coroutine is cancelled.
            recomposer.runRecomposeAndApplyChanges()
        } finally {
            // The collector was launched in the caller's scope, not as a child of this call, so it
            // would keep running after the recomposer stops unless it is cancelled here.
            scaleJob?.cancel()
            owner.lifecycle.removeObserver(observer)
        }
    }

    // Waits for the viewport to settle, then loads the map and keeps the last model map when a refresh brings none.
    suspend fun fetchWeatherMap(
        viewport: MutableState<WeatherMapViewport>,
        facility: OrgFacility,
        model: ForecastModel,
        weatherMap: MutableState<WeatherMapResponse?>,
        error: MutableState<String?>
    ) {
        // The viewport is read before the delay, so the request uses the bounds from when the call
        // began even if the viewport changes while waiting.
        val bounds = viewport.value
        delay(MapLayerUtils.refreshDelayMillis(bounds))
        val path = buildString {
            // Locale.US keeps a dot as the decimal separator, and %.4f fixes four decimals, so a
            // latitude of 51.47 is sent as 51.4700.
            append(
                String.format(
                    Locale.US,
                    "/facilities/%s/weather-map?lat=%.4f&lon=%.4f",
                    facility.id,
                    bounds.latitude,
                    bounds.longitude
                )
            )
            append("&model=${model.queryValue}")
            // Both spans must be positive; a zero span on either axis leaves both span parameters
            // out.
            if (bounds.latitudeSpan > 0 && bounds.longitudeSpan > 0) {
                append(
                    String.format(
                        Locale.US,
                        "&latSpan=%.4f&lonSpan=%.4f",
                        bounds.latitudeSpan,
                        bounds.longitudeSpan
                    )
                )
            }
        }
        val result = withContext(Dispatchers.IO, ApiRequest2(path))
        result.onSuccess { fetched ->
            var incoming = fetched
            val previous = weatherMap.value
            if (previous != null) {
                val lastMap = previous.modelMap
                // A refresh that brings no model map keeps the previous one; for example an error
                // text of "Model run late." becomes "Model run late — showing the last available
                // model.", while an overlay in the response clears the notice.
                if (lastMap != null && incoming.modelMap == null) {
                    val notice = if (incoming.overlay != null) {
                        null
                    } else {
                        incoming.error?.let {
                            it.trim().trimEnd('.') + " \u2014 showing the last available model."
                        } ?: "Forecast refresh delayed; showing the last available model."
                    }
                    incoming = incoming.copy(modelMap = lastMap, notice = notice)
                }
            }
            weatherMap.value = incoming
            error.value = null
        }
        result.onFailure {
            // The current map is left in place on failure, and the message depends on what it
            // still shows: nothing if it has an overlay, a delay notice if it has a model map,
            // otherwise an unavailable message.
            error.value = if (weatherMap.value?.overlay != null) {
                null
            } else if (weatherMap.value?.modelMap != null) {
                "Forecast refresh delayed; showing the last available model."
            } else {
                "Forecast map unavailable"
            }
        }
    }

    /**
     * Posts a date marked unavailable; a null or blank note is left out of the body. On success
     * the error argument is null; on failure the exception argument is null and the text comes
     * from AppHub.errorMessage with a fixed prefix.
     */
    suspend fun addAvailabilityException(
        date: String,
        note: String?,
        onResult: (AvailabilityException?, String?) -> Unit
    ) {
        val body = buildJsonObject {
            put("date", date)
            put("kind", "unavailable")
            if (note != null && !note.isBlank()) put("note", note)
        }
        val result = runCatching {
            val response = ApiClient.post("/availability/exceptions", body.toString())
            ApiClient.json.decodeFromString(AvailabilityExceptionResponse.serializer(), response).exception
        }
        val failure = result.exceptionOrNull()
        if (failure == null) {
            onResult(result.getOrNull(), null)
        } else {
            onResult(null, AppHub.errorMessage("Couldn't add that date", failure))
        }
    }

    // Deletes each contact, reporting only the first failure.
    suspend fun removeContacts(
        usernames: ArrayList<String>,
        onDone: (String?) -> Unit
    ) {
        var error: String? = null
        // A failed delete does not stop the loop, so the remaining usernames are still tried.
        for (username in usernames) {
            val result = runCatching { ApiClient.delete("/contacts/$username") }
            if (result.isSuccess) {
                // The local contact cache only drops usernames the server delete succeeded for.
                AppHub.contacts.remove(username)
            }
            val failure = result.exceptionOrNull()
            if (failure != null && error == null) {
                error = failure.message ?: "Could not remove contact"
            }
        }
        // The callback runs before AppHub.refresh, so it sees the cache with only the successful
        // removals applied.
        onDone(error)
        AppHub.refresh()
    }

    // Looks a user up by e-mail, else phone, else username; null when nothing was given or the lookup failed.
    suspend fun lookupUser(
        email: String?,
        phone: String?,
        username: String?
    ): Any? {
        // E-mail wins over phone and phone over username, and blank values count as absent; for
        // example a phone of "+1 555" is sent as phone=%2B1+555.
        val query = when {
            email != null && !email.isBlank() ->
                "email=" + URLEncoder.encode(email.trim(), "UTF-8")
            phone != null && !phone.isBlank() ->
                "phone=" + URLEncoder.encode(phone.trim(), "UTF-8")
            else -> {
                // Only the username is lowercased, with Locale.ROOT so the result does not depend
                // on the device language, " Alice " becoming username=alice.
                if (username == null || username.isBlank()) return null
                "username=" + URLEncoder.encode(username.trim().lowercase(Locale.ROOT), "UTF-8")
            }
        }
        return runCatching {
            val response = ApiClient.get("/users/lookup?$query")
            ApiClient.json.decodeFromString(AppStore.LookupResponse.serializer(), response).user
        }.getOrNull()
    }

    // Each part is loaded on its own; a failed part is handed on as null.
    suspend fun loadPhoneSettings() {
        // The screen is prepared on the main thread first, then the three requests run one after
        // another in the calling context.
        withContext(Dispatchers.Main, PhoneScreenPreparer())
        val allowance = runCatching {
            ApiClient.json.decodeFromString(PhoneAllowance.serializer(), ApiClient.get("/phone/allowance"))
        }.getOrNull()
        val numbers = runCatching {
            ApiClient.json.decodeFromString(PhoneNumbersResponse.serializer(), ApiClient.get("/phone/numbers"))
                .numbers
        }.getOrNull()
        val verifications = runCatching {
            ApiClient.json.decodeFromString(
                PhoneCallerIdVerificationsResponse.serializer(),
                ApiClient.get("/phone/caller-ids/verify")
            ).verifications
        }.getOrNull()
        // The results are applied together on the main thread, so one failed request leaves only
        // its own value null.
        withContext(Dispatchers.Main, PhoneSettingsApplier(allowance, numbers, verifications))
    }

    suspend fun updateDriverContact(
        routeId: String,
        phone: String?,
        onResult: (String?) -> Unit
    ) {
        val result = runCatching {
            val path = "/dispatch-routes/$routeId/guest-link/driver-contact"
            val body = buildJsonObject {
                // A null phone is sent as an explicit JSON null rather than an absent field; any
                // other value is trimmed and cut to 40 characters.
                if (phone == null) {
                    put("phone", JsonNull)
                } else {
                    put("phone", phone.trim().take(40))
                }
            }.toString()
            ApiClient.json.decodeFromString(TaxiGuestHandoffResponse.serializer(), ApiClient.patch(path, body))
                .handoff
        }
        result.onSuccess { handoff ->
            AppHub.guestHandoffs[routeId] = handoff
            onResult(null)
        }.onFailure { failure ->
            onResult(failure.message ?: "Couldn't update the customer contact number")
        }
    }

    suspend fun sendMessage(
        callerId: PhoneCallerId,
        recipient: MutableState<String>,
        message: MutableState<String>,
        sending: MutableState<Boolean>,
        onSent: (SmsThread) -> Unit,
        error: MutableState<String?>
    ) {
        // The recipient is trimmed but the message text is sent unchanged.
        val result = AppHub.sendSms(callerId.id, recipient.value.trim(), message.value)
        // The flag is cleared before either outcome is handled, so it is reset on success and
        // failure alike.
        sending.value = false
        result.onSuccess {
            onSent(SmsThread(callerId.id, callerId.number, recipient.value.trim(), message.value))
        }
        result.onFailure {
            // Only failure writes the error state; success leaves any earlier error text
            // untouched.
            error.value = "Could not send that message. Tap to dismiss."
        }
    }

    suspend fun searchPlaces(
        query: String,
        center: MutableState<GeoPoint?>,
        results: MutableState<List<Any?>>,
        message: MutableState<String?>,
        searching: MutableState<Boolean>
    ) {
        val result = runCatching {
            // Without a map center both coordinates are null and the search runs without a
            // position.
            val latitude = center.value?.latitude
            val longitude = center.value?.longitude
            val language = Locale.getDefault().language
            withContext(Dispatchers.IO, PlaceSearchCoroutine(query, latitude, longitude, language))
        }
        result.onSuccess { places ->
            results.value = places
            // An empty result still replaces the previous list, and the message explains why
            // nothing is shown.
            if (places.isEmpty()) {
                message.value = "No matching places found. Try a fuller address."
            }
        }
        // On failure the previous results are kept and only the message changes.
        if (result.isFailure) {
            message.value = "Place search is unavailable. You can still tap the map."
        }
        searching.value = false
    }

    // Uses the device position, rounded to a quarter degree, to list nearby airports.
    suspend fun findNearbyAirports(
        context: Context,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        airports: MutableState<List<Any?>>,
        query: MutableState<String>,
        selection: MutableState<Any?>
    ) {
        loading.value = true
        message.value = null
        // The last location is only read when permission is held; otherwise the function ends with
        // the same message as when no position is known.
        val location: Location? = if (!CallStateFactory.hasLocationPermission(context)) {
            null
        } else {
            LocationFinder.lastLocation(context)
        }
        if (location == null) {
            message.value = "No position available \u2014 search by name instead."
            loading.value = false
            return
        }
        // Rounding to a quarter degree works by scaling by four: 51.47 times 4 is 205.88, which
        // rounds to 206, giving 51.5, and -0.46 gives -1.84, then -2, then -0.5.
        val latitude = Math.round(location.latitude * 4.0) / 4.0
        val longitude = Math.round(location.longitude * 4.0) / 4.0
        val found = withContext(Dispatchers.IO, NearbyAirportsFetcher(latitude, longitude))
        // An empty result keeps the earlier airports, query and selection; only a non-empty one
        // replaces the list and resets the query and selection.
        if (found.isEmpty()) {
            message.value = "Nothing found near here."
        } else {
            airports.value = found
            query.value = ""
            selection.value = null
        }
        loading.value = false
    }

    /**
     * The hours value is read once when the URL is built, and any request or decoding failure is
     * returned in the Result for the caller to handle.
     */
    suspend fun fetchAircraftTrail(
        facilityCode: String,
        aircraft: AircraftContact,
        trailHours: MutableState<Int>
    ): Result<AircraftTrailResponse> = runCatching {
        ApiClient.json.decodeFromString(
            AircraftTrailResponse.serializer(),
            ApiClient.get("/facilities/$facilityCode/aircraft/${aircraft.id}/trail?hours=${trailHours.value}")
        )
    }

    // Skips to the newest queued request before launching its handler.
    suspend fun <T> handleLatestRequests(
        scope: CoroutineScope,
        requests: Channel<T>,
        target: UpdateTarget,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) {
        // The loop suspends until a request arrives and ends when the channel is closed.
        for (request in requests) {
            // tryReceive is repeated until the channel is empty, so every queued request except
            // the newest is skipped.
            var latest = request
            while (true) latest = requests.tryReceive().getOrNull() ?: break
            // Handlers are launched in the given scope without being awaited, so an earlier
            // handler may still run when a newer one starts; if A, B and C are queued when A is
            // received, only C gets a handler.
            scope.launch(block = LatestRequestHandler(latest, target, firstState, secondState))
        }
    }
}
