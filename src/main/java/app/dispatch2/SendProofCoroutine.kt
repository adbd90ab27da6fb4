/*
 * Sends an encrypted proof note to the dispatcher of a route record and reports the outcome
 * through onResult. The dispatcher's contact is looked up, turned into a direct-message target,
 * and a key is resolved for it through BridgeManager. A PodPayload holding the send time, an
 * optional thread id and the body is serialised to JSON, encrypted under a fresh nonce and posted.
 * The returned message id is then stored as the route's proof.
 */
package app.dispatch2

import java.time.Instant
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import push.app.core.Contact
import push.app.core.DispatchRouteRecord
import push.app.core.Message
import push.app.core.PodPayload
import push.app.core.PublicUser
import push.app.core.SentMessageResponse
import app.push.events.CryptoUtil
import app.push.events.BridgeManager
import app.push.events.DmTarget
import app.push.events.ApiClient

internal suspend fun sendProof(
        routeRecord: DispatchRouteRecord,
        onResult: (Boolean) -> Unit,
        threadId: String?,
        body: String
) {
    val contact: Contact? = AppHub.contactsById.get(routeRecord.dispatcher.id)
    val user: PublicUser? = contact?.toPublicUser()

    val target: DmTarget? = if (user != null) DmTarget(user) else null

    val session = if (target != null) {
        AppHub.getSessionKey()
        BridgeManager.resolveKey(target, AppHub.getCurrentUser(), AppHub.getAdminHandles())
    } else {
        null
    }

    // A missing contact or an unresolved key both end here in the else branch, with no request
    // sent.
    if (target != null && session != null) {
        try {
            val json = ApiClient.json
            val serializer = PodPayload.serializer()
            val sentAt: String = Instant.now().toString()
            val thread: String?
            if (threadId != null && !threadId.isBlank()) {
                thread = threadId
            } else {
                thread = null
            }

            val payload: String = json.encodeToString(serializer, PodPayload(sentAt, thread, body))
            // Encrypt the payload with the dispatcher's key under a fresh nonce.
            val nonce: ByteArray = CryptoUtil.newNonce()
            val sealed: ByteArray = CryptoUtil.encrypt(
                    session.keyBytes, nonce, payload.toByteArray(Charsets.UTF_8)
            )
            // The request holds only ciphertext; the nonce travels beside it in the envelope as
            // Base64.
            val request = buildJsonObject {
                put("peerId", target.user.id)
                put("kind", "pod")
                put("body", CryptoUtil.encodeBase64(sealed))
                putJsonObject("envelope") {
                    put("nonce", CryptoUtil.encodeBase64(nonce))
                }
            }
            val response: String = ApiClient.post("/messages/text", request.toString())
            val msg: Message = ApiClient.json.decodeFromString(
                    SentMessageResponse.serializer(), response
            ).message
            // The proof is recorded only after the server's response decodes into a message with
            // an id.
            AppHub.postRouteProof(routeRecord.id, msg.id, "note")
        } catch (e: Throwable) {
            AppHub.setStatusMessage("Couldn't send that proof — " + e.message)
            onResult(false)
            return
        }

        // This call sits outside the try block, so an exception thrown by the callback is not
        // reported as a failed send.
        onResult(true)
    } else {
        AppHub.postStatus(1800L, "No encryption key for the dispatcher — proof not sent")
        onResult(false)
    }
}
