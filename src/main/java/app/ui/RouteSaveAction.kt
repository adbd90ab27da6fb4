/*
 * Saves a guest route: it sets loading, clears the error, turns the payload and text fields into
 * TaxiGuestPublicDetails, and launches CreateGuestLinkCoroutine on AppHub.scope with a
 * GuestLinkResultHandler for the outcome.
 */
package app.ui

import android.content.Context
import app.dispatch2.AppHub
import app.dispatch2.CreateGuestLinkCoroutine
import kotlinx.coroutines.launch
import push.app.core.DispatchRouteRecord
import push.app.core.RoutePayload
import push.app.core.TaxiGuestPublicDetails

class RouteSaveAction(
    val context: Context,
    val onDone: () -> Unit,
    val record: DispatchRouteRecord,
    val payload: RoutePayload,
    val loading: x1.t0_2<Boolean?>,
    val errorState: x1.t0_2<Boolean?>,
    val pickupNoteState: x1.t0_2<String?>,
    val dropoffNoteState: x1.t0_2<String?>,
    val contactNameState: x1.t0_2<String?>,
    val contactPhoneState: x1.t0_2<String?>,
    val flagOne: x1.t0_2<Boolean?>,
    val flagTwo: x1.t0_2<Boolean?>,
    val flagThree: x1.t0_2<Boolean?>
) : Function0<Unit> {

    override fun invoke() {
        // Set before the launch; the same loading and errorState objects are also passed to
        // GuestLinkResultHandler.
        loading.value = true
        errorState.value = null
        val scope = AppHub.scope
        val payload = payload
        // Adjusted coordinates win when present; e.g. adjusted 52.1 over original 52.0 sends 52.1
        // as latitude and 52.0 as originalLatitude.
        val latitude = payload.adjustedLatitude()?.toDouble() ?: payload.latitude()
        val longitude = payload.adjustedLongitude()?.toDouble() ?: payload.longitude()
        // Each note state must hold a String; text that is empty after trim becomes null.
        val pickupNote = (pickupNoteState.value as String).trim().let { if (it.isEmpty()) null else it }
        // The original coordinates are only sent when they were adjusted
        val originalLatitude = payload.adjustedLatitude()?.let { payload.latitude() }
        val originalLongitude = payload.adjustedLongitude()?.let { payload.longitude() }
        val dropoffNote = (dropoffNoteState.value as String).trim().let { if (it.isEmpty()) null else it }
        val contactName = (contactNameState.value as String).trim().let { if (it.isEmpty()) null else it }
        val details = TaxiGuestPublicDetails(
            latitude, longitude,
            pickupNote, originalLatitude, originalLongitude, dropoffNote, contactName
        )
        // The contact name goes in trimmed inside details and untrimmed as its own argument, along
        // with the phone; the three flag states must hold non-null Booleans.
        scope.launch(
            block = CreateGuestLinkCoroutine(
                details,
                record,
                flagOne.value as Boolean,
                contactNameState.value as String,
                contactPhoneState.value as String,
                flagTwo.value as Boolean,
                flagThree.value as Boolean,
                GuestLinkResultHandler(onDone, loading, errorState, contactNameState, context),
                null
            )
        )
    }
}
