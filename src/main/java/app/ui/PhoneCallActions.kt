/*
 * Suspend helpers that screens launch from coroutines to reach the API client or the repository
 * and report the outcome through Compose state. Several follow one pattern: set a busy flag or id,
 * clear the previous error, await the call, write the result or message, then clear the busy
 * marker, so a screen can drive a spinner and an error line from the same state objects. The
 * selection helper animates an Animatable toward a new target and then reports the value, and the
 * frame loop keeps a frame callback running for as long as its coroutine lives.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.snapshotFlow
import app.push.events.ApiClient
import data.AppRepository
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import push.app.core.MailAttachment
import push.app.core.OrgFacility
import push.app.core.PhoneCallerId
import push.app.core.PhoneCallerIdVerification
import push.app.core.PhoneCallerIdVerificationStart
import push.app.core.PhoneCountry
import push.app.ui.WeatherNativeWindField
import push.app.ui.WeatherNativeWindRequest
import tt.push.app.voice.PhoneCall

suspend fun deleteFacility(
    f: OrgFacility,
    confirming: MutableState<Int>,
    deleteConfirmFacility: MutableState<String?>
) {
    // Success increments confirming as a counter that observers can react to; failure stores the
    // exception message, which may be null, in deleteConfirmFacility.
    val result = runCatching { ApiClient.deleteResource("/facilities/${f.id}") }
    if (result.isSuccess) confirming.value++
    result.exceptionOrNull()?.let { deleteConfirmFacility.value = it.message }
}

/**
 * Encodes the request as JSON, posts it to the facility's weather-wind-field path and decodes the
 * reply; errors from any of these steps propagate to the caller.
 */
suspend fun loadWeatherWind(f: OrgFacility, req: WeatherNativeWindRequest): WeatherNativeWindField =
    ApiClient.json.decodeFromString(
        WeatherNativeWindField.serializer(),
        ApiClient.postResource(
            "/facilities/${f.id}/weather-wind-field",
            ApiClient.json.encodeToString(WeatherNativeWindRequest.serializer(), req),
        ),
    )

suspend fun placeCall(
    context: Context,
    id: PhoneCallerId,
    display: String,
    placeCallState: MutableState<String?>
) {
    val from = AppRepository.getSessionValue()
    // A missing session value means no call is placed and the message is shown instead.
    if (from == null) {
        placeCallState.value = "Calling is not available on this account right now."
    } else {
        PhoneCall.place(context, from, id, display)
    }
}

suspend fun verifyCall(
    v: PhoneCallerIdVerificationStart,
    startingVerification: MutableState<Boolean?>,
    verificationError: MutableState<String?>,
    check: () -> Unit
) {
    // The flag is set and the old error cleared before the fetch, so the UI shows progress without
    // a stale message; the flag is reset at the end on both the success and failure paths.
    startingVerification.value = true
    verificationError.value = null
    val status = AppRepository.fetchCallerPhoneVerificationStatus(v.id)
    status.exceptionOrNull()?.let {
        verificationError.value = it.message ?: "Could not check verification."
    } ?: run {
        // check runs only when the status string is exactly "verified"; any other status leaves a
        // hint to retry.
        if (status.getOrThrow().status == "verified") check()
        else verificationError.value = "Not confirmed yet. Finish the call, then tap Check again."
    }
    startingVerification.value = false
}

suspend fun fetchAttachment(
    a: MailAttachment,
    loadingAttachment: MutableState<String?>,
    errorMessage: MutableState<Any?>,
    context: Context
) {
    loadingAttachment.value = a.id
    errorMessage.value = null
    // The download runs on the IO dispatcher; a null File sets the error message, while a saved
    // file clears it and logs the filename.
    val saved: File? = withContext(Dispatchers.IO, AttachmentDownload(a, context, null, 4))
    errorMessage.value = if (saved == null) "could not fetch that file" else null
    if (saved != null) AppRepository.logInfo("Saved ${a.filename}")
    loadingAttachment.value = null
}

suspend fun buildCountryList(
    c: PhoneCountry,
    loadingCountries: MutableState<Boolean>,
    countries: MutableState<List<PhoneCountry>?>
) {
    loadingCountries.value = true
    // countries is replaced with whatever the repository returns for the country code of c.
    countries.value = AppRepository.fetchCountryList(c.country)
    loadingCountries.value = false
}

suspend fun checkVerificationField(id: PhoneCallerIdVerification, checking: MutableState<String?>, verificationError: MutableState<String?>) {
    // checking holds the id being checked so only that entry shows progress; the fetched message
    // then replaces any earlier error.
    checking.value = id.id
    verificationError.value = AppRepository.fetchVerificationMessage(id.id)
    checking.value = null
}

suspend fun <T, V : AnimationVector> updateSelection(
    value: T,
    animatable: Animatable<T, V>,
    animationSpec: State<AnimationSpec<T>>,
    onPick: State<((T) -> Unit)?>
) {
    // Nothing happens when the value already equals the current target, so picking the same value
    // again neither restarts the animation nor calls onPick; onPick is read after animateTo
    // returns, so the latest callback is used.
    if (value != animatable.targetValue) {
        animatable.animateTo(value, animationSpec.value)
        onPick.value?.invoke(animatable.value)
    }
}

// Runs the frame callback once per frame; while the scale is zero it first waits on the snapshot flow.
suspend fun CoroutineScope.runFrameLoop(state: MutableState<*>, animation: y0.g0_2) {
    // scale is passed by reference into the frame callback, so any change made there is seen by
    // the zero check below; it starts at 1 so the first pass does not wait.
    val scale = Ref.FloatRef()
    scale.element = 1.0f
    // The loop has no exit of its own; it ends only when the coroutine is cancelled or something
    // throws.
    while (true) {
        if (currentCoroutineContext()[j3.w1_2.A] != null) {
            throw ClassCastException()
        }
        currentCoroutineContext().monotonicFrameClock.withFrameNanos(b1.q_2(state, animation, scale, this))
        if (scale.element == 0.0f) {
            snapshotFlow(u1.v4_2(this, 6)).first(y0.f0_2(2, null))
        }
    }
}
