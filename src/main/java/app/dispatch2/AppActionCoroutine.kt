/*
 * Suspend helpers that send channel, dispatch-offer, photo and mail actions to the API, reading
 * shared state from AppHub (the current user, the vault, the channel map). Each one runs its
 * network work inside runCatching, so a failure never escapes as an exception. Instead it ends as
 * a silent return, a callback message, a status snooze or a success flag.
 */
package app.dispatch2

import android.net.Uri
import android.util.Log
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.push.events.ApiClient
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.CryptoUtil
import app.push.events.DmTarget
import app.push.events.NoTarget
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferResponse
import push.app.core.MailMessage
import tt.push.app.state.AppStore

suspend fun resealChannelKeys(channelId: String) {
    val channel = AppHub.channelsById.get(channelId) ?: return
    // Only an encrypted channel whose key this device holds can be re-sealed. Otherwise there is
    // nothing to wrap.
    if (!channel.isEncrypted || AppHub.vault.channelKey(channel) == null) return
    runCatching {
        val members = ApiClient.json
            .decodeFromString(AppStore.KeyHealResponse.serializer(), ApiClient.getResource("/channels/$channelId/members"))
            .members
        // Wrap the channel key for each listed device of the other members
        val arr = buildJsonArray {
            for (member in members) {
                // The current user's own entry is skipped. If no user is signed in, no member is
                // skipped.
                if (member.id == AppHub.currentUser?.id) continue
                for (deviceId in member.missingKeyDeviceIds) {
                    // A device with no matching SPKI, or a key that fails to wrap, is dropped on
                    // its own without failing the other grants.
                    val spki = member.devices.firstOrNull { it.deviceId == deviceId }?.spki ?: continue
                    val wrappedKey = AppHub.vault.wrapChannelKey(channel, spki) ?: continue
                    add(buildJsonObject {
                        put("deviceId", deviceId)
                        put("wrappedKey", wrappedKey)
                    })
                }
            }
        }
        // runCatching is inline, so this return leaves the whole function and no empty POST is
        // sent.
        if (arr.isEmpty()) return
        val body = buildJsonObject { put("grants", arr) }
        ApiClient.postResource("/channels/$channelId/keys", body.toString())
        Log.i("pushtt", "re-sealed ${arr.size} channel key grant(s)")
    }
}

/**
 * The callback gets null on success, and otherwise the error message or a fixed fallback text.
 */
suspend fun fetchFareQuote(offer: DispatchOffer, priceCents: Int, callback: (String?) -> Unit) {
    runCatching {
        ApiClient.json.decodeFromString(DispatchOfferResponse.serializer(), ApiClient.postResource(
            "/dispatch-offers/${offer.id}/fare/quote",
            buildJsonObject { put("priceCents", priceCents) }.toString()
        )).offer
    }.fold(
        onSuccess = { quoted ->
            AppHub.channelNameMap.put(quoted.id, quoted)
            callback.invoke(null)
        },
        onFailure = { error -> callback.invoke(error.message ?: "Couldn't send the quote") }
    )
}

suspend fun sendPhoto(target: ConnectionTarget, uri: Uri) {
    if (target == NoTarget) return
    runCatching {
        val vault = AppHub.vault
        // The !! throws when no user is set. runCatching catches that, and the user is told
        // through the snooze message.
        val cell = vault.buildPayload(target, AppHub.currentUser!!)
        // This return is non-local and leaves sendPhoto, so an available target never gets an
        // unencrypted photo.
        if (target.isAvailable && cell == null) {
            AppHub.postStatus(1800L, "No encryption key for this conversation — photo not sent")
            return
        }
        val bytes = withContext(Dispatchers.IO) { app.push.events.PhotoUploads.loadJpegPayload(AppHub.appContext(), uri) }
        // A nonce exists only when a payload key exists. Otherwise the raw JPEG bytes are uploaded
        // and no envelope is added.
        val nonce = cell?.let { CryptoUtil.randomNonce() }
        val body = if (cell != null && nonce != null) CryptoUtil.encryptAesGcm(
            cell.keyBytes(),
            nonce,
            bytes.data
        ) else bytes.data
        val md = buildJsonObject {
            put("kind", "image")
            put("mime", "image/jpeg")
            when (target) {
                is ChannelTarget -> put("channelId", target.channel.id)
                is DmTarget -> put("peerId", target.user.id)
                // Returning here leaves sendPhoto, because buildJsonObject is inline, so nothing
                // is uploaded.
                NoTarget -> return
            }
            if (nonce != null) {
                putJsonObject("envelope", EnvelopeBuilder(target, nonce, cell))
            }
        }
        ApiClient.uploadMessageMedia(md.toString(), "photo.jpg", body)
    }.onFailure { error ->
        AppHub.snoozeThirtyMinutes("Couldn't send that photo — ${error.message}")
    }
}

suspend fun applyMailChanges(starred: Boolean?, state: String?, messageId: String, m: MailMessage, i: Int) {
    val bd = buildJsonObject {
        // Only non-null fields are sent. When both are null the body is {}.
        if (starred != null) put("starred", JsonPrimitive(starred))
        if (state != null) put("state", JsonPrimitive(state))
    }
    // Any exception from the PATCH becomes false instead of propagating.
    val invoke = runCatching { ApiClient.patchResource("/mail/messages/$messageId", bd.toString()) }.isSuccess
    // The local message is updated on the main thread with the PATCH result, and the route sync
    // starts only after that.
    withContext(Dispatchers.Main) {
        upsertMailMessage(invoke, m, i, messageId)
    }
    AppHub.launchRouteSync()
}
