/*
 * Encrypts a booking payload or a proof-of-delivery photo to one recipient's device envelope and
 * sends it to the server, then reports the outcome through a UI callback. Both methods follow the
 * same path: build a DmTarget, load AppHub, ask BridgeManager for an envelope, encrypt with a
 * fresh nonce, and send a JSON body that carries the base64 nonce next to the ciphertext.
 * sendBooking hands the callback the server response, or an empty value on any failure. sendProof
 * hands it a boolean and shows a message when sending fails.
 */
package app.dispatch2

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import app.push.events.ApiClient
import app.push.events.BridgeManager
import app.push.events.CryptoUtil
import app.push.events.DmTarget
import push.app.core.Contact
import push.app.core.DispatchRouteRecord
import push.app.core.PublicUser
import push.app.core.RoutePayload
import app.ui.InputResultHandler
import app.ui.StateSetterCallback
import java.util.UUID

class BookingProofSender {
    suspend fun sendBooking(
        assignee: PublicUser,
        payload: RoutePayload,
        scheduledAtUtc: String,
        leadMinutes: Int,
        label: String,
        recurrence: String?,
        callback: InputResultHandler,
    ) {
        // Every failure in this block becomes a failed Result instead of propagating, including
        // the missing-envelope exception below, so the callback still runs and gets an empty
        // value.
        val result = runCatching {
            val driverEnvelopeKey = DmTarget(assignee)

            // This runs before the AppHub getters whose values the envelope is built from.
            AppHub.ensureLoaded()
            val envelopeEncoder = BridgeManager.createEnvelope(
                driverEnvelopeKey,
                AppHub.getCurrentUser(),
                AppHub.getAdminHandles(),
            ) ?: throw IllegalStateException(
                "that driver hasn't signed in on a handset yet \u2014 a booking has to be sealed to a device, so there is nothing to encrypt to",
            )

            // The booking payload is encrypted to the assignee's device envelope
            val payloadJson = ApiClient.json.encodeToString(RoutePayload.serializer(), payload)
            // Each send gets a new nonce, and the same nonce goes out base64-encoded in
            // envelope.nonce so the receiver can decrypt the body.
            val bodyNonce = CryptoUtil.randomNonce()
            val encryptedBody = CryptoUtil.encrypt(envelopeEncoder.keyBytes(), bodyNonce, payloadJson.toByteArray())

            val requestBody = buildJsonObject {
                put("assigneeId", assignee.id)
                put("scheduledAt", scheduledAtUtc)
                put("leadMinutes", leadMinutes)
                put("body", CryptoUtil.encodeBase64(encryptedBody))
                // A blank label such as "  " is left out rather than sent, and a null recurrence
                // is likewise omitted.
                if (!label.isBlank()) {
                    put("label", label)
                }
                if (recurrence != null) {
                    put("recurrence", recurrence)
                }
                // Pickup coordinates are sent only when present, while the destination coordinates
                // are always included.
                payload.pickupLat?.let { put("pickupLat", it) }
                payload.pickupLon?.let { put("pickupLon", it) }
                put("destLat", payload.destLat)
                put("destLon", payload.destLon)
                // A new random id is made per call, so sending the same booking twice produces two
                // different ids.
                put("clientRequestId", UUID.randomUUID().toString())
                putJsonObject("envelope") {
                    put("nonce", CryptoUtil.encodeBase64(bodyNonce))
                    put("keyId", "dispatch")
                }
            }.toString()

            ApiClient.postResource("/org/taxi/bookings", requestBody)
        }
        // The callback always runs on the main thread, whether the request succeeded or failed.
        withContext(Dispatchers.Main) {
            callback.invoke(result.getOrNull().orEmpty())
        }
    }

    suspend fun sendProof(
        route: DispatchRouteRecord,
        callback: StateSetterCallback,
        source: Uri,
    ) {
        // A missing entry, or one that is not a Contact, leaves every later value in this chain
        // null.
        val dispatcherContact = AppHub.contacts[route.dispatcher.id] as? Contact
        val dispatcherUser = dispatcherContact?.toPublicUser()
        val envelopeKey = dispatcherUser?.let { DmTarget(it) }
        val envelopeConfig = envelopeKey?.let {
            AppHub.ensureLoaded()
            BridgeManager.createEnvelope(
                it,
                AppHub.getCurrentUser(),
                AppHub.getAdminHandles(),
            )
        }

        // If either value is null there is nothing to encrypt to, so the method returns false
        // before it reads the image.
        if (envelopeKey == null || envelopeConfig == null) {
            AppHub.postStatus(1_800L, "No encryption key for the dispatcher \u2014 proof not sent")
            callback.invoke(false)
            return
        }

        val outcome = runCatching {
            // The image is read on the IO dispatcher, off the caller's thread.
            val image = withContext(Dispatchers.IO) {
                ImageLoader.load(source)
            }

            val proofNonce = CryptoUtil.randomNonce()
            // Only metadata goes in the JSON body. The encrypted image bytes are uploaded
            // separately as proof.jpg.
            val encryptedProof = CryptoUtil.encrypt(envelopeConfig.keyBytes(), proofNonce, image.bytes)

            val requestBody = buildJsonObject {
                put("kind", "pod")
                put("mime", "image/jpeg")
                put("peerId", envelopeKey.user.id)
                putJsonObject("envelope") {
                    put("nonce", CryptoUtil.encodeBase64(proofNonce))
                    put("keyId", "dm")
                }
            }.toString()

            val message = ApiClient.uploadMessageMedia(requestBody, "proof.jpg", encryptedProof)
            // The returned message id is linked to the route here. If this step fails, the whole
            // send counts as failed even though the upload went through.
            AppHub.postRouteProof(route.id, message.id, "photo")
        }
        val failure = outcome.exceptionOrNull()

        // A failure at any step (loading, encrypting, uploading or linking) shows its message and
        // reports false.
        if (failure == null) {
            callback.invoke(true)
        } else {
            AppHub.snoozeThirtyMinutes("Couldn't send that proof \u2014 ${failure.message}")
            callback.invoke(false)
        }
    }
}
