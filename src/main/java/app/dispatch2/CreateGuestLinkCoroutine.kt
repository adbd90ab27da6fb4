/*
 * Builds a shareable customer link for a dispatch route. The public details are encrypted with
 * AES-GCM under a fresh key and nonce, then posted with the permission flags and an optional
 * passenger contact. The returned base URL and token are joined with the key into one URL. The
 * handoff state is cached in AppHub.mediaEvents under the route id, and the callback receives
 * either the URL or an error message.
 */
package app.dispatch2

import android.net.Uri
import app.push.events.ApiClient
import app.push.events.CryptoUtil
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.DispatchRouteRecord
import push.app.core.TaxiGuestContact
import push.app.core.TaxiGuestHandoff
import push.app.core.TaxiGuestLinkResponse
import push.app.core.TaxiGuestPublicDetails

internal suspend fun createGuestLink(
    routeRecord: DispatchRouteRecord,
    tel: TaxiGuestPublicDetails,
    allowPhone: Boolean,
    allowPTT: Boolean,
    includePassengerDetails: Boolean,
    passengerName: String,
    passengerPhone: String,
    callback: (url: String?, errorMessage: String?) -> Unit,
) {
    runCatching {
        // The key is never put in the request body; it appears only in the URL fragment built
        // below.
        val key = CryptoUtil.generateSecret()
        val iv = CryptoUtil.randomNonce()
        val encryptedDetails = CryptoUtil.encryptAesGcm(
            key,
            iv,
            ApiClient.json.encodeToString(tel).toByteArray(Charsets.UTF_8)
        )
        val payload = buildJsonObject {
            put(
                "details",
                encryptedDetails.toJsonObject(iv)
            )
            put("allowPhone", allowPhone)
            put("allowPtt", allowPTT)
            // Contact is sent only when requested and at least one field is non-blank, and its
            // values are sent untrimmed.
            if (includePassengerDetails && (passengerName.isNotBlank() || passengerPhone.isNotBlank())) {
                put(
                    "customerContact",
                    buildJsonObject {
                        put("name", passengerName)
                        put("phone", passengerPhone)
                    },
                )
            }
        }
        val response = ApiClient.postResource(
            "/dispatch-routes/${routeRecord.id}/guest-link",
            payload.toString()
        )
        val link = ApiClient.json.decodeFromString<TaxiGuestLinkResponse>(response).link
        // Both values are URI-encoded because Base64 output can contain '+', '/' and '='.
        val url = "${link.baseUrl}#code=${Uri.encode(link.token)}&key=${Uri.encode(CryptoUtil.encodeBase64(key))}"
        // Expiry and permission flags come from the server's response, not from the caller's
        // arguments.
        AppHub.mediaEvents[routeRecord.id] = TaxiGuestHandoff(
            dispatchId = routeRecord.id,
            expiresAt = link.expiresAt,
            allowPhone = link.allowPhone,
            allowPtt = link.allowPtt,
            customerContact = if (includePassengerDetails) {
                // The cached contact is trimmed, empty fields become null, and it is kept whenever
                // details were requested, even if both fields are blank.
                TaxiGuestContact(
                    passengerName.trim().takeIf { it.isNotEmpty() },
                    passengerPhone.trim().takeIf { it.isNotEmpty() },
                )
            } else {
                null
            },
        )
        url
    }.fold(
        onSuccess = { url -> callback(url, null) },
        onFailure = { error ->
            callback(null, error.message ?: "Couldn't create the customer link")
        },
    )
}
