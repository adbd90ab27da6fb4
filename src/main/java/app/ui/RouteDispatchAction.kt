/*
 * Builds a route payload from the form states and hands it to AppHub.launchRoute with a callback
 * that holds the same states. With isValid and a destination set, the payload carries both points,
 * labels, a note, the caller id and "call" details. Otherwise it carries only the origin, an
 * optional label and details taken from carrier.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.geo.GeoPoint
import app.dispatch2.AppHub
import app.push.events.ProfileRef
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload

private class RouteDispatchAction(
    private val isValid: Boolean,
    private val token: String,
    private val origin: MutableState<GeoPoint?>,
    private val destination: MutableState<GeoPoint?>,
    private val phoneConfirmed: MutableState<Boolean?>,
    private val onSubmit: MutableState<Any?>,
    private val onDismiss: MutableState<kotlin.String>,
    private val submittedAt: MutableState<kotlin.String>,
    private val onAddToCart: MutableState<kotlin.String>,
    private val content: MutableState<ProfileRef?>,
    private val carrier: MutableState<kotlin.String>,
    private val includesPhone: Boolean,
    private val onSuccess: MutableState<Any?>,
    private val onFailure: MutableState<Any?>,
    private val onDone: MutableState<Any?>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        val originNonNull = origin.value
        // Without an origin nothing is sent and no state changes.
        if (originNonNull == null) return
        val to = destination.value
        // Every send sets phoneConfirmed to true and clears onSubmit, in both branches.
        phoneConfirmed.value = true
        onSubmit.value = null
        val payload: RoutePayload
        if (isValid && to != null) {
            val pickup = onDismiss.value
            val dropoff = submittedAt.value
            val note = onAddToCart.value
            val ref = content.value
            val caller = ref?.id
            // Blank labels fall back to a description of the point.
            val pickupTrimmed = pickup.trim()
            val pickup9 = if (pickupTrimmed.isBlank()) formatPoint(originNonNull) else pickupTrimmed
            val dropoffTrimmed = dropoff.trim()
            val value20 = if (dropoffTrimmed.isBlank()) formatPoint(to) else dropoffTrimmed
            // The separate from and to labels stay null when blank, unlike the combined label,
            // which falls back to the point.
            val start8 = pickup.trim().takeUnless { trim -> trim.isBlank() }
            val end5 = dropoff.trim().takeUnless { trim -> trim.isBlank() }
            val details = RouteDispatchDetails("call")
            // Pickup "  " and dropoff "Station" give fromLabel null, toLabel "Station" and label
            // formatPoint(origin) + " → Station", cut to 320 characters.
            payload = RoutePayload(
                originLat = originNonNull.latitude, originLng = originNonNull.longitude,
                destLat = to.latitude, destLng = to.longitude,
                fromLabel = start8, toLabel = end5, label = "$pickup9 → $value20".take(320),
                description = note.trim().takeUnless { it.isBlank() },
                caller = caller,
                details = details
            )
        } else {
            // Here the trimmed onAddToCart value becomes the label, or null when it is blank.
            val start12 = onAddToCart.value.trim()
            val details1 = RouteDispatchDetails(carrier.value)
            payload = RoutePayload(
                originLat = originNonNull.latitude, originLng = originNonNull.longitude,
                label = start12.takeUnless { it.isBlank() },
                details = details1
            )
        }
        // The callback is given isValid, includesPhone, the token and the same states used here.
        AppHub.launchRoute(
            token,
            payload,
            RouteDispatchCallback(
                isValid,
                includesPhone,
                token,
                phoneConfirmed,
                onSubmit,
                destination,
                origin,
                onDismiss,
                submittedAt,
                onAddToCart,
                onSuccess,
                onFailure,
                onDone
            )
        )
    }
}
