/*
 * Turns a route into an encrypted ride offer for nearby or channel colleagues. The handler runs
 * offerRide and reports through its callback: null once posted, otherwise a reason or the
 * exception text. offerRide first asks the server for candidate devices near the destination and
 * explains an empty result. Only when there are candidates does postOffer run. It encrypts the
 * route once under a fresh key, wraps that key for each chosen recipient and stores the offer the
 * server returns in AppHub.dispatchOffers.
 */
package app.dispatch2

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import app.push.events.ApiClient
import app.push.events.CryptoUtil
import routing.selectRecipients
import push.app.core.DeviceGrant
import push.app.core.DeviceKey
import push.app.core.DispatchOfferResponse
import push.app.core.PickOfferCandidatesResponse
import push.app.core.RoutePayload
import java.util.UUID

/** Posts [payload] as a ride offer and passes [transacting] `null` once it posted, else a message to show. */
suspend fun PostDispatchOfferHandler(
    channelId: String?,
    payload: RoutePayload,
    transacting: (String?) -> Unit,
) {
    // Either branch calls transacting once; a thrown error with no message falls back to a fixed
    // line.
    runCatching { offerRide(channelId, payload) }
        .onFailure { transacting(it.message ?: "Couldn't post the job") }
        .onSuccess { notice -> transacting(notice) }
}

/** Returns a message to show in place of the confirmation, or `null` when it posted. */
private suspend fun offerRide(channelId: String?, payload: RoutePayload): String? {
    // True only when the channel is known locally and flags designated drivers; an unknown channel
    // id counts as not in-channel but is still sent below.
    val inChannel = channelId != null && AppHub.channelsById[channelId]?.hasDesignatedDrivers == true
    val body = buildJsonObject {
        put("lat", payload.destLat)
        put("lon", payload.destLon)
        // Designated-driver channels ask for up to 10 candidates, all other cases 5.
        put("limit", if (inChannel) 10 else 5)
        if (channelId != null) put("channelId", channelId)
    }.toString()
    val time = ApiClient.postResource("/dispatch-offers/candidates", body)
    val messages = ApiClient.json.decodeFromString(PickOfferCandidatesResponse.serializer(), time)

    // No candidates: say why.
    if (messages.candidates.isEmpty()) {
        // Order matters: the self-only case must come before the general in-channel message, and
        // busyCount is consulted only outside any channel.
        return when {
            inChannel && messages.onlySelfDesignated ->
                "You are the only designated driver in this channel, and a ride cannot be offered to yourself. Add another driver to the channel."
            inChannel -> "No designated drivers are available in this channel"
            channelId != null -> "Nobody else is in this channel yet"
            messages.busyCount > 0 -> "Everyone nearby is already on a job"
            else -> "No colleague has a fresh position right now"
        }
    }

    val candidateDevices = messages.candidates.map { DeviceKey(it.deviceId, it.devicePublicKey) }
    postOffer(candidateDevices, messages, payload, channelId)
    // Null tells the handler that the offer went out.
    return null
}

/** Encrypts [payload] for the chosen recipients, posts the offer and remembers it in [AppHub.dispatchOffers]. */
private suspend fun postOffer(
    candidateDevices: List<DeviceKey>,
    candidates: PickOfferCandidatesResponse,
    payload: RoutePayload,
    channelId: String?,
) {
    // Every admin's own devices receive the offer too.
    val adminDevices = AppHub.contacts.values
        .filter { it.orgRole == "admin" }
        .flatMap { it.devices }
    // Recipients come from the candidates, admins' devices and the user's own devices, with the
    // channel and whether an account is paired feeding the choice.
    val allowed = selectRecipients(
        candidateDevices,
        adminDevices,
        AppHub.currentUser?.devices ?: emptyList(),
        channelId,
        AppHub.pairedAccount() != null,
    )

    // End-to-end encrypted body; the symmetric key is wrapped for each recipient.
    val symmetricKey = CryptoUtil.generateSecret()
    val bodyNonce = CryptoUtil.randomNonce()
    val b = ApiClient.json.encodeToString(RoutePayload.serializer(), payload).toByteArray(Charsets.UTF_8)
    val ciphertext = CryptoUtil.encryptAesGcm(symmetricKey, bodyNonce, b)
    // Only the symmetric key is wrapped per device, so every recipient shares one ciphertext and
    // each grant lets one device open it.
    val receipts = CryptoUtil.wrapForDevices(symmetricKey, allowed)

    val body = buildJsonObject {
        put("body", CryptoUtil.encodeBase64(ciphertext))
        putJsonObject("envelope") {
            put("nonce", CryptoUtil.encodeBase64(bodyNonce))
            putJsonArray("keys") { receipts.forEach { add(ApiClient.json.encodeToJsonElement(DeviceGrant.serializer(), it)) } }
        }
        // The offer lapses after 90 seconds, and each call makes a new random clientRequestId.
        put("expiresInSec", 90)
        put("clientRequestId", UUID.randomUUID().toString())
        if (channelId != null) put("channelId", channelId)
        // Lists every candidate the server returned, not the selected recipients.
        putJsonArray("candidates") {
            for (pick in candidates.candidates) add(pick.deviceId)
        }
    }.toString()

    val response = ApiClient.postResource("/dispatch-offers", body)
    val offer = ApiClient.json.decodeFromString(DispatchOfferResponse.serializer(), response).offer
    // Keyed by the server-assigned offer id, so a repeated id replaces the stored entry.
    AppHub.dispatchOffers[offer.id] = offer
}
