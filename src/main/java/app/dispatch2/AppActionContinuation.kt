/*
 * Runs one of many app actions as a single suspend function object, with the action picked by the
 * integer `kind` and its inputs carried in the untyped `first`, `second` and `third` slots, which
 * each branch casts to the types it expects. Network branches wrap an `ApiClient` call in
 * `runCatching`, then update shared `AppHub` state and report through a `(String?) -> Unit`
 * callback, where null means success. UI branches write their results into Compose `MutableState`
 * or `ProduceStateScope` values, moving work onto `Dispatchers.IO` or `Dispatchers.Main` with
 * `withContext`. Only kinds 11, 12, 13 and 25 read the invoke receiver. A caller must fill the
 * slots with the types the chosen kind casts to, or the cast throws `ClassCastException`.
 */
package app.dispatch2

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.core.content.ContextCompat
import geo.MapPoint
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import location.LocationProvider
import nav.HubSection
import app.push.events.ApiClient
import app.push.events.ChannelTarget
import net.HttpStatusException
import app.push.events.NoTarget
import net.PeerTarget
import net.ThreadTarget
import screens.PhoneScreens
import screens.ProductOrdering
import support.AttachmentDownloadTask
import support.UrlLauncher
import push.app.core.Channel
import push.app.core.MailMessage
import push.app.core.Message
import push.app.core.PhoneCallerIdVerification
import push.app.core.SmsThread
import push.app.core.StoreProduct
import push.app.core.Voicemail
import push.app.state.AppStore

/**
 * The suppression covers the unchecked generic casts, such as `MutableState<Boolean>`, that the
 * branches make on the slots.
 */
@Suppress("UNCHECKED_CAST")
class AppActionContinuation(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : suspend (Any?) -> Unit {

    /**
     * Each kind reads only the slots it casts. Any kind not matched below, including negative
     * values, falls through to the list-scrolling `else` branch.
     */
    override suspend fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                // For this kind, `second` holds the channel name and `third` holds the callback. A
                // failure passes the exception message straight through.
                val onDone = third as (String?) -> Unit
                val name = second as String
                runCatching {
                    ApiClient.post("/channels/join", buildJsonObject { put("name", name) }.toString())
                }.onSuccess { response ->
                    val channel = ApiClient.json.decodeFromString(AppStore.ChannelResponse.serializer(), response).channel
                    // The channel is cached by id before it is selected, so the thread selection
                    // can find it in `channelsById`.
                    AppHub.channelsById.put(channel.id, channel)
                    AppHub.selectThread(ChannelTarget(channel))
                    onDone(null)
                }.onFailure { onDone(it.message) }
            }
            1 -> {
                val onDone = third as (String?) -> Unit
                val channel = second as Channel
                runCatching {
                    // This deletes the caller's own membership through the `me` path segment.
                    ApiClient.delete("/channels/" + channel.id + "/members/me")
                }.onSuccess {
                    // The channel is dropped from both maps. The active thread is cleared only
                    // when its key matches this channel's `"c:" + id` form.
                    AppHub.channelsById.remove(channel.id)
                    AppHub.channelCache.remove(channel.id)
                    if (AppHub.currentThreadKey() == "c:" + channel.id) {
                        AppHub.activeThread.value = null
                    }
                    onDone(null)
                }.onFailure { onDone(it.message) }
            }
            2 -> {
                // The history query depends on the target type. `NoTarget` returns before any
                // request is made.
                val target = third as ThreadTarget
                val query = when (target) {
                    is ChannelTarget -> "channelId=" + target.channel.id
                    is PeerTarget -> "peerId=" + target.user.id
                    NoTarget -> return
                }
                runCatching {
                    // At most the `limit=60` messages the server returns are stored under
                    // `target.key`, replacing that thread's previous list. Failures are swallowed.
                    val response = ApiClient.get("/messages/history?" + query + "&limit=60")
                    val history = ApiClient.json.decodeFromString(AppStore.HistoryResponse.serializer(), response)
                    AppHub.historyByThread.put(target.key, history.messages)
                    // Route messages from other users are replayed into the hub.
                    val routes = history.messages.filter { it.kind == "route" && it.senderId != AppHub.meUser()?.id }
                    for (route in routes) {
                        AppHub.applyRouteMessage(route)
                    }
                }
            }
            3 -> {
                val shiftId = second as String
                val onDone = third as (String?) -> Unit
                runCatching {
                    // The trade offer is posted with an empty JSON object as its body.
                    ApiClient.post("/shifts/" + shiftId + "/trades", "{}")
                }.fold(
                    onSuccess = { onDone(null) },
                    onFailure = { error ->
                        val status = (error as? HttpStatusException)?.status
                        onDone(
                            when (status) {
                                // Errors that are not `HttpStatusException` give a null status and
                                // fall to the generic message.
                                409 -> "A trade for this shift is already in flight"
                                429 -> "Too many trade proposals \u2014 wait a moment"
                                else -> AppHub.errorMessage("Couldn't offer the trade", error)
                            }
                        )
                    }
                )
            }
            4 -> {
                // Only a `ChannelTarget` in `third` proceeds. Any other value returns without a
                // request.
                val channelId = (third as? ChannelTarget)?.channel?.id ?: return
                runCatching {
                    ApiClient.patch("/me", buildJsonObject { put("defaultChannelId", channelId) }.toString())
                }.onSuccess {
                    // Only the chosen channel stays marked as the default.
                    for ((key, channel) in AppHub.channelsById.entries) {
                        // Example: A is the default and B is chosen. A becomes `isDefault` false
                        // and B becomes true, while channels that are already correct are not
                        // rewritten.
                        if (channel.isDefault != (key == channelId)) {
                            AppHub.channelsById.put(key, channel.copy(isDefault = key == channelId))
                        }
                    }
                }
            }
            5 -> {
                // A null mode is sent as an explicit JSON null rather than being left out.
                val mode = second as String?
                val outcome = runCatching {
                    val body = buildJsonObject {
                        if (mode == null) {
                            put("mode", JsonNull)
                        } else {
                            put("mode", mode)
                        }
                    }
                    val response = ApiClient.post("/org/dispatch-mode", body.toString())
                    ApiClient.json.decodeFromString(AppStore.OrgEnvelope.serializer(), response).org
                }
                // The whole `Result` and `third` are handed to the Main-thread block, so both
                // success and failure are handled there.
                withContext(
                    Dispatchers.Main,
                    androidx.lifecycle.r_2(outcome, third, null, 14) as suspend CoroutineScope.() -> Any?
                )
            }
            6 -> {
                val messageId = second as String
                // The label list replaces the message's `labelIds`. A failure is ignored.
                val labels = third as List<String>
                runCatching {
                    ApiClient.patch(
                        "/mail/messages/" + messageId,
                        buildJsonObject { put("labelIds", JsonArray(labels.map { JsonPrimitive(it) })) }.toString()
                    )
                }
            }
            7 -> {
                val photo = second as ByteArray
                // When there is no current user, the upload still succeeds and the result holds
                // null. It then counts as saved, although no local state changes.
                val outcome = runCatching {
                    val avatarUrl = ApiClient.uploadAvatar(photo)
                    val user = AppHub.meUser()
                    if (user != null) {
                        AppHub.setMeUser(user.copy(avatarUrl = avatarUrl))
                        AppHub.updateAvatar(user.id, avatarUrl)
                        Unit
                    } else {
                        null
                    }
                }
                val failed = outcome.isFailure
                val saved = !failed
                if (failed) {
                    // The toast shows for 1800 ms and only on failure. `PhotoResultTask` then gets
                    // `third` and the `saved` flag on Main.
                    AppHub.showToast(1800L, "Couldn't set your photo")
                }
                withContext(
                    Dispatchers.Main,
                    PhotoResultTask(third, saved, null, 3) as suspend CoroutineScope.() -> Any?
                )
            }
            8 -> {
                val onDone = third as (String?) -> Unit
                // A null vehicle clears the class with an explicit JSON null.
                val vehicle = second as String?
                runCatching {
                    ApiClient.patch(
                        "/me",
                        buildJsonObject {
                            if (vehicle == null) {
                                put("vehicleClass", JsonNull)
                            } else {
                                put("vehicleClass", vehicle)
                            }
                        }.toString()
                    )
                }.onSuccess {
                    // After the server accepts it, the vehicle is stored both in the
                    // `vehicleClass` state and on a copy of the current user.
                    AppHub.vehicleClass.value = vehicle
                    AppHub.setMeUser(AppHub.meUser()?.copy(vehicleClass = vehicle))
                    onDone(null)
                }.onFailure { onDone(AppHub.errorMessage("Couldn't save your vehicle", it)) }
            }
            9 -> {
                val requestId = second as String
                val onDone = third as (String?) -> Unit
                runCatching {
                    // Withdrawing a time-off request posts the `cancelled` state to its decide
                    // endpoint.
                    ApiClient.post("/time-off/" + requestId + "/decide", "{\"state\":\"cancelled\"}")
                }.fold(
                    onSuccess = { onDone(null) },
                    onFailure = { onDone(AppHub.errorMessage("Couldn't withdraw it", it)) }
                )
            }
            10 -> {
                val tradeId = second as String
                val onDone = third as (String?) -> Unit
                runCatching {
                    // Withdrawing a trade proposal deletes it through `ApiClient.remove`.
                    ApiClient.remove("/shift-trades/" + tradeId)
                }.fold(
                    onSuccess = { onDone(null) },
                    onFailure = { onDone(AppHub.errorMessage("Couldn't withdraw the proposal", it)) }
                )
            }
            11 -> {
                val producer = receiver as ProduceStateScope<*>
                val source = second as y0.e1_2
                val state = third as MutableState<*>
                // This either suspends until the callback resumes `cont` or returns the result
                // directly when the call completes without suspending.
                suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                    x1.d_2.Z(x0.e_2(source, 0)).e(ub.j(producer, source, state, 3), cont)
                }
            }
            12 -> {
                val scope = receiver as CoroutineScope
                val block = second as x1.l1_2
                val param = third as x1.p0_2
                // The block gets the scope, the parameter and the continuation, and its return
                // value is the result of this branch.
                suspendCoroutineUninterceptedOrReturn<Any?> { cont -> block.invoke(scope, param, cont) }
            }
            13 -> {
                val producer = receiver as ProduceStateScope<Any?>
                val context = second as CoroutineContext
                val flow = third as Flow<Any?>
                // With an empty context, the flow is collected in the caller's context and no
                // `withContext` switch happens. Each emission overwrites the producer value, so
                // the state holds the latest item.
                if (context == EmptyCoroutineContext) {
                    flow.collect { producer.value = it }
                } else {
                    withContext(context) {
                        flow.collect { producer.value = it }
                    }
                }
            }
            14 -> {
                // The checkout URL is fetched on IO, and the busy flag in `second` is cleared
                // before the branch either launches the URL or sets the error text in `third`.
                val checkoutUrl = withContext(
                    Dispatchers.IO,
                    CheckoutTask(2, null, 2) as suspend CoroutineScope.() -> String?
                )
                (second as MutableState<Boolean>).value = false
                if (checkoutUrl != null) {
                    (first as UrlLauncher).launch(checkoutUrl)
                } else {
                    (third as MutableState<String?>).value = "Couldn't start the top-up \u2014 try again"
                }
            }
            15 -> {
                val products = third as MutableState<List<StoreProduct>>
                val outcome = runCatching {
                    // Only products in the `esim` category that are available are kept.
                    ApiClient.storeProducts().filter { it.category == "esim" && it.available }
                }
                // A failed fetch yields an empty list instead of leaving the previous value.
                products.value = outcome.getOrDefault(emptyList()).sortedWith(ProductOrdering(6))
            }
            16 -> {
                val state = third as MutableState<MailMessage?>
                // The message in `second` supplies the id to fetch, and the result, possibly null,
                // replaces the state in `third`.
                state.value = AppHub.fetchMail((second as MailMessage).id)
            }
            17 -> loadFolderLabel()
            18 -> {
                val state = third as MutableState<MailMessage?>
                // Here `second` is the message id as a string, and it is loaded on IO.
                state.value = withContext(
                    Dispatchers.IO,
                    MailLoadTask(3, second as String, null) as suspend CoroutineScope.() -> MailMessage?
                )
            }
            19 -> checkCallerIdVerification()
            20 -> refreshSmsThread()
            21 -> openVoicemail()
            22 -> loadLastLocation()
            23 -> loadFromContext()
            24 -> emitInteraction()
            25 -> loadAttachment(receiver)
            26 -> loadChannelMembers()
            else -> {
                // The `else` branch handles every unmatched kind, with `first` as the item list,
                // `second` as the list state and `third` as the current section.
                val items = first as List<*>
                // Keep the history list scrolled to its newest entry.
                if ((third as MutableState<*>).value as HubSection == HubSection.History && !items.isEmpty()) {
                    val listState = second as f1.b0_2
                    // The target index is the last item, `size - 1`. The non-empty check keeps it
                    // from being -1.
                    suspendCoroutineUninterceptedOrReturn<Any?> { cont -> f1.b0_2.f(listState, items.size - 1, cont) }
                }
            }
        }
    }

    /**
     * A `folder` type chooses lookup variant 0, and any other type chooses variant 1. Either way
     * the label replaces the state in `third`.
     */
    private suspend fun loadFolderLabel() {
        val path = first as String
        val label = if ((second as String) == "folder") {
            withContext(Dispatchers.IO, FileLookupTask(0, path, null) as suspend CoroutineScope.() -> String?)
        } else {
            withContext(Dispatchers.IO, FileLookupTask(1, path, null) as suspend CoroutineScope.() -> String?)
        }
        (third as MutableState<Any?>).value = label
    }

    private suspend fun checkCallerIdVerification() {
        val error = third as MutableState<String?>
        val checking = second as MutableState<String?>
        val verification = first as PhoneCallerIdVerification
        // While the request runs, the `checking` state holds the verification id and the error is
        // cleared. Both are reset when the result arrives.
        checking.value = verification.id
        error.value = null
        val outcome = AppHub.callerIdStatus(verification.id)
        checking.value = null
        // A status other than `verified` gives a message that names the number. A failure with no
        // message gets a fallback text.
        error.value = outcome.fold(
            onSuccess = {
                if (it.status != "verified") {
                    "The carrier has not confirmed " + verification.phoneNumber + " yet. Finish the verification call, then check again."
                } else {
                    null
                }
            },
            onFailure = { it.message ?: "Could not check verification." }
        )
    }

    private suspend fun refreshSmsThread() {
        // `second` works only as a gate here, since the refresh runs only when it is non-null.
        if (second != null) {
            PhoneScreens.refreshThread(first as SmsThread, third as MutableState<Any?>)
        }
    }

    private suspend fun openVoicemail() {
        // Both voicemail states are cleared before the new voicemail is opened.
        PhoneScreens.clearVoicemailState(second as MutableState<Any?>, third as MutableState<Any?>)
        AppHub.openVoicemail((first as Voicemail).id)
    }

    private suspend fun loadLastLocation() {
        val context = first as Context
        // A value of 0 is `PERMISSION_GRANTED`. The branch returns only when neither fine nor
        // coarse location is granted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
            && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0
        ) {
            return
        }
        val location: Location? = LocationProvider.lastLocation(context)
        // A null last location leaves the map point unchanged.
        if (location != null) {
            (second as MutableState<Any?>).value = MapPoint(location.latitude, location.longitude)
            x3.j.t(third as x1.x0_2, 1)
        }
    }

    private suspend fun loadFromContext() {
        val value = PhoneScreens.readValue(first as Context, second as MutableState<Any?>)
        // A null read keeps the previous value in `third`.
        if (value != null) {
            (third as MutableState<String?>).value = value
        }
    }

    private suspend fun emitInteraction() {
        (first as MutableInteractionSource).emit(second as Interaction)
        (third as DisposableHandle?)?.dispose()
    }

    /**
     * The producer receives one of three outcomes: a failure when there is no URL, the cached
     * bitmap, or whatever the download task returns.
     */
    private suspend fun loadAttachment(receiver: Any?) {
        val producer = receiver as ProduceStateScope<Any?>
        val message = third as Message
        val url = message.attachmentUrl
        producer.value = if (url == null) {
            AttachmentFailed("no attachment")
        } else {
            val cache = AppHub.attachmentCache
            // The cache is read under its own lock, keyed by message id.
            val cached = synchronized(cache) { cache.get(message.id) as Bitmap? }
            if (cached != null) {
                AttachmentReady(cached)
            } else run decode@{
                val envelope = message.envelope
                val key = Ref.ObjectRef<ByteArray>()
                // An encrypted message needs both a target for its thread key and a decrypted key.
                // Without either, the branch yields `AttachmentUndecryptable` before any download.
                if (envelope != null) {
                    val target = AppHub.targetForKey(message.threadKey) ?: return@decode AttachmentUndecryptable
                    key.element = AppHub.crypto().decrypt(target, envelope) ?: return@decode AttachmentUndecryptable
                }
                // The key is passed as a `Ref`. When the message has no envelope, its element
                // stays unset.
                withContext(
                    Dispatchers.IO,
                    AttachmentDownloadTask(url, envelope, key, message, null, 3) as suspend CoroutineScope.() -> Any?
                )
            }
        }
    }

    private suspend fun loadChannelMembers() {
        val members = third as MutableState<Set<*>?>
        // The member set for the channel in `second` replaces the state in `third`.
        members.value = AppHub.channelMembers((second as Channel).id)
    }
}
