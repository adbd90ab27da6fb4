/*
 * Runs the app's network calls to the server on the IO dispatcher and feeds each result into the
 * shared AppHub state or back to the caller. Bridge enrolment posts this phone's public key and
 * model with a token, then stores settings in the vault's preferences by bridge kind. Mail loading
 * is bracketed by begin and finish calls on the main thread. SMS and caller-ID calls turn failures
 * into an empty list or a failed Result.
 */
package app.dispatch2

import android.os.Build
import app.push.events.ApiClient
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.AuthResponse
import push.app.core.MailListResponse
import push.app.core.PhoneCallerIdVerificationStart
import push.app.core.SmsMessagesResponse
import tt.push.app.state.PhoneBridgeEnrolRequest
import tt.push.app.state.PhoneBridgeEnrolResponse

class ApiRequestCoroutine {

    /**
     * Runs on IO, and each outcome ends with either stored settings or a message set through
     * setActiveChannel.
     */
    suspend fun enrolBridge(token: String): Unit = withContext(Dispatchers.IO) {
        // Resets the message that the failure branches below set, so a successful enrolment leaves
        // it null.
        AppHub.setActiveChannel(null)
        val cleanToken: String? = token.trim()
        runCatching {
            val json = ApiClient.json
            val body = json.encodeToString(
                PhoneBridgeEnrolRequest.serializer(),
                PhoneBridgeEnrolRequest(
                    publicKey = AppHub.vault.publicId,
                    device = Build.MODEL ?: "Android phone",
                )
            )
            json.decodeFromString(
                PhoneBridgeEnrolResponse.serializer(),
                ApiClient.postWithToken("/bridge/enrol", body, cleanToken!!),
            )
        }.onSuccess { response ->
            val kind = response.kind
            val receiverUrl = response.defaultReceiverUrl
            // Radio bridges sign in as a user; receiver bridges poll a receiver URL instead
            if (kind == "radio") {
                val token = response.token
                val user = response.user
                // Returns from withContext before anything is persisted, so a partial radio
                // response leaves the stored bridge settings untouched.
                if (token == null || user == null) {
                    AppHub.setActiveChannel("Radio Bridge enrolment returned an incomplete response")
                    return@withContext
                }
                if (cleanToken == null) AppHub.vault.sharedPreferences.remove("bridge_credential")
                else AppHub.vault.sharedPreferences.putString("bridge_credential", cleanToken)
                AppHub.vault.sharedPreferences.putString("bridge_kind", "radio")
                AppHub.vault.sharedPreferences.putString("bridge_channel", response.channelId.orEmpty())
                // Clamps the timeout to 15 to 120 seconds, so a server value of 5000 is stored as
                // "15000" and 300000 as "120000".
                AppHub.vault.sharedPreferences.putString(
                    "bridge_tot_ms",
                    response.totMs.coerceIn(
                        15_000L,
                        120_000L,
                    ).toString(),
                )
                AppHub.vault.setBridgeReceiverEnabled(false)
                AppHub.vault.setBridgeMode(true)
                AppHub.statusMessage = "radio"
                AppHub.setOnline(true)
                // Hands the token and user from the enrolment response to the normal sign-in path,
                // so the radio bridge runs as an authenticated session.
                AppHub.onAppAuthenticated(AuthResponse(token, user, response.org))
            } else if (kind == "ais" || kind == "adsb") {
                if (cleanToken == null) AppHub.vault.sharedPreferences.remove("bridge_credential")
                else AppHub.vault.sharedPreferences.putString("bridge_credential", cleanToken)
                AppHub.vault.sharedPreferences.putString("bridge_kind", kind)
                // Clamps the poll interval to 5 to 120 seconds, so 1000 is stored as "5000".
                AppHub.vault.sharedPreferences.putString("bridge_poll_ms", response.pollMs.coerceIn(5_000L, 120_000L).toString())
                // A null URL removes the stored key, so an earlier receiver URL does not outlive
                // this enrolment.
                if (receiverUrl == null) AppHub.vault.sharedPreferences.remove("bridge_receiver_url")
                else AppHub.vault.sharedPreferences.putString("bridge_receiver_url", receiverUrl)
                AppHub.vault.setBridgeReceiverEnabled(false)
                AppHub.vault.setBridgeMode(true)
                AppHub.statusMessage = kind
                AppHub.receiverUrlState.value = receiverUrl
                AppHub.setVoiceMuted(false)
                AppHub.setOnline(true)
            } else {
                // Any other kind stores nothing and only sets the message.
                AppHub.setActiveChannel("This Bridge type is not supported by the app")
            }
        }.onFailure { e ->
            AppHub.setActiveChannel(e.message ?: "Could not enrol this phone as a Bridge")
        }
    }

    /**
     * Begin and finish run on Main around an IO fetch, so finishMailLoad is reached even when the
     * request fails.
     */
    suspend fun loadMailList(folderId: String?, labelId: String?): Unit = withContext(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            AppHub.beginMailLoad(folderId, labelId)
        }
        // A folder takes priority over a label, and with neither the current view value is sent.
        val queryKey = when {
            folderId != null -> "?folderId=" + folderId
            labelId != null -> "?labelId=" + labelId
            else -> "?view=" + AppHub.currentViewState.value
        }
        // Any network or decode exception becomes null, which finishMailLoad receives in place of
        // a list.
        val response = runCatching {
            ApiClient.json.decodeFromString(MailListResponse.serializer(), ApiClient.getResource("/mail/messages" + queryKey))
        }.getOrNull()
        withContext(Dispatchers.Main) {
            AppHub.finishMailLoad(response)
        }
    }

    suspend fun loadSmsMessages(numberId: String, remoteE164: String) = withContext(Dispatchers.IO) {
        runCatching {
            // Both values are URL-encoded, so a number such as "+15551234567" is sent as
            // "%2B15551234567" rather than turning the plus into a space.
            val query =
                "?numberId=" + URLEncoder.encode(numberId, "UTF-8") +
                    "&peer=" + URLEncoder.encode(remoteE164, "UTF-8")
            ApiClient.json.decodeFromString<SmsMessagesResponse>(ApiClient.getResource("/phone/sms/thread" + query)).messages
        }.getOrElse { emptyList() }
    }

    suspend fun verifyCallerId(e164: String, label: String): Result<PhoneCallerIdVerificationStart> = withContext(Dispatchers.IO) {
        runCatching {
            val body = buildJsonObject {
                put("e164", e164)
                // A blank label is left out, and any other label is trimmed, so "  Office " is
                // sent as "Office".
                if (!label.isBlank()) {
                    put("label", label.trim())
                }
            }.toString()
            ApiClient.json.decodeFromString<PhoneCallerIdVerificationStart>(
                ApiClient.postResource("/phone/caller-ids/verify", body),
            )
        }.onSuccess {
            // A refresh starts only after a decoded success, and the Result, including any
            // failure, goes back to the caller unchanged.
            AppHub.startRefresh()
        }
    }
}
