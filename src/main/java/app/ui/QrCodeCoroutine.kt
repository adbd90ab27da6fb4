package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import geo.GeoPoint
import routing.fetchRoadPath
import app.dispatch2.AppHub
import app.dispatch2.OrgMember

// For the new-peer QR the server mints the enrolment payload and the phone just
    // renders whatever it's given, so a QR can only be built online.
    internal class QrCodeCoroutine(
        private val subject: String?,
        private val sourceState: MutableState<Any?>?,
        private val errorState: MutableState<Any?>,
        private val resultState: MutableState<Any?>,
        private val busyState: MutableState<Any?>,
    ) {
        // The road route between the pinned ends. A null subject or a missing pin
        // leaves no route.
        suspend fun planRoute() {
            val s = subject
            // errorState and resultState hold the two route ends here, not messages.
            val from = errorState.value as GeoPoint?
            val to = resultState.value as GeoPoint?
            if (s == null || from == null || to == null) {
                // Clears any earlier route when an end or the subject is missing.
                busyState.value = null
                return
            }

            // Keep the routing lookup off the main thread.
            busyState.value = null
            val path = withContext(Dispatchers.IO) {
                fetchRoadPath(from.latitude, from.longitude, to.latitude, to.longitude)
            }

            busyState.value = path
        }

        suspend fun buildQrCode() {
            // Throws if sourceState was not given; only a null member inside it is allowed.
            val m = sourceState!!.value as OrgMember?
            val label = m?.let { "QR for ${it.username}" } ?: "QR from admin phone"
            val mint = withContext(Dispatchers.IO) {
                AppHub.mintEnrolment(label, subject)
            }

            val payload = mint?.qrPayload
            when {
                mint == null -> errorState.value = "Could not reach the server. Try again."
                // A server reply with a blank payload differs from no reply and gets its own
                // message.
                payload.isNullOrBlank() -> errorState.value = "This server has no Device Manager signing checksum configured, so a QR cannot be built. Enrol over USB, or set it on the server."
                else -> resultState.value = CallStateFactory.buildQrImage(720, payload)
            }

            // busyState ends as false here, whichever branch was taken.
            busyState.value = false
        }
    }
