package app.dispatch2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.push.events.ApiClient
import app.ui.PlanOffer
import app.ui.planFeatures
import app.push.events.CryptoUtil
import app.push.events.DispatchOfferEvent
import app.push.events.DispatchOfferUpdate
import app.push.events.DispatchUpdate
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import push.app.core.AuthResponse
import push.app.core.Org
import push.app.core.PublicUser
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateMapOf
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.DmTarget
import app.push.events.NoTarget
import push.app.core.Channel
import push.app.core.Message
import tt.push.app.voice.TalkAttempt
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import app.push.events.RealtimeSocketClient
import app.push.events.StreamEvent
import app.push.events.AuthRefused
import app.push.events.CellChanged
import app.push.events.ChannelJoined
import app.push.events.ChannelRemoved
import app.push.events.ChannelState
import app.push.events.ChannelUpdate
import app.push.events.EmptyStreamEvent
import app.push.events.FormData
import app.push.events.MessageDeleted
import app.push.events.NewMessageEvent
import app.data.StatusSettings
import app.push.events.Presence
import app.push.events.ReadState
import app.push.service.ForwardingPhase
import app.push.service.ForwardingStatus
import app.push.events.Ready
import app.push.events.ServerError
import app.push.events.StreamEnd
import app.push.events.StreamStart
import app.push.events.UserProfile
import app.push.events.BridgeManager
import app.push.events.HttpError
import app.push.events.AudioFrame
import app.push.events.TalkBusy
import app.push.events.TalkGrant
import app.push.events.TalkRevoked
import app.push.events.MessageKey
import app.ui.ErrorEvent
import app.ui.ProgressEvent
import app.ui.SaveEvent

/**
 * The app's central state: the signed-in session and organisation, the status line the screens show,
 * and the scope that the app's tasks run on. PushApp initialises it before anything else.
 */
object AppHub {
    lateinit var app: Application
        private set

    /** Main-thread scope of the app's own tasks; a failed task does not cancel the others. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var isForeground = false

    var org: Org? by mutableStateOf(null)

    /** Voice is on unless the app runs as an ADS-B or AIS receiver ([statusMessage] names the mode). */
    var isVoiceEnabled = true

    /** The receiver mode: "adsb", "ais" or null. */
    var statusMessage: String? by mutableStateOf(null)

    /** The short message the screens show at the bottom, and how long it stays. */
    val status = mutableStateOf<String?>(null)

    /** Peer or mini-app that a launch intent asked to open. */
    val lastPeer = MutableLiveData<String>()

    /** Conversation card that a launch intent asked to open. */
    val deviceGrants = MutableLiveData<String>()

    /** A message an action raises that needs an account (e.g. "Adding a contact needs an account.") and whether it shows. */
    @JvmField val flagFlow = mutableStateOf<Any?>(null)
    @JvmField val activeConvo = mutableStateOf<Any?>(false)

    /** The sign-in form's error line (null hides it). */
    val formError = mutableStateOf<String?>(null)

    @JvmStatic
    fun init(app: Application) {
        this.app = app
        // A session kept from the last run signs in again and reconnects the socket.
        restoreSession()
    }

    /** Shows [text] as the status line for [millis] ms, unless a newer status replaces it. */
    @JvmStatic
    fun postStatus(millis: Long, text: String) {
        status.value = text
        scope.launch {
            delay(millis)
            if (status.value == text) status.value = null
        }
    }

    @JvmStatic
    fun setActiveChannel(error: String?) {
        formError.value = error
    }

    /** On a phone enrolled as a radio Bridge and signed in, starts the Bridge (its screen shows from then on). */
    fun startBridgeIfReady() {
        if (!isBridge() || bridgeSource() != "radio" || !isLoggedIn()) return
        statusMessage = "radio"
        control.AppController.startBridge(app)
    }

    // --- backend ---

    /** The signed-in user; null while signed out. */
    var currentUser: PublicUser? by mutableStateOf(null)

    /** True while a session token and its user are held. */
    @JvmStatic
    fun isLoggedIn(): Boolean = currentUser != null && ApiClient.authToken != null

    /** Gateway address from the sign-in form, applied by [discoverServer]; blank keeps the current server. */
    private var pendingGateway: String = ""

    private var deviceVault: DeviceVault? = null

    private fun prefs(): SharedPreferences = app.getSharedPreferences("pushtt", Context.MODE_PRIVATE)

    /** A blank gateway (the current server) or an https address; the form sends nothing otherwise. */
    @JvmStatic
    fun isValidGateway(text: String): Boolean {
        val trimmed = text.trim()
        val valid = trimmed.isEmpty() || trimmed.toHttpUrlOrNull()?.scheme == "https"
        if (valid) pendingGateway = trimmed
        return valid
    }

    /** Points the API client at the gateway the form gave (kept as "api_base_url"), else the stored one. */
    suspend fun discoverServer() {
        val gateway = pendingGateway.ifEmpty { prefs().getString("api_base_url", null).orEmpty() }
        if (gateway.isNotEmpty() && ApiClient.setBaseUrl(gateway)) {
            prefs().edit().putString("api_base_url", ApiClient.baseUrl).apply()
        }
    }

    /** Takes a sign-in answer: the session token, the user and the org, kept for the next start. */
    @JvmStatic
    fun onAppAuthenticated(auth: AuthResponse) {
        ApiClient.authToken = auth.token
        currentUser = auth.user
        org = auth.org
        formError.value = null
        prefs().edit()
            .putString("session_token", auth.token)
            .putString("session_auth", ApiClient.json.encodeToString(AuthResponse.serializer(), auth))
            .apply()
        connectSocket()
    }

    /** Restores the session kept by [onAppAuthenticated]; false when there is none. */
    @JvmStatic
    fun restoreSession(): Boolean {
        val saved = prefs().getString("session_auth", null) ?: return false
        val auth = runCatching { ApiClient.json.decodeFromString(AuthResponse.serializer(), saved) }.getOrNull()
            ?: return false
        ApiClient.authToken = auth.token
        currentUser = auth.user
        org = auth.org
        connectSocket()
        return true
    }

    /** Ends the session here: token, user, org and the kept copy. */
    @JvmStatic
    fun signOut() {
        disconnectSocket()
        ApiClient.authToken = null
        currentUser = null
        org = null
        // The next user starts with no conversation open and none of these messages.
        selectThread(null)
        messages.clear()
        lastMessages.clear()
        unreadCounts.clear()
        channelsById.clear()
        dispatchRoutes.clear()
        channelNameMap.clear()
        dispatchOffers.clear()
        emergencies.clear()
        clearMail()
        tt.push.app.voice.PhoneCall.clear()
        video.VideoHub.isReceivingVideo = true
        status.value = null
        prefs().edit().remove("session_token").remove("session_auth").remove("lastSyncAt").apply()
    }

    /** This device's key store, made on first use. */
    @JvmStatic
    fun maybeVault(): DeviceVault = deviceVault ?: DeviceVault(prefs()).also { deviceVault = it }

    // --- voice ---

    /** True while the location policy wants location sharing and the app lacks location access. */
    val busyState = mutableStateOf(false)

    /** Whether a one-to-one call is ringing or running; the call screens set it. */
    @Volatile var inCall = false

    @JvmStatic
    fun isInCall(): Boolean = inCall

    /** The channels the user can talk on, by id, in the order the server listed them. */
    val channelsById = ChannelDirectory()

    class ChannelDirectory : LinkedHashMap<String, Channel>() {
        // Bumped on each change, so screens reading [channels] follow the directory.
        private val version = androidx.compose.runtime.mutableIntStateOf(0)
        val channels: List<Channel> get() = version.intValue.let { values.toList() }
        override fun put(key: String, value: Channel): Channel? = super.put(key, value).also { version.intValue++ }
        override fun remove(key: String): Channel? = super.remove(key).also { version.intValue++ }
        override fun clear() = super.clear().also { version.intValue++ }
    }

    /** Users met in conversations and directories, by id. */
    val usersById = java.util.concurrent.ConcurrentHashMap<String, PublicUser>()

    /** The conversation the user has open ("c:<channel id>", "d:<user id>" or "echo"), or null. */
    @Volatile var selectedConvoKey: String? = null

    /** The key of the conversation selected in the app, which the PTT button talks on first. */
    @JvmStatic
    fun getDeviceId(): String? = selectedConvoKey

    /** The target behind a conversation key, or null when that channel or user is not known (yet). */
    @JvmStatic
    fun resolveConvoTarget(key: String): ConnectionTarget? = when {
        key == "echo" -> NoTarget
        key.startsWith("c:") -> channelsById[key.substring(2)]?.let { ChannelTarget(it) }
        key.startsWith("d:") -> usersById[key.substring(2)]?.let { DmTarget(it) }
        else -> null
    }

    /** Latest message per conversation key, which orders the recent conversations. */
    val lastMessages = java.util.concurrent.ConcurrentHashMap<String, Message>()

    /** Unread messages per conversation key. */
    val unreadCounts = java.util.concurrent.ConcurrentHashMap<String, Int>()

    /** Conversations with a known target, the most recent message first. */
    internal fun buildRecentEntries(): List<RecentEntry> =
        lastMessages.entries
            .mapNotNull { (key, last) ->
                resolveConvoTarget(key)?.let { RecentEntry(it, last, unreadCounts[key] ?: 0) }
            }
            .sortedByDescending { it.last?.createdAt }

    /** Whether the realtime connection is up, so talk requests can reach the server. */
    val talkAllowed = mutableStateOf(false)

    @JvmStatic
    fun isTalkAllowed(): Boolean = talkAllowed.value

    /** Conversation key to the name of the user whose stream is playing there. */
    val activeStreamNames = mutableStateMapOf<String, String>()

    /** Conversation keys whose encryption key this device holds. */
    val talkKeys: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** Whether this device holds the key to talk to [target]; the echo test needs none. */
    @JvmStatic
    fun canTalkTo(target: ConnectionTarget): Boolean = target == NoTarget || target.key in talkKeys

    /** Shows a short message to the user in the status line. */
    @JvmStatic
    fun snoozeThirtyMinutes(message: String?) {
        if (message != null) postStatus(2500, message)
    }

    /** Last avatar id seen per user id, for users whose record lacks one. */
    val bubbleEvents = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** The 32 avatars used last (LruMap, kind 0), read and written under its lock. */
    private val avatarBitmaps = LruMap(16, 0.75f, true, 0)

    /** The avatar [avatarId] of [userId] if it has been loaded, else null. */
    @JvmStatic
    fun getCachedBitmap(userId: String, avatarId: String): Bitmap? = synchronized(avatarBitmaps) { avatarBitmaps["$userId/$avatarId"] as Bitmap? }

    @JvmStatic
    fun cacheBitmap(userId: String, avatarId: String, bitmap: Bitmap) {
        synchronized(avatarBitmaps) { avatarBitmaps["$userId/$avatarId"] = bitmap }
    }

    /** Talk attempts the app started and that have not ended yet. */
    val talkAttempts = TalkAttempts()

    class TalkAttempts {
        private val next = java.util.concurrent.atomic.AtomicLong(0)
        private val active: MutableSet<Long> = java.util.concurrent.ConcurrentHashMap.newKeySet()
        private val targets = java.util.concurrent.ConcurrentHashMap<Long, ConnectionTarget>()

        fun begin(target: ConnectionTarget): TalkAttempt {
            val id = next.incrementAndGet()
            active += id
            targets[id] = target
            return TalkAttempt.box_impl(id)
        }

        /** Active until stopped, or until the voice path stops talking on its own (refused, busy, revoked). */
        fun isActive(attempt: TalkAttempt): Boolean {
            if (attempt.id !in active) return false
            if (talkEngine?.talking == true) return true
            end(attempt)
            return false
        }

        /** Ends [attempt]; false when it had already ended. */
        fun end(attempt: TalkAttempt): Boolean {
            targets.remove(attempt.id)
            return active.remove(attempt.id)
        }

        fun target(attempt: TalkAttempt): ConnectionTarget? = targets[attempt.id]
    }

    @JvmStatic
    fun isTalkAttemptActive(attempt: TalkAttempt): Boolean = talkAttempts.isActive(attempt)

    /**
     * Starts talking on [target] through [talkEngine]; returns the attempt, or null (with a status
     * message) when talk cannot start.
     */
    @JvmStatic
    fun startTalk(target: ConnectionTarget): TalkAttempt? {
        val engine = talkEngine
        if (engine == null) {
            postStatus(1800, "Voice isn't ready yet")
            return null
        }
        if (!engine.start(target)) return null
        return talkAttempts.begin(target)
    }

    @JvmStatic
    fun startTalkAttempt(target: ConnectionTarget): TalkAttempt? = startTalk(target)

    /** Stops [attempt] if it is still the one talking. */
    @JvmStatic
    fun stopTalkAttempt(attempt: TalkAttempt) {
        if (talkAttempts.end(attempt)) talkEngine?.stop()
    }

    /** The voice path that carries talk: it starts on a target, says whether it is talking, and stops. */
    interface TalkEngine {
        fun start(target: ConnectionTarget): Boolean
        val talking: Boolean
        fun stop()
    }

    /** Set once the voice engine runs (after sign-in). */
    @Volatile var talkEngine: TalkEngine? = null

    /** Sends an emergency alert to [target]'s channel; [activate] raises it at once. */
    suspend fun sendEmergencyAlert(target: ChannelTarget, activate: Boolean) {
        val body = buildJsonObject { put("activate", activate) }.toString()
        runCatching { ApiClient.postResource("/emergency/${target.key}", body) }
            .onSuccess { postStatus(2500, "Emergency alert sent to ${target.title}") }
            .onFailure { postStatus(2500, "Couldn't send the emergency alert \u2014 ${it.message}") }
    }
    // --- dispatch ---

    /** Bumped by [startRefresh]: the screens that show server lists load them again when it changes. */
    val refreshTick = mutableStateOf(0)

    /** Asks the screens showing server data (numbers, caller ids, org lists) to load it again. */
    @JvmStatic
    fun startRefresh() {
        refreshTick.value = refreshTick.value + 1
    }

    /** This user's contacts as the server lists them, by user id. */
    val contacts = androidx.compose.runtime.mutableStateMapOf<String, push.app.core.Contact>()

    /** Loads the contacts (GET /contacts) into [contacts]; a failed load keeps the old list. */
    suspend fun syncContacts() {
        val loaded = runCatching {
            ApiClient.json.decodeFromString(
                tt.push.app.state.ContactsResponse.serializer(),
                ApiClient.getResource("/contacts"),
            ).contacts
        }.getOrNull() ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            contacts.clear()
            loaded.forEach { contacts[it.id] = it }
        }
        loaded.forEach { usersById[it.id] = it.toPublicUser() }
    }

    /** Starts [syncContacts] on the app's scope. */
    @JvmStatic
    fun launchContactsSync() {
        scope.launch { syncContacts() }
    }

    /** Id of the newest in-app notice; a timer clears [currentUserIdState] only while its id is still this. */
    @Volatile var nextNotifyId = 0

    /** The user whose notice is showing, or null. */
    val currentUserIdState = mutableStateOf<String?>(null)

    /** This device as the sign-in calls send it: its key is the device vault's public key. */
    class DeviceProfile(val deviceKey: String) {
        val deviceId: String get() = deviceKey
    }

    @JvmStatic
    fun deviceProfile(): DeviceProfile = DeviceProfile(maybeVault().publicKey)

    @JvmStatic
    fun localDevice(): DeviceProfile = deviceProfile()

    /** The mail list shown: the messages of the open view, folder, label or search. */
    val conversations = androidx.compose.runtime.mutableStateListOf<push.app.core.MailMessage>()

    /** True while a mail list loads. */
    val mailSyncing = mutableStateOf(false)

    @JvmStatic
    fun setSyncing(syncing: Boolean) {
        mailSyncing.value = syncing
    }

    /** Unread mail count, shown on the mail badge. */
    val mailUnread = mutableStateOf(0)

    @JvmStatic
    fun setBadgeCount(count: Int) {
        mailUnread.value = count
    }

    /** The mail view shown ("inbox", "sent", ...). */
    val currentViewState = mutableStateOf("inbox")

    /** The mail folder open, or null. */
    @Volatile var displayName: String? = null

    /** The mail label open, or null. */
    val dispatchRouteState = mutableStateOf<String?>(null)

    /** The mail search text and the unread-only filter. */
    val mailSearch = mutableStateOf("")
    val mailUnreadOnly = mutableStateOf(false)

    /** True while the user pulled the mail list to refresh. */
    val mailRefreshing = mutableStateOf(false)

    /** Sequence number of the newest mail load; an older load's answer is dropped. */
    @Volatile var mailLoadSeq = 0

    fun beginMailLoad(view: String) {
        currentViewState.value = view
        setSyncing(true)
    }

    /** Takes the answer of mail load [seq] (null when it failed), unless a newer load started since. */
    fun finishMailLoad(seq: Int, response: push.app.core.MailListResponse?) {
        if (seq != mailLoadSeq) return
        syncMailList(response)
        mailRefreshing.value = false
    }

    /** Loads the user's channels (GET /channels) into [channelsById], in the server's order; a failed load keeps them. */
    suspend fun syncChannels() {
        val loaded = runCatching {
            ApiClient.json.decodeFromString(
                tt.push.app.state.ChannelsResponse.serializer(),
                ApiClient.getResource("/channels"),
            ).channels
        }.getOrNull() ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            channelsById.clear()
            loaded.forEach { channelsById[it.id] = it }
        }
    }

    /** The application context, for code that has none of its own. */
    val appContext: Context
        @JvmStatic get() = app

    fun appContext(): Context = app

    /** Unread mail per folder, as the server last reported it; null until loaded. */
    @JvmField val mailCounts = mutableStateOf<push.app.core.MailCounts?>(null)

    /** Dispatch offers sent to this user (as a driver), by offer id. */
    val channelNameMap = androidx.compose.runtime.mutableStateMapOf<String, push.app.core.DispatchOffer>()

    /** Ids of the offers this user has answered; their notices are not shown again. */
    val contactNameMap = java.util.concurrent.ConcurrentHashMap<String, Unit>()

    /** Offers this user (as a dispatcher) has posted, by offer id. */
    val dispatchOffers = androidx.compose.runtime.mutableStateMapOf<String, push.app.core.DispatchOffer>()

    /** The dispatch routes this user takes part in, by route id. */
    val dispatchRoutes = androidx.compose.runtime.mutableStateMapOf<String, push.app.core.DispatchRouteRecord>()

    /** Keeps [route] as the newest state of its dispatch route. */
    @JvmStatic
    fun onRouteUpdated(route: push.app.core.DispatchRouteRecord) {
        dispatchRoutes[route.id] = route
    }

    /** Loads the mail view shown again (after a message was starred, filed or moved), in the background. */
    @JvmStatic
    fun launchRouteSync() {
        scope.launch { fetchMailList(currentViewState.value) }
    }

    /** Avatar cache keys whose fetch failed or gave no image (the last 64, LruMap kind 1); they are not fetched again. */
    val bannerStyle = LruMap(16, 0.75f, true, 1)

    /** Fetched avatars by cache key ("<user id>/<avatar id>"), the same cache as [getCachedBitmap]. */
    val chipStyle: MutableMap<Any?, Any?> get() = avatarBitmaps

    /** The open QR assist requests the user can take, as last loaded. */
    val assistRequests = androidx.compose.runtime.mutableStateListOf<push.app.core.QrAssistRequest>()

    /** Puts the server's newer copy of a QR assist request in place of the one shown. */
    @JvmStatic
    fun updateQrRequest(updated: push.app.core.QrAssistRequest) {
        val index = assistRequests.indexOfFirst { it.id == updated.id }
        if (index >= 0) assistRequests[index] = updated
    }

    /** Reloads what the hub holds from the server: channels and contacts, and asks the screens to reload theirs. */
    suspend fun refreshAll() {
        syncChannels()
        syncContacts()
        kotlinx.coroutines.withContext(Dispatchers.Main) { startRefresh() }
    }

    /** The vehicle classes a channel offers, by channel id, as last loaded. */
    val contactsCache = androidx.compose.runtime.mutableStateMapOf<String, List<String>>()

    // --- socket ---

    /** The realtime socket client of the signed-in session; null while signed out. */
    @JvmField @Volatile var activeSession: RealtimeSocketClient? = null

    @JvmStatic
    fun hasActiveSession(): Boolean = activeSession != null

    /** Whether the realtime connection is up (a ready arrived and no close since). */
    val connectionHealth get() = talkAllowed

    /** Channel id to whether this user is connected to the channel's talk group. */
    val connectedChannels = mutableStateMapOf<String, Boolean>()

    /** Stream id to the conversation key whose [activeStreamNames] entry it made. */
    private val streamKeys = java.util.concurrent.ConcurrentHashMap<Int, String>()

    /**
     * Connects the realtime socket to [ApiClient.baseUrl] + "/ws" with the session token (after
     * sign-in and on start with a restored session); the client reconnects by itself after drops.
     */
    @JvmStatic
    fun connectSocket() {
        if (ApiClient.authToken == null) return
        val client = activeSession ?: RealtimeSocketClient(::deliverSocketEvent).also { activeSession = it }
        client.connect()
    }

    private val mainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

    /** The client reports closes and refusals on the socket's thread; the state changes run on the main thread. */
    private fun deliverSocketEvent(event: StreamEvent) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) onSocketEvent(event)
        else mainHandler.post { onSocketEvent(event) }
    }

    /** Closes the realtime socket (sign-out); no reconnect follows. */
    @JvmStatic
    fun disconnectSocket() {
        val client = activeSession ?: return
        activeSession = null
        client.disconnect()
        talkAllowed.value = false
        connectedChannels.clear()
        activeStreamNames.clear()
        streamKeys.clear()
    }

    /** Opens a fresh socket session now (the old one, if any, is closed first). */
    @JvmStatic
    fun reconnectAll() {
        connectSocket()
    }

    /** Connects to (or marks as left) the talk group of [channel]. */
    @JvmStatic
    fun setChannelConnected(channel: Channel, connected: Boolean) {
        val client = activeSession
        if (connected) {
            client?.joinChannel(channel.id)
        } else {
            client?.subscribedChannels?.remove(channel.id)
            connectedChannels[channel.id] = false
        }
    }

    /** The conversation key of [message] as this user sees it: the channel, or the other party of a DM. */
    private fun convoKeyOf(message: Message): String = when {
        message.channelId != null -> "c:${message.channelId}"
        message.senderId == currentUser?.id -> "d:${message.peerId}"
        else -> "d:${message.senderId}"
    }

    /** The open emergencies of the user's channels, as the socket raised, acknowledged and cleared them. */
    val emergencies = androidx.compose.runtime.mutableStateListOf<push.app.core.Emergency>()

    /** Acknowledges the open emergency [id] (POST /emergency/{id}/ack); a failure shows on the status line. */
    @JvmStatic
    fun acceptEmergency(id: String) {
        scope.launch { apiActionCoroutine(1, id) }
    }

    /** Resolves (clears) the open emergency [id] (POST /emergency/{id}/clear); a failure shows on the status line. */
    @JvmStatic
    fun resolveEmergency(id: String) {
        scope.launch { apiActionCoroutine(2, id) }
    }

    /** Applies one server event to the app's state; the client delivers them on the main thread. */
    @JvmStatic
    fun onSocketEvent(event: StreamEvent) {
        when (event) {
            is Ready -> {
                currentUser = event.self
                org = event.org
                channelsById.clear()
                for (channel in event.channels) channelsById[channel.id] = channel
                for (contact in event.contacts) usersById[contact.id] = contact.toPublicUser()
                usersById[event.self.id] = event.self
                talkAllowed.value = true
                // Channels joined before a drop are joined again on the new session.
                activeSession?.let { client -> for (id in client.subscribedChannels) client.joinChannel(id) }
                // The presence subscription follows the contacts the ready listed.
                activeSession?.updatePresenceUserIds(ArrayList(event.contacts.map { it.id }))
                // The messages missed while away (after the last one seen here) come in; a first sign-in starts the cursor now.
                prefs().getString("lastSyncAt", null)?.let { since -> scope.launch { syncBackfill(since) } }
                    ?: prefs().edit().putString("lastSyncAt", java.time.Instant.now().toString()).apply()
            }
            is AuthRefused -> {
                disconnectSocket()
                signOut()
                postStatus(2500, "Signed out \u2014 the server refused this session")
            }
            EmptyStreamEvent -> {
                talkAllowed.value = false
                connectedChannels.clear()
                activeStreamNames.clear()
                streamKeys.clear()
            }
            is CellChanged ->
                prefs().edit().putString("api_base_url", event.baseUrl).apply()
            is NewMessageEvent -> {
                val message = event.message
                val key = convoKeyOf(message)
                lastMessages[key] = message
                addMessage(key, message)
                prefs().edit().putString("lastSyncAt", message.createdAt).apply()
                if (event.live && message.senderId != currentUser?.id && key != selectedConvoKey) {
                    unreadCounts[key] = (unreadCounts[key] ?: 0) + 1
                }
            }
            is MessageDeleted -> {
                val key = lastMessages.entries.firstOrNull { it.value.id == event.messageId }?.key
                if (key != null) {
                    lastMessages[key] = lastMessages.getValue(key).copy(deletedAt = event.at, deletedBy = event.deletedBy)
                }
                for ((convo, list) in messages.toList()) {
                    if (list.any { it.id == event.messageId }) {
                        messages[convo] = list.map { if (it.id == event.messageId) it.copy(deletedAt = event.at, deletedBy = event.deletedBy) else it }
                    }
                }
            }
            is ReadState -> {
                // A read state for this user's own conversation clears its unread count.
                event.channelId?.let { unreadCounts.remove("c:$it") }
                event.peerId?.let { unreadCounts.remove("d:$it") }
            }
            is ChannelJoined -> channelsById[event.channel.id] = event.channel
            is ChannelUpdate -> channelsById[event.channelId]?.let { old ->
                channelsById[event.channelId] = old.copy(
                    name = event.name,
                    description = event.description,
                    quickConnect = event.quickConnect ?: old.quickConnect,
                    p2pDispatch = event.p2pDispatch ?: old.p2pDispatch,
                    p2pTaxi = event.p2pTaxi ?: old.p2pTaxi,
                    taxiFareMode = event.taxiFareMode ?: old.taxiFareMode,
                    taxiFareCurrency = event.taxiFareCurrency ?: old.taxiFareCurrency,
                    taxiCounterOffers = event.taxiCounterOffers ?: old.taxiCounterOffers,
                )
            }
            is ChannelRemoved -> {
                channelsById.remove(event.channelId)
                connectedChannels.remove(event.channelId)
                activeSession?.subscribedChannels?.remove(event.channelId)
                if (selectedConvoKey == "c:${event.channelId}") selectedConvoKey = null
            }
            is ChannelState -> {
                connectedChannels[event.channelId] = currentUser?.id in event.connectedUserIds
                channelsById[event.channelId]?.let { old ->
                    channelsById[event.channelId] = old.copy(connectedCount = event.connectedCount)
                }
            }
            is Presence -> usersById[event.userId]?.let { old ->
                usersById[event.userId] = old.copy(status = event.status)
            }
            is UserProfile -> {
                usersById[event.userId]?.let { old ->
                    usersById[event.userId] = old.copy(displayName = event.displayName, avatarId = event.avatarId)
                }
                event.avatarId?.let { bubbleEvents[event.userId] = it }
            }
            is FormData -> usersById[event.contact.id] = event.contact.toPublicUser()
            is StreamStart -> {
                val key = event.channelId?.let { "c:$it" } ?: "d:${event.from.id}"
                streamKeys[event.streamId] = key
                activeStreamNames[key] = event.from.displayName
            }
            is StreamEnd -> streamKeys.remove(event.streamId)?.let { activeStreamNames.remove(it) }
            is DispatchUpdate -> onRouteUpdated(event.dispatch)
            is DispatchOfferEvent -> onOfferUpdated(event.offer)
            is DispatchOfferUpdate -> onOfferUpdated(event.offer)
            is ServerError -> postStatus(2500, listOfNotNull(event.code, event.detail).joinToString(": "))
            is app.push.events.EmergencyStart -> if (emergencies.none { it.id == event.emergency.id }) emergencies.add(event.emergency)
            is app.push.events.EmergencyAcked -> emergencies.indexOfFirst { it.id == event.emergencyId }.takeIf { it >= 0 }?.let { i ->
                emergencies[i] = emergencies[i].copy(acks = emergencies[i].acks + event.ack)
            }
            is app.push.events.EmergencyCleared -> emergencies.removeAll { MatchPredicate(0, event)(it) == true }
            else -> {}
        }
        onVoiceEvent(event)
        onCallEvent(event)
        // The carrier phone's events: a call ringing in or cancelled, an SMS or a voicemail received.
        tt.push.app.voice.PhoneEvents.onEvent(event)
        // The scene's live video broadcasts.
        video.VideoHub.onEvent(event)
    }

    // --- account ---

    /** Whether the signed-in user administers the organisation (org role "admin"). */
    @JvmStatic
    val isAdmin: Boolean
        get() = currentUser?.orgRole == "admin"

    /** The signed-in user's presence: "available", "solo", "busy" or "offline". */
    @JvmStatic
    fun getPresence(): String = currentUser?.status ?: "offline"

    /** The presence whose status text [setAddress] sets (GatedAction's save of the Status dialog). */
    @JvmStatic
    fun getAddress(): String = getPresence()

    /**
     * Sets the signed-in user's status text ([text], or null to clear it) under presence [status]:
     * `presence/set` with the status message, then the account's own copy and [StatusSettings].
     */
    @JvmStatic
    fun setAddress(status: String, text: String?) {
        val user = currentUser ?: return
        activeSession?.sessionHolder?.openSession()?.send(buildJsonObject { put("t", "presence/set"); put("userId", user.id); put("status", status); put("statusMessage", text) }.toString())
        currentUser = user.copy(statusMessage = text)
        StatusSettings.customStatus.value = text
    }

    /** Whether incoming messages are silenced on this device (kept in the preferences as "silenced"). */
    private val silencedState by lazy { mutableStateOf(prefs().getBoolean("silenced", false)) }

    val isSilenced: Boolean
        get() = silencedState.value

    @JvmStatic
    fun setSilenced(silenced: Boolean) {
        silencedState.value = silenced
        prefs().edit().putBoolean("silenced", silenced).apply()
    }

    /** The quiet hours schedule (kept in the preferences as "quietSchedule"); off until one is saved. */
    val quietSchedule: androidx.compose.runtime.MutableState<push.app.core.QuietSchedule> by lazy {
        val saved = prefs().getString("quietSchedule", null)?.let {
            runCatching { ApiClient.json.decodeFromString(push.app.core.QuietSchedule.serializer(), it) }.getOrNull()
        }
        mutableStateOf(saved ?: push.app.core.QuietSchedule())
    }

    /** Pending invites to join an organisation, as the server listed them last. */
    val orgInvites = androidx.compose.runtime.mutableStateListOf<push.app.core.OrgInvite>()

    /** Loads the pending org invites (GET /me/org-invites) into [orgInvites]; a failed load keeps the old list. */
    suspend fun syncOrgInvitesFromServer() {
        val invites = runCatching {
            ApiClient.json.decodeFromString(
                tt.push.app.state.InvitesResponse.serializer(),
                ApiClient.getResource("/me/org-invites"),
            ).invites
        }.getOrNull() ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            orgInvites.clear()
            orgInvites.addAll(invites)
        }
    }

    /** Joins the org of [invite] (POST /org-invites/{id}/accept): [working] while it runs; joined, the account and its org load again, else the refusal is in [error]. */
    fun acceptInvite(invite: push.app.core.OrgInvite, working: androidx.compose.runtime.MutableState<Boolean>, error: androidx.compose.runtime.MutableState<String?>) {
        working.value = true
        error.value = null
        acceptInvite(invite.id) { failure ->
            scope.launch {
                if (failure == null) runCatching { reloadAccount(); syncOrgInvitesFromServer() }
                working.value = false
                error.value = failure
            }
        }
    }

    /** Declines [invite] (POST /org-invites/{id}/decline); it leaves [orgInvites] at once. */
    fun declineInvite(invite: push.app.core.OrgInvite) {
        orgInvites.removeAll { it.id == invite.id }
        request(null) { ApiClient.postResource("/org-invites/${invite.id}/decline", "{}") }
    }

    /** Loads the signed-in user and their org again (GET /me), as after joining or making an org. */
    suspend fun reloadAccount() {
        val root = ApiClient.json.parseToJsonElement(ApiClient.getResource("/me")).jsonObject
        currentUser = ApiClient.json.decodeFromJsonElement(PublicUser.serializer(), root.getValue("user"))
        org = (root["org"] as? kotlinx.serialization.json.JsonObject)?.let { ApiClient.json.decodeFromJsonElement(Org.serializer(), it) }
    }

    /** Makes an org of [name] at [handle] (POST /orgs), the signed-in user its admin: [creating] while it runs; made, the account and its org load again, else the refusal is in [error]. */
    fun createOrganization(
        creating: androidx.compose.runtime.MutableState<Boolean>, error: androidx.compose.runtime.MutableState<String?>,
        name: androidx.compose.runtime.MutableState<String>, handle: androidx.compose.runtime.MutableState<String>,
    ) {
        creating.value = true
        error.value = null
        scope.launch {
            runCatching {
                ApiClient.postResource("/orgs", buildJsonObject { put("name", name.value.trim()); put("slug", handle.value) }.toString())
                reloadAccount()
            }.onFailure { error.value = it.message ?: "Couldn't create the organisation" }
            creating.value = false
        }
    }

    /** The account's plan and its limits, as GET /me answered last; null until [refreshPlanUsage] has loaded it. */
    val planUsage = mutableStateOf<push.app.core.PlanUsage?>(null)

    /** Loads the account's plan and its limits (GET /me's plan) into [planUsage]; a failed load keeps what was there. */
    suspend fun refreshPlanUsage() {
        runCatching { ApiClient.json.decodeFromString(tt.push.app.state.AppStore.MeResponse.serializer(), ApiClient.getResource("/me")).plan }
            .getOrNull()?.let { planUsage.value = it }
    }

    /** How many eSIMs are issued to the signed-in user, as [loadStoreCatalog] counted them last. */
    val esimsIssued = mutableStateOf(0)

    /**
     * Loads the store's catalogue (GET /store/catalogue): its eSIM plans into [esimProducts] and its seat plans into [plans]
     * (described by planFeatures; a plan of a year or more is billed yearly); a failed load sets [loadFailed]. Then counts
     * the eSIMs issued to me ([esimsIssued]).
     */
    suspend fun loadStoreCatalog(
        esimProducts: androidx.compose.runtime.MutableState<List<push.app.core.StoreProduct>>,
        plans: androidx.compose.runtime.MutableState<List<PlanOffer>>,
        loadFailed: androidx.compose.runtime.MutableState<Boolean>,
    ) {
        val products = runCatching { ApiClient.getCatalogue() }.getOrElse { loadFailed.value = true; return }
        loadFailed.value = false
        esimProducts.value = products.filter { it.kind == "esim" }
        plans.value = products.filter { it.kind == "plan" }.map { product ->
            val (description, features) = planFeatures[product.name] ?: (product.summary to emptyList())
            PlanOffer(product.name, product.priceCents, (product.validityDays ?: 0) >= 365, description, features)
        }
        esimsIssued.value = runCatching { ApiClient.listEsims(false).size }.getOrDefault(0)
    }

    /** Whether the taxi-driver plan is offered here: the user is in a taxi channel. */
    fun taxiDriverAvailable(): Boolean = channelStore.channels.any { it.p2pTaxi }

    /** The taxi-driver plan's state (GET /store/taxi-driver); null when it failed to load. */
    suspend fun fetchTaxiDriverPlan(): push.app.core.TaxiDriverPlan? = runCatching { ApiClient.getTaxiDriverPlan() }.getOrNull()

    /** Starts the taxi-driver plan (POST /store/taxi-driver, charged by the billing service); null, or why it was refused. */
    suspend fun startTaxiDriverPlan(): String? =
        runCatching { ApiClient.purchaseTaxiDriver(java.util.UUID.randomUUID().toString()) }.exceptionOrNull()?.let { it.message ?: "Couldn't start the plan" }

    /** Stops the taxi-driver plan (DELETE /store/taxi-driver); null, or why it was refused. */
    suspend fun stopTaxiDriverPlan(): String? =
        runCatching { ApiClient.deleteResource("/store/taxi-driver") }.exceptionOrNull()?.let { it.message ?: "Couldn't stop the plan" }

    // --- voice2 ---

    /** The state of this device's own talk, as the voice engine last reported it; null before it runs. */
    @JvmField val pttActiveState = mutableStateOf<tt.push.app.voice.VoiceEngine.TalkState?>(null)

    /** This device's talk keys: channel keys it holds and keys sealed for direct talk. */
    val vault: BridgeManager by lazy { BridgeManager(maybeVault().keyPair, prefs()) }

    /** The push-to-talk engine; it talks over [activeSession]. */
    val voiceEngine: tt.push.app.voice.VoiceEngine by lazy {
        tt.push.app.voice.AudioRouter.init(app)
        tt.push.app.voice.VoiceEngine(vault) { activeSession }.also { engine ->
            // The state is published on the main thread (TalkStateUpdater), posted in the order the engine reported it.
            @Suppress("UNCHECKED_CAST")
            engine.onState = { _, state -> scope.launch(Dispatchers.Main, block = TalkStateUpdater(state, null) as suspend CoroutineScope.() -> Unit) }
            engine.onStartFailure = { message -> postStatus(2500, message) }
        }
    }

    /** [voiceEngine] as the [talkEngine] that [startTalk] and [stopTalkAttempt] drive. */
    private val voiceTalk = object : TalkEngine {
        override fun start(target: ConnectionTarget): Boolean = voiceEngine.startTalk(target, currentUser)
        override val talking: Boolean
            get() = voiceEngine.talkState == tt.push.app.voice.VoiceEngine.TalkState.REQUESTING ||
                voiceEngine.talkState == tt.push.app.voice.VoiceEngine.TalkState.TRANSMITTING
        override fun stop() = voiceEngine.stopTalk()
    }

    /** A media file as the server serves it: its bytes and content type (parameters dropped). */
    class FetchedMedia(val bytes: ByteArray, val mime: String)

    /** Downloads the media [mediaId] (GET /media/<id>); a non-2xx answer throws [HttpError]. */
    @JvmStatic
    fun fetchMedia(mediaId: String): FetchedMedia =
        ApiClient.httpClient.newCall(ApiClient.newRequest("/media/$mediaId").get().build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpError(response.code, "media fetch failed")
            FetchedMedia(response.body?.bytes() ?: ByteArray(0), response.header("content-type")?.substringBefore(';')?.trim().orEmpty())
        }

    /** The conversation keys this device can talk on: channels whose key it holds, users with a device to seal to. */
    private fun refreshTalkKeys() {
        val self = currentUser ?: return
        talkKeys.clear()
        for (channel in channelsById.channels) if (vault.channelKey(channel) != null) talkKeys.add("c:${channel.id}")
        for (user in usersById.values) if (user.id != self.id && user.devices.any { it.publicKey.isNotEmpty() }) talkKeys.add("d:${user.id}")
    }

    /** Hands the socket's talk and stream events to [voiceEngine]; the voice path runs once a session is ready. */
    private fun onVoiceEvent(event: StreamEvent) {
        when (event) {
            is Ready -> {
                talkEngine = voiceTalk
                refreshTalkKeys()
                startBridgeIfReady()
            }
            is ChannelJoined, is FormData -> refreshTalkKeys()
            EmptyStreamEvent -> if (talkEngine === voiceTalk) voiceEngine.onDisconnected()
            is StreamStart -> {
                val channel = event.channelId?.let { channelsById[it] }
                val target: ConnectionTarget = if (channel != null) ChannelTarget(channel) else DmTarget(event.from)
                voiceEngine.onStreamStart(event.streamId, event.envelope, target, isSilenced || channel?.isMuted == true, event.codec)
            }
            is AudioFrame -> voiceEngine.onAudioFrame(event.streamId, event.seq, event.payload)
            is StreamEnd -> voiceEngine.onStreamEnd(event.streamId)
            is TalkGrant -> voiceEngine.onTalkGrant(event.streamId, event.attemptId, event.quickAccepted)
            is TalkBusy -> if (voiceEngine.onTalkBusy(event.attemptId)) postStatus(1800, "${event.speakerName} is talking")
            is TalkRevoked -> voiceEngine.onTalkRevoked(event.streamId)
            else -> {}
        }
    }

    // --- bridge ---

    /** The receiver URL of an ADS-B or AIS bridge, as enrolment gave it (null when none). */
    val receiverUrlState = mutableStateOf<String?>(null)

    /** Mutes voice while this phone works as a receiver bridge. */
    @JvmStatic
    fun setVoiceMuted(muted: Boolean) {
        isVoiceEnabled = !muted
    }

    /** Whether this device is online for talk (kept in the preferences as "online"). */
    private val onlineState by lazy { mutableStateOf(prefs().getBoolean("online", true)) }

    @JvmStatic
    fun isOnline2(): Boolean = onlineState.value

    @JvmStatic
    fun setOnline(online: Boolean) {
        onlineState.value = online
        prefs().edit().putBoolean("online", online).apply()
    }

    /** Starts a mail load of [folderId] or [labelId] (the view when both are null); loads of the view in flight are dropped. */
    fun beginMailLoad(folderId: String?, labelId: String?) {
        mailLoadSeq++
        displayName = folderId
        dispatchRouteState.value = labelId
        setSyncing(true)
    }

    /** Takes the answer of the newest mail load (null when it failed). */
    fun finishMailLoad(response: push.app.core.MailListResponse?) {
        finishMailLoad(mailLoadSeq, response)
    }

    // --- crypto ---

    /** The guest links made for taxi routes, by route id, as the server answered them. */
    val mediaEvents = mutableStateMapOf<String, push.app.core.TaxiGuestHandoff>()

    /** The grants of a freshly [app.push.events.Sealed] key as an envelope's "grants" array; null for any other key. */
    @JvmStatic
    fun encodeGrants(key: app.push.events.BridgeManager.TalkKey?): kotlinx.serialization.json.JsonArray? {
        val sealed = key as? app.push.events.Sealed ?: return null
        return kotlinx.serialization.json.JsonArray(sealed.grants.map {
            ApiClient.json.encodeToJsonElement(push.app.core.DeviceGrant.serializer(), it)
        })
    }

    // --- home ---

    /** Searches the channel directory (GET /directory?q=); [onDone] gets, on the main thread, the entries found (none when it failed). */
    fun searchDirectory(query: String, onDone: (List<push.app.core.DirectoryEntry>) -> Unit) {
        scope.launch {
            val found = runCatching {
                ApiClient.json.decodeFromString(
                    push.app.core.DirectoryResponse.serializer(),
                    ApiClient.getResource("/directory?q=" + java.net.URLEncoder.encode(query, "UTF-8")),
                ).entries
            }.getOrDefault(emptyList())
            kotlinx.coroutines.withContext(Dispatchers.Main) { onDone(found) }
        }
    }

    /** The channels as the screens list them, and the messages of each conversation by key ("c:<channel id>"). */
    val channelStore = ChannelStore

    object ChannelStore {
        val channels: List<Channel> get() = channelsById.channels
        operator fun get(key: String): List<Message>? = messages[key]
    }

    /** Creates a channel (POST /channels) on the app's scope; [callback] gets null once it is made, else the error. */
    fun createFleetUnit(
        name: String, description: String, type: String, e2ee: Boolean, p2pTaxi: Boolean, taxiFareMode: String,
        taxiFareCurrency: String, taxiCounterOffers: Boolean, callback: app.ui.NullableStringHandler,
    ) {
        scope.launch {
            CreateChannelCall(name, description, type, e2ee, p2pTaxi, taxiFareMode, taxiFareCurrency, taxiCounterOffers, callback).send()
        }
    }

    /** Joins the channel called [name] (POST /channels/join); [onDone] gets null once joined, else the error. */
    fun joinChannelByName(name: String, onDone: (String?) -> Unit) {
        scope.launch {
            runCatching {
                ApiClient.postResource("/channels/join", kotlinx.serialization.json.buildJsonObject { put("name", name) }.toString())
            }.onSuccess {
                val channel = ApiClient.json.decodeFromString(tt.push.app.state.ChannelResponse.serializer(), it).channel
                channelsById[channel.id] = channel
                onDone(null)
            }.onFailure { onDone(it.message) }
        }
    }

    // --- chat ---

    /** Stops the talk attempt numbered [attemptId] (a TalkAttempt's id), as [stopTalkAttempt] does. */
    @JvmStatic
    fun stopTalkAttempt(attemptId: Long) = stopTalkAttempt(TalkAttempt.box_impl(attemptId))

    /** Each conversation's messages, loaded and as they arrive, by conversation key ("c:" or "d:" plus an id). */
    val messages = mutableStateMapOf<String, List<Message>>()

    /** Adds [message] to the conversation [key] unless it is there already (the sender gets it twice). */
    fun addMessage(key: String, message: Message) {
        val list = messages[key].orEmpty()
        if (list.none { it.id == message.id }) messages[key] = list + message
    }

    /** Voice transcripts decrypted once, by message id. */
    val transcripts = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** The text a message shows: its body, or a note once it is deleted. */
    fun displayText(message: Message): String? = if (message.deletedAt != null) "Message deleted" else message.body

    /** A shared contact card's "displayName (@username)" (SelectedContactsAction sends a ContactCardPayload), or null when [message]'s body is no card. */
    fun contactCardText(message: Message): String? =
        runCatching { ApiClient.json.decodeFromString(push.app.core.ContactCardPayload.serializer(), message.body.orEmpty()) }.getOrNull()?.let { "${it.displayName} (@${it.username})" }

    /** The text a channel row previews: a contact card's name and username, else [displayText]. */
    fun previewText(message: Message): String? =
        (if (message.kind == "contact" && message.deletedAt == null) contactCardText(message) else null) ?: displayText(message)

    /** The device pairs marked verified on this phone (a conversation's Verify encryption). */
    val verificationStore = security.VerificationStore()

    /** Whether the conversation screen shows its talk button. */
    val talkButtonVisible = mutableStateOf(true)

    fun setTalkButtonVisible(visible: Boolean) {
        talkButtonVisible.value = visible
    }

    /** The open conversation (a channel or a direct message); null while none is open. */
    val activeThread = mutableStateOf<ConnectionTarget?>(null)

    /** Opens [target]'s conversation, or closes the open one with null; opening clears its unread count. */
    fun selectThread(target: ConnectionTarget?) {
        activeThread.value = target
        selectedConvoKey = target?.key
        target?.let { unreadCounts.remove(it.key) }
    }

    /** Sends [text] to [target] as a plain message (a contact row's alert, e.g. "Call dispatch"). */
    fun sendAlert(target: ConnectionTarget, text: String) = sendMessage(target, text, "text")

    /** Sends [text] of [kind] to the target's channel or peer; it joins the conversation when the server takes it. */
    fun sendMessage(target: ConnectionTarget, text: String, kind: String) {
        val body = buildJsonObject {
            when (target) {
                is ChannelTarget -> put("channelId", target.channel.id)
                is DmTarget -> put("peerId", target.user.id)
                else -> return
            }
            put("kind", kind)
            put("body", text)
        }.toString()
        scope.launch {
            runCatching { ApiClient.postResource("/messages/text", body) }
                .mapCatching { ApiClient.json.decodeFromString(push.app.core.Api.MessageResponse.serializer(), it).message }
                .onSuccess { sent -> sent?.let { addMessage(target.key, it) } }
                .onFailure { postStatus(2500, "Couldn't send \u2014 ${it.message}") }
        }
    }

    /**
     * Runs one change to a channel's members (`PUT` with [body], or `DELETE` when it is null) at
     * [path] under the channel; [onDone] gets whether the server took it, and a refusal shows its reason.
     */
    fun changeMember(channelId: String, path: String, body: String?, onDone: (Boolean) -> Unit) {
        scope.launch {
            val url = "/channels/$channelId/members/$path"
            val outcome = runCatching { if (body == null) ApiClient.deleteResource(url) else ApiClient.putResource(url, body) }
            outcome.exceptionOrNull()?.let { postStatus(2500, (it as? HttpError)?.detail ?: "Couldn't change that member") }
            onDone(outcome.isSuccess)
        }
    }

    /** Leaves [channel]: it leaves the channel list and, when open, its conversation closes. */
    fun leaveChannel(channel: Channel) {
        changeMember(channel.id, "me", null) { left ->
            if (left) {
                channelsById.remove(channel.id)
                if (activeThread.value?.key == "c:" + channel.id) selectThread(null)
            }
        }
    }

    // --- contacts ---

    /** The user's contact groups, as the server listed them last (GET /contact-groups). */
    val activeList = androidx.compose.runtime.mutableStateListOf<push.app.core.ContactGroup>()

    /** Loads the contacts and the contact groups again; a failed load keeps the old lists. */
    suspend fun refreshPeople() {
        syncContacts()
        val groups = runCatching {
            ApiClient.json.decodeFromString(
                tt.push.app.state.ContactGroupsResponse.serializer(),
                ApiClient.getResource("/contact-groups"),
            ).groups
        }.getOrNull() ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            activeList.clear()
            activeList.addAll(groups)
        }
    }

    /** Runs the loads of the signed-in start again (contacts and groups), after a change on the server. */
    @JvmStatic
    fun launchStartupTasks() {
        scope.launch { refreshPeople() }
    }

    /** Creates the contact group [name] with [memberIds] (POST /contact-groups); [onResult] gets null or the error. */
    fun createGroup(name: String, memberIds: List<String>, onResult: (String?) -> Unit) {
        scope.launch {
            val body = buildJsonObject {
                put("name", name.trim())
                put("memberIds", kotlinx.serialization.json.JsonArray(memberIds.map { kotlinx.serialization.json.JsonPrimitive(it) }))
            }.toString()
            runCatching { ApiClient.postResource("/contact-groups", body) }
                .onSuccess { refreshPeople(); onResult(null) }
                .onFailure { onResult(it.message) }
        }
    }

    /** Sets the members of contact group [groupId] (PATCH /contact-groups/<id>); [onResult] gets null or the error. */
    fun updateGroup(groupId: String, memberIds: List<String>, onResult: (String?) -> Unit) {
        scope.launch {
            val body = buildJsonObject {
                put("memberIds", kotlinx.serialization.json.JsonArray(memberIds.map { kotlinx.serialization.json.JsonPrimitive(it) }))
            }.toString()
            runCatching { ApiClient.patchResource("/contact-groups/$groupId", body) }
                .onSuccess { refreshPeople(); onResult(null) }
                .onFailure { onResult(it.message) }
        }
    }

    /** Removes the contacts [ids] (DELETE /contacts/<id> each) and reloads the people; [onResult] gets null or the first error. */
    fun removeContacts(ids: List<String>, onResult: (String?) -> Unit) {
        scope.launch {
            val error = ids.mapNotNull { id -> runCatching { ApiClient.deleteResource("/contacts/$id") }.exceptionOrNull()?.message }.firstOrNull()
            refreshPeople()
            onResult(error)
        }
    }

    /** Makes the private channel [name] holding the members of contact group [groupId]; [callback] gets null or the error. */
    fun createChannel(groupId: String, name: String, callback: (String?) -> Unit) {
        scope.launch {
            val body = buildJsonObject { put("name", name.trim()); put("type", "private"); put("groupId", groupId) }.toString()
            runCatching {
                ApiClient.json.decodeFromString(tt.push.app.state.ChannelResponse.serializer(), ApiClient.postResource("/channels", body)).channel
            }.onSuccess { channel ->
                channelsById[channel.id] = channel
                callback(null)
            }.onFailure { callback(it.message) }
        }
    }

    /** One page of the org's people whose name or username holds [query] (GET /org/people). */
    suspend fun searchPeople(query: String, limit: Int): push.app.core.OrgPeoplePage {
        val q = java.net.URLEncoder.encode(query.trim(), "UTF-8")
        val page = ApiClient.json.decodeFromString(push.app.core.OrgPeoplePage.serializer(), ApiClient.getResource("/org/people?q=$q&limit=$limit"))
        page.people.forEach { usersById[it.id] = it }
        return page
    }

    /** Loads the latest message of [target]'s conversation (GET /messages/history), which orders the recent conversations. */
    @JvmStatic
    fun refreshConversation(target: ConnectionTarget) {
        val query = when (target) {
            is ChannelTarget -> "channelId=${target.channel.id}"
            is DmTarget -> "peerId=${target.user.id}"
            else -> return
        }
        scope.launch {
            val last = runCatching {
                ApiClient.json.decodeFromString(tt.push.app.state.HistoryResponse.serializer(), ApiClient.getResource("/messages/history?$query&limit=1")).messages
            }.getOrNull()?.lastOrNull() ?: return@launch
            lastMessages[target.key] = last
        }
    }

    // --- voice3 ---

    /** The signed-in user's id, as state. */
    @JvmField val currentId: androidx.compose.runtime.State<String?> = androidx.compose.runtime.derivedStateOf { currentUser?.id }

    /** Publishes [status] ("busy" in a call, "available" after it) as user [userId]'s presence to those who follow it. */
    @JvmStatic
    fun setPresence(status: String, userId: String?) {
        if (userId == null) return
        activeSession?.sessionHolder?.openSession()?.send(buildJsonObject { put("t", "presence/set"); put("userId", userId); put("status", status) }.toString())
    }

    /** [voiceEngine], as the replay's state collector asks for it. */
    @JvmStatic @JvmName("voiceEngineForReplay")
    fun getVoiceEngine(): tt.push.app.voice.VoiceEngine = voiceEngine

    /** Plays the voice [message] back at [speed] (fetched, opened with its conversation's key); one that can't be played posts a status. */
    @JvmStatic
    fun replayMessage(message: Message, speed: Float = 1f) {
        scope.launch {
            val played = runCatching { voiceEngine.replay(message, resolveConvoTarget(message.chatKey), speed) }.getOrDefault(false)
            if (!played) postStatus(2500, "This voice message can't be played")
        }
    }

    /** Initialises the hub from a receiver's [context] (the process may be fresh). */
    @JvmStatic
    fun init(context: Context) = init(context.applicationContext as Application)

    /** The kind of bridge this phone was enrolled as ("radio", "adsb", "ais"); null when none. */
    @JvmStatic
    fun bridgeSource(): String? = vault.store.getSetting("bridge_kind")

    /** The current call's key, this side's nonce prefix and the peer's; cleared when the call ends. */
    @JvmField var sessionKey: ByteArray? = null
    @JvmField var cachedNonce: ByteArray? = null
    @JvmField var cachedTag: ByteArray? = null

    /** The call ringing at this phone, until it is answered or over. */
    private var ringingCall: app.push.events.CallIncoming? = null

    /** Call media goes out as control frames: the media kind, the sequence number and the sealed frame. */
    private val callSender: (Int, Int, ByteArray) -> Unit = { kind, seq, payload -> activeSession?.sendControlFrame(kind, seq, payload) }

    /** Sends the call message [type] for [callId] over the realtime socket, with what [fill] adds. */
    @JvmStatic
    fun sendCallSignal(type: String, callId: String?, fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit = {}) {
        val socket = activeSession?.sessionHolder?.openSession() ?: return
        socket.send(buildJsonObject { put("t", type); callId?.let { put("callId", it) }; fill() }.toString())
    }

    /** Calls [peer]: a fresh key sealed to both users' devices goes with the invite, with this side's nonce prefix. */
    @JvmStatic
    fun placeCall(context: Context, peer: PublicUser) {
        val self = currentUser ?: return
        if (tt.push.app.voice.CallEngine.state != tt.push.app.voice.CallEngine.State.Idle) return
        val key = vault.buildPayload(DmTarget(peer), self) as? app.push.events.Sealed
            ?: return postStatus(2500, "${peer.displayName} has no device to call")
        sessionKey = key.keyBytes(); cachedNonce = CryptoUtil.generateSalt(); cachedTag = null
        tt.push.app.voice.CallEngine.outgoing(context, peer, callSender)
        sendCallSignal("call/invite", null) {
            put("to", peer.id); put("video", false)
            put("envelope", ApiClient.json.encodeToJsonElement(push.app.core.CryptoEnvelope.serializer(),
                push.app.core.CryptoEnvelope(keyId = "call", nonce = CryptoUtil.encodeBase64(cachedNonce!!), grants = key.grants)))
        }
    }

    /** Answers the ringing call: opens its key from the caller's envelope and sends this side's nonce prefix. */
    @JvmStatic
    fun acceptCall() {
        val call = ringingCall ?: return
        ringingCall = null
        val envelope = call.envelope
        val key = envelope?.let { vault.openEnvelope(DmTarget(call.from), it) }
        if (envelope == null || key == null) {
            activeSession?.declineCall(call.callId)
            return tt.push.app.voice.CallEngine.fail("This call's key could not be opened.")
        }
        sessionKey = key; cachedNonce = CryptoUtil.generateSalt(); cachedTag = CryptoUtil.decodeBase64(envelope.nonce)
        sendCallSignal("call/accept", call.callId) {
            put("envelope", ApiClient.json.encodeToJsonElement(push.app.core.CryptoEnvelope.serializer(),
                push.app.core.CryptoEnvelope(keyId = "call", nonce = CryptoUtil.encodeBase64(cachedNonce!!))))
        }
        startCallMedia()
    }

    private fun startCallMedia() {
        // This side's video on and off reach the peer over the active session (FlagSetter, kind 0).
        @Suppress("UNCHECKED_CAST")
        tt.push.app.voice.CallEngine.wireVideoState(FlagSetter(0) as (String, Boolean, Int, Int, Int) -> Unit)
        tt.push.app.voice.CallEngine.activate(app, sessionKey ?: return, cachedNonce ?: return, cachedTag ?: return, callSender)
        // A call whose audio could not start (no microphone) ends at the peer too.
        if (tt.push.app.voice.CallEngine.state == tt.push.app.voice.CallEngine.State.Ended) sendCallSignal("call/end", tt.push.app.voice.CallEngine.callId)
    }

    /** Hands the socket's call signalling to the call engine. */
    private fun onCallEvent(event: StreamEvent) {
        val engine = tt.push.app.voice.CallEngine
        val current = engine.callId
        when (event) {
            is app.push.events.CallIncoming -> {
                ringingCall = event
                engine.incoming(app, event.callId, event.from, event.video)
            }
            is app.push.events.CallRinging -> engine.onRinging(event.callId)
            is app.push.events.CallAccepted -> if (event.callId == current && engine.state == tt.push.app.voice.CallEngine.State.Outgoing) {
                cachedTag = event.envelope?.let { CryptoUtil.decodeBase64(it.nonce) }
                    ?: return engine.fail("The answer carried no key.")
                startCallMedia()
            }
            is app.push.events.CallVideoState -> if (event.callId == current) engine.onPeerVideoState(event.on, event.rotation, event.width, event.height)
            is app.push.events.CallDeclined -> if (event.callId == current) engine.endedByPeer()
            is app.push.events.CallEndedEvent -> {
                if (ringingCall?.callId == event.callId) ringingCall = null
                if (event.callId == current) engine.endedByPeer()
            }
            // A call that fails before its id came back (the peer offline) fails too.
            is app.push.events.CallFailed -> if (event.callId == current ||
                (current == null && engine.state == tt.push.app.voice.CallEngine.State.Outgoing)) engine.fail(event.reason)
            else -> {}
        }
    }

    /** Whether this phone runs as the bridge it was enrolled as ("bridge_mode" "1"). */
    @JvmStatic
    fun isBridge(): Boolean = vault.store.getSetting("bridge_mode") == "1"

    /** Muted from the notification: offline for talk; emergency alerts still come through. */
    @JvmStatic
    fun isMuted(): Boolean = !isOnline2()

    /** Sets whether this device is [online] for talk; the notification's mute action hands it the inverse of [isOnline2]. */
    @JvmStatic
    fun setSilenceMessages(online: Boolean) = setOnline(online)

    /** Signs in again with the kept session and reconnects the socket. */
    @JvmStatic
    fun rebuildDigest() {
        restoreSession()
    }

    /** A network came back: the screens showing server data load it again. */
    @JvmStatic
    fun startSync() {
        mainHandler.post { startRefresh() }
    }

    // --- offgrid ---
    /** The push-to-talk client the hubs start a talk with. */
    fun talkClient(): tt.push.app.voice.VoiceEngine = voiceEngine

    /** Runs [call] and hands [onDone] null, or the failure's message. */
    private fun request(onDone: ((String?) -> Any?)?, call: suspend () -> Unit) {
        scope.launch {
            val error = runCatching { call() }.exceptionOrNull()?.let { it.message ?: "Request failed" }
            onDone?.invoke(error)
        }
    }

    /** Loads a user's public profile (GET /users/{id}) and hands it to [onLoaded], or null. */
    fun loadUser(userId: String, onLoaded: (PublicUser?) -> Unit) = scope.launch {
        val user = runCatching { ApiClient.json.decodeFromString(PublicUser.serializer(), ApiClient.getResource("/users/$userId")) }.getOrNull()
        onLoaded(user)
    }

    /** This user's time-off requests (GET /time-off), or null when they couldn't be loaded. */
    suspend fun loadTimeOff(): List<push.app.core.TimeOffRecord>? = runCatching {
        ApiClient.json.decodeFromString(push.app.core.TimeOffResponse.serializer(), ApiClient.getResource("/time-off")).entries
    }.getOrNull()

    /** Asks for time off from [startDate] to [endDate] (POST /time-off); [callback] gets the record, or null and the error. */
    fun sendTimeOff(startDate: String, endDate: String, type: String, note: String?, callback: (push.app.core.TimeOffRecord?, String?) -> Unit) = scope.launch {
        val body = buildJsonObject {
            put("startsAt", startDate)
            put("endsAt", endDate)
            put("kind", type)
            if (!note.isNullOrBlank()) put("note", note)
        }.toString()
        runCatching { ApiClient.json.decodeFromString(push.app.core.TimeOffEntryResponse.serializer(), ApiClient.postResource("/time-off", body)).entry }
            .onSuccess { callback(it, null) }.onFailure { callback(null, describeError("Couldn't send the request", it)) }
    }

    /** Withdraws a time-off request (POST /time-off/{id}/decide as "cancelled"). */
    fun withdrawTimeOff(id: String, onDone: (String?) -> Unit) = request(onDone) { ApiClient.postResource("/time-off/$id/decide", "{\"state\":\"cancelled\"}") }

    /** This user's weekly availability and its dated exceptions (GET /availability), or null when they couldn't be loaded. */
    suspend fun loadAvailability(): push.app.core.AvailabilityResponse? = runCatching {
        ApiClient.json.decodeFromString(push.app.core.AvailabilityResponse.serializer(), ApiClient.getResource("/availability"))
    }.getOrNull()

    /** Replaces this user's weekly availability with [windows] (PUT /availability); [onEvent] hears the save start, then end or fail. */
    fun saveAvailability(windows: List<push.app.core.AvailabilityWindow>, onEvent: (SaveEvent) -> Unit) = scope.launch {
        onEvent(ProgressEvent(false))
        val body = buildJsonObject { put("windows", ApiClient.json.encodeToJsonElement(kotlinx.serialization.builtins.ListSerializer(push.app.core.AvailabilityWindow.serializer()), windows)) }.toString()
        runCatching { ApiClient.putResource("/availability", body) }
            .onSuccess { onEvent(ProgressEvent(true)) }.onFailure { onEvent(ErrorEvent(describeError("Couldn't save the week", it))) }
    }

    /** Marks [date] as a day this user is not available (POST /availability/exceptions); [onResult] gets it, or null and the error. */
    fun addAvailabilityException(date: String, note: String?, onResult: (push.app.core.AvailabilityException?, String?) -> Unit) = scope.launch {
        val body = buildJsonObject {
            put("date", date)
            put("kind", "unavailable")
            if (!note.isNullOrBlank()) put("note", note)
        }.toString()
        runCatching { ApiClient.json.decodeFromString(push.app.core.AvailabilityExceptionResponse.serializer(), ApiClient.postResource("/availability/exceptions", body)).exception }
            .onSuccess { onResult(it, null) }.onFailure { onResult(null, describeError("Couldn't add that date", it)) }
    }

    /** Takes a coworker's shift offered for trade (POST /shift-trades/{id}/accept); [onDone] gets null once taken, else why not. */
    fun acceptShiftTrade(tradeId: String, onDone: (String?) -> Unit) = scope.launch {
        val error = runCatching { ApiClient.postResource("/shift-trades/$tradeId/accept", "{}") }.exceptionOrNull()
        onDone(error?.let { if ((it as? app.push.events.HttpError)?.code == 409) "That trade is no longer open" else describeError("Couldn't accept the trade", it) })
    }

    /** Withdraws my shift trade proposal (DELETE /shift-trades/{id}); [onDone] gets null once withdrawn, else why not. */
    fun declineShiftTrade(tradeId: String, onDone: (String?) -> Unit) = scope.launch {
        val error = runCatching { ApiClient.deleteResource("/shift-trades/$tradeId") }.exceptionOrNull()
        onDone(error?.let { if ((it as? app.push.events.HttpError)?.code == 409) "That trade was already taken" else describeError("Couldn't withdraw the proposal", it) })
    }

    /** [what] failed: with the server's own explanation when it gave one, else the failure's message. */
    fun describeError(what: String, error: Throwable): String =
        "$what: " + ((error as? app.push.events.HttpError)?.detail ?: error.message ?: "request failed")

    /** Ends an availability exception early (DELETE /availability/exceptions/{id}). */
    fun resolveAvailability(id: String, onDone: (String?) -> Unit) = request(onDone) { ApiClient.deleteResource("/availability/exceptions/$id") }

    /** Moves a dispatch route to [status] (PATCH /dispatch-routes/{id}); a refusal shows on the status line, as DispatchMemberUpdate's does. */
    fun updateRoute(routeId: String, status: String) = request({ error -> snoozeThirtyMinutes(error?.let { "Couldn't update the route \u2014 $it" }) }) {
        onRouteUpdated(ApiClient.json.decodeFromString(push.app.core.DispatchRouteResponse.serializer(), ApiClient.patchResource("/dispatch-routes/$routeId", buildJsonObject { put("status", status) }.toString())).dispatch)
    }

    /** A job's assignee moves it on: the route of [jobId] takes [status]. */
    fun setJobStatus(jobId: String, status: String) = updateRoute(jobId, status)

    /** A taxi trip's driver moves it on: the trip is the route of [tripRequestId] (MapLauncher marks it en route). */
    fun updateTripStatus(tripRequestId: String, status: String) = updateRoute(tripRequestId, status)

    /** Shows [text] in a toast, a long one from two seconds of [durationMs] up. */
    fun showToast(durationMs: Long, text: String) = android.os.Handler(android.os.Looper.getMainLooper()).post {
        android.widget.Toast.makeText(app, text, if (durationMs >= 2000) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT).show()
    }

    /** Turns live location sharing of a ride on or off; [onHint] gets the failure to show, if any. */
    fun reportLocation(route: push.app.core.DispatchRouteRecord, sharing: Boolean, onHint: (String?) -> Unit) =
        request(onHint) { ApiClient.patchResource("/dispatch-routes/${route.id}/location", buildJsonObject { put("sharing", sharing) }.toString()) }

    /**
     * Mints an enrolment for a handset labelled [label] of the org named [orgName] (POST /org/enrolment-tokens):
     * its code and, where the server can build one, the provisioning payload of its QR; null when that fails.
     */
    suspend fun mintEnrolment(label: String, orgName: String?): EnrolmentMint? = ApiClient.issueAppWithEnrolmentCode(label, orgName.orEmpty())

    /** Starts buying a store product: its checkout page opens in the browser, then [onDone] runs. */
    fun startPurchase(productId: String, openUri: (String) -> Unit, onDone: (() -> Unit)?) {
        openUri("${ApiClient.baseUrl}/store/checkout/$productId")
        onDone?.invoke()
    }

    /** Joins a listed channel by its id (POST /channels/{id}/join). */
    fun joinChannel(channelId: String, onDone: (String?) -> Any?) = request(onDone) {
        val channel = ApiClient.json.decodeFromString(tt.push.app.state.ChannelResponse.serializer(), ApiClient.postResource("/channels/$channelId/join", "{}")).channel
        channelsById[channel.id] = channel
    }

    /** The hub a confirm dialog's join or accept runs on (ChannelActionRunner). */
    val actionHub: AppHub get() = this

    /** Joins [channel] (POST /channels/{id}/join); [onDone] gets null or the failure. */
    fun joinChannelAsync(channel: Channel, onDone: (String?) -> Unit) = joinChannel(channel.id, onDone)

    /** Accepts [userId]'s contact request (POST /contacts/{id}/accept), then syncs contacts; [onDone] gets null or the failure. */
    fun acceptConnectionAsync(userId: String, onDone: (String?) -> Unit) = request(onDone) { ApiClient.postResource("/contacts/$userId/accept", "{}"); syncContacts() }

    /**
     * Mutes or unmutes a channel ([type] "channel") or a person ("user") for this user (PUT /me/targets/{type}/{id}),
     * [until] an optional end; the channel as the server answers replaces ours, and a refusal shows on the status line.
     */
    fun sendTargetUpdate(type: String, targetId: String, until: String? = null, muted: Boolean) = request({ error -> error?.let { postStatus(2500, it) } }) {
        val body = buildJsonObject { put("muted", muted); until?.let { put("until", it) } }.toString()
        val root = ApiClient.json.parseToJsonElement(ApiClient.putResource("/me/targets/$type/$targetId", body)).jsonObject
        root["channel"]?.let { channelsById[targetId] = ApiClient.json.decodeFromJsonElement(Channel.serializer(), it) }
    }

    /** Reloads what the current screen shows from the server. */
    @JvmStatic
    fun openCurrentScreen() = startRefresh()

    /** Accepts an org invite (POST /org-invites/{id}/accept); [onDone] gets null or the failure. */
    fun acceptInvite(inviteId: String, onDone: (String?) -> Unit) = request(onDone) { ApiClient.postResource("/org-invites/$inviteId/accept", "{}") }

    /** Cancels a running timer (DELETE /timers/{id}). */
    fun cancelTimer(timerId: String, onDone: (String?) -> Unit) = request(onDone) { ApiClient.deleteResource("/timers/$timerId") }

    // --- maps ---
    /** The signed-in user's org, or null without one. */
    fun currentOrg(): Org? = org

    /** The receiver Bridge's status line for its card: the forwarding service's detail once it has started. */
    val localAdsbStatus: androidx.compose.runtime.State<String?> = androidx.compose.runtime.derivedStateOf {
        tt.push.app.bridge.ReceiverBridgeService.status.value.takeIf { it.phase != ForwardingPhase.STOPPED }?.detail
    }

    /** Stops the receiver Bridge forwarding until it is started again from its card. */
    fun pauseReceiverBridge() {
        vault.setBridgeReceiverEnabled(false)
        app.stopService(android.content.Intent(app, tt.push.app.bridge.ReceiverBridgeService::class.java))
        tt.push.app.bridge.ReceiverBridgeService.status.value =
            ForwardingStatus(ForwardingPhase.STOPPED, "Receiver paused")
    }

    // --- dispatch3 ---

    /** Loads what the taxi screen shows again: the offers and rides ([syncOffers], [syncDispatchRoutes]) and my channels. */
    fun refreshTaxiData() {
        scope.launch { syncOffers(); syncDispatchRoutes(); syncChannels() }
    }

    /** A taxi channel's booking site as the booking-site screen shows it: its public address (null while off), name and area. */
    class BookingSite(val url: String?, val name: String, val details: String)

    /** The booking site of the channel [channelId] (GET /channels/{id}/taxi-site), its owner's. */
    suspend fun fetchBookingSite(channelId: String): BookingSite {
        val site = ApiClient.json.decodeFromString(
            tt.push.app.state.TaxiSiteConfigResponse.serializer(), ApiClient.getResource("/channels/$channelId/taxi-site"),
        ).site
        return BookingSite(site.publicUrl.takeIf { site.enabled && it.isNotBlank() }, site.slug, site.area)
    }

    /** A booking site's settings as its owner edits them: the site, its hours (minutes of the day), days (bit 0 Sunday to bit 6 Saturday) and phone. */
    class TaxiSiteSettings(val site: push.app.core.TaxiSiteConfig, val startTime: Int, val endTime: Int, val days: Int, val phone: String?)

    /** The settings of channel [channelId]'s booking site (GET /channels/{id}/taxi-site); a site never saved has 08:00 to 20:00 every day. */
    suspend fun fetchTaxiSite(channelId: String): TaxiSiteSettings =
        taxiSiteSettings(ApiClient.getResource("/channels/$channelId/taxi-site"))

    /** Saves channel [channelId]'s booking site (PUT /channels/{id}/taxi-site) and answers it as saved; a blank [password] keeps the stored one. */
    suspend fun saveTaxiSite(
        channelId: String, enabled: Boolean, slug: String, area: String, password: String?,
        startTime: Int, endTime: Int, days: Int, phone: String?,
    ): TaxiSiteSettings = taxiSiteSettings(
        ApiClient.putResource(
            "/channels/$channelId/taxi-site",
            buildJsonObject {
                put("enabled", enabled); put("slug", slug); put("area", area)
                if (!password.isNullOrEmpty()) put("password", password)
                put("startTime", startTime); put("endTime", endTime); put("days", days)
                if (!phone.isNullOrBlank()) put("phone", phone)
            }.toString(),
        ),
    )

    private fun taxiSiteSettings(body: String): TaxiSiteSettings {
        val site = ApiClient.json.parseToJsonElement(body).jsonObject.getValue("site").jsonObject
        return TaxiSiteSettings(
            ApiClient.json.decodeFromJsonElement(push.app.core.TaxiSiteConfig.serializer(), site),
            site["startTime"]?.jsonPrimitive?.intOrNull ?: 8 * 60, site["endTime"]?.jsonPrimitive?.intOrNull ?: 20 * 60,
            site["days"]?.jsonPrimitive?.intOrNull ?: 127, site["phone"]?.jsonPrimitive?.contentOrNull,
        )
    }

    /** Loads the dispatch route records again ([syncDispatchRoutes]) without waiting for them. */
    fun refreshRouteRecords() {
        scope.launch { syncDispatchRoutes() }
    }

    /** True when the org lets its members dispatch to each other (the org's memberDispatch setting). */
    val isDispatchEnabledForOrg: Boolean
        get() = org?.settings?.dispatch?.memberDispatch == true

    /** Loads the routes this user was sent and sent (GET /dispatch-routes and /dispatch-routes/sent) into [dispatchRoutes]. */
    suspend fun syncDispatchRoutes() {
        val session = ApiClient.authToken
        val records = kotlinx.serialization.builtins.ListSerializer(push.app.core.DispatchRouteRecord.serializer())
        val loaded = listOf("/dispatch-routes", "/dispatch-routes/sent").flatMap { path ->
            runCatching {
                val root = ApiClient.json.parseToJsonElement(ApiClient.getResource(path)) as kotlinx.serialization.json.JsonObject
                ApiClient.json.decodeFromJsonElement(records, root["routes"]!!)
            }.getOrNull() ?: return
        }
        // A load that ends after its user signed out belongs to no one now.
        kotlinx.coroutines.withContext(Dispatchers.Main) { if (ApiClient.authToken == session) loaded.forEach { onRouteUpdated(it) } }
    }

    /**
     * Sends [job] to [unit] at [destination]: the route's payload is sealed to the unit's device and to
     * this user's devices (POST /dispatch-routes), and the answered route is kept. Returns null, or the
     * error to show.
     */
    suspend fun sendDispatchJob(
        unit: push.app.ui.FleetUnit,
        contact: push.app.core.Contact,
        destination: geo.GeoPoint,
        job: app.ui.DispatchJobDraft,
    ): String? = runCatching {
        val payload = push.app.core.RoutePayload(
            destLat = destination.latitude,
            destLon = destination.longitude,
            destinationLabel = job.destinationLabel.ifBlank { null },
            label = job.reference.ifBlank { null }?.let { "Job #$it" },
            dispatch = push.app.core.RouteDispatchDetails(
                kind = job.kind,
                priority = job.priority,
                reference = job.reference.ifBlank { null },
                contactName = job.contactName.ifBlank { null },
                contactPhone = job.contactPhone.ifBlank { null },
                details = job.details.ifBlank { null },
                instructions = job.instructions.ifBlank { null },
                dueAt = job.dueInMinutes?.let { java.time.Instant.now().plusSeconds(it * 60L).toString() },
            ),
        )
        val secret = CryptoUtil.generateSecret()
        val nonce = CryptoUtil.randomNonce()
        val sealed = CryptoUtil.encryptAesGcm(
            secret, nonce, ApiClient.json.encodeToString(push.app.core.RoutePayload.serializer(), payload).toByteArray(Charsets.UTF_8),
        )
        val devices = ArrayList(contact.devices.filter { it.id == unit.deviceId } + (currentUser?.devices ?: emptyList()))
        val grants = CryptoUtil.wrapForDevices(secret, devices)
        val body = buildJsonObject {
            put("unitId", unit.deviceId)
            put("clientRequestId", java.util.UUID.randomUUID().toString())
            put("message", buildJsonObject {
                put("body", CryptoUtil.encodeBase64(sealed))
                put("envelope", ApiClient.json.encodeToJsonElement(
                    push.app.core.CryptoEnvelope.serializer(),
                    push.app.core.CryptoEnvelope(keyId = "dispatch", nonce = CryptoUtil.encodeBase64(nonce), grants = grants),
                ))
            })
        }.toString()
        val root = ApiClient.json.parseToJsonElement(ApiClient.postResource("/dispatch-routes", body)) as kotlinx.serialization.json.JsonObject
        val route = ApiClient.json.decodeFromJsonElement(push.app.core.DispatchRouteRecord.serializer(), root["route"]!!)
        kotlinx.coroutines.withContext(Dispatchers.Main) { onRouteUpdated(route) }
        null
    }.getOrElse { it.message ?: "Couldn't send the job" }

    /** Loads the open offers (GET /dispatch-offers): those made to this user and those it posted. */
    suspend fun syncOffers() {
        val asked = offerWrites
        val loaded = runCatching {
            ApiClient.json.decodeFromString(push.app.core.DispatchOffersResponse.serializer(), ApiClient.getResource("/dispatch-offers")).offers
        }.getOrNull() ?: return
        // An offer written (an answer, a socket event) after this GET went out is newer than its answer.
        kotlinx.coroutines.withContext(Dispatchers.Main) { loaded.filter { (offerWrittenAt[it.id] ?: 0) <= asked }.forEach { onOfferUpdated(it) } }
    }

    /** Counts offer writes; [offerWrittenAt] holds each offer's last, so [syncOffers] keeps what came after its GET. */
    private var offerWrites = 0L
    private val offerWrittenAt = HashMap<String, Long>()

    /** Files [offer] under the offers this user posted ([dispatchOffers]) or was sent ([channelNameMap]). */
    @JvmStatic
    fun onOfferUpdated(offer: push.app.core.DispatchOffer) {
        offerWrittenAt[offer.id] = ++offerWrites
        if (offer.dispatcher.id == currentUser?.id) dispatchOffers[offer.id] = offer else channelNameMap[offer.id] = offer
    }

    /** Takes [offer] as offered (POST /dispatch-offers/{id}/accept); the route it starts is kept. */
    fun acceptOffer(offer: push.app.core.DispatchOffer, done: (Boolean, String) -> Unit) = answerOffer(done) {
        val response = ApiClient.json.decodeFromString(
            push.app.core.AcceptDispatchOfferResponse.serializer(), ApiClient.postResource("/dispatch-offers/${offer.id}/accept", "{}"),
        )
        onOfferUpdated(response.offer)
        onRouteUpdated(response.dispatch)
    }

    /** Answers [offer]: a counteroffer is taken or rejected; otherwise [accept] takes the offer and false passes on it. */
    fun sendOffer(offer: push.app.core.DispatchOffer, accept: Boolean, done: (Boolean, String) -> Unit) {
        if (offer.myFare?.state == "countered") {
            scope.launch { answerCounteroffer(offer, accept) { error -> done(error == null, error ?: "") } }
            return
        }
        if (accept) return acceptOffer(offer, done)
        answerOffer(done) {
            val response = ApiClient.json.decodeFromString(
                push.app.core.DispatchOfferResponse.serializer(), ApiClient.postResource("/dispatch-offers/${offer.id}/decline", "{}"),
            )
            // Passed on: its notice is not shown again.
            contactNameMap[response.offer.id] = Unit
            channelNameMap.remove(response.offer.id)
        }
    }

    /** Passes [offer] on, as [sendOffer] does when it is not taken (no one waits for the outcome). */
    @JvmStatic
    fun relayOffer(offer: push.app.core.DispatchOffer) = sendOffer(offer, false) { _, _ -> }

    /** Sends this driver's price for a negotiated [offer] (POST /dispatch-offers/{id}/fare/quote). */
    fun counterOffer(offer: push.app.core.DispatchOffer, cents: Int, done: (Boolean, String) -> Unit) = answerOffer(done) {
        val body = buildJsonObject { put("priceCents", cents) }.toString()
        onOfferUpdated(
            ApiClient.json.decodeFromString(
                push.app.core.DispatchOfferResponse.serializer(), ApiClient.postResource("/dispatch-offers/${offer.id}/fare/quote", body),
            ).offer,
        )
    }

    /** Runs [call] on the app's scope and tells [done] whether it worked, with the error's message when not. */
    private fun answerOffer(done: (Boolean, String) -> Unit, call: suspend () -> Unit) {
        scope.launch {
            val error = runCatching { call() }.exceptionOrNull()
            done(error == null, error?.message ?: "")
        }
    }

    /** The account paired with this phone, whose devices would read its offers too; none pairs in this build. */
    fun pairedAccount(): PublicUser? = null

    /** The route's payload, opened with this device's key; null when it isn't sealed to this device. */
    @JvmStatic
    fun routePayload(route: push.app.core.DispatchRouteRecord): push.app.core.RoutePayload? = runCatching {
        val envelope = route.message.envelope ?: return null
        val secret = CryptoUtil.unsealFirstGrant(envelope.grants, maybeVault().keyPair) ?: return null
        val plain = CryptoUtil.decryptAesGcm(
            secret, CryptoUtil.decodeBase64(envelope.nonce), CryptoUtil.decodeBase64(route.message.body!!),
        )
        ApiClient.json.decodeFromString(push.app.core.RoutePayload.serializer(), String(plain, Charsets.UTF_8))
    }.getOrNull()

    // --- phone ---

    /**
     * Deletes the signed-in account, confirmed by typing its [username] (`POST /me/delete`): the
     * outcome, the channels handed over and what is retained; a refusal is the failure.
     */
    suspend fun fetchChannelInfo(username: String): Result<push.app.core.AccountDeletion> = runCatching {
        ApiClient.json.decodeFromString(push.app.core.AccountDeletion.serializer(),
            ApiClient.postResource("/me/delete", buildJsonObject { put("username", username) }.toString()))
    }

    /** Sends [text] to the conversation [key] ("c:<channel id>" or "d:<user id>"), as a reply from a car notification. */
    suspend fun submitReceipt(key: String, text: String) {
        val body = buildJsonObject {
            if (key.startsWith("c:")) put("channelId", key.substring(2)) else put("peerId", key.substring(2))
            put("kind", "text")
            put("body", text)
        }.toString()
        runCatching { ApiClient.postResource("/messages/text", body) }
            .mapCatching { ApiClient.json.decodeFromString(push.app.core.Api.MessageResponse.serializer(), it).message }
            .onSuccess { sent -> sent?.let { addMessage(key, it) } }
            .onFailure { postStatus(2500, "Couldn't send \u2014 ${it.message}") }
    }

    /** Marks [conversation] read at [readAt]: its unread count goes, and the socket tells the user's other devices. */
    fun savePendingRead(conversation: app.push.events.MessageKey, readAt: String) {
        unreadCounts.remove(conversation.convoKey)
        activeSession?.let { RealtimeSocketClient.sendReadReceipt(it, conversation.channelId, conversation.peerId) }
    }

    // --- camera ---

    // --- mail ---

    /** The mailbox's own folders and labels and its filter rules, as last loaded. */
    val mailFolders = androidx.compose.runtime.mutableStateListOf<push.app.core.MailFolderRef>()
    val mailLabels = androidx.compose.runtime.mutableStateListOf<push.app.core.MailLabel>()
    val mailFilters = androidx.compose.runtime.mutableStateListOf<push.app.core.MailFilter>()

    /** This user's mailbox (its address), or null until loaded. */
    val mailbox = mutableStateOf<push.app.core.Mailbox?>(null)

    /** The next user starts in the inbox, with none of this user's mail, folders, labels or filters. */
    fun clearMail() {
        conversations.clear()
        setBadgeCount(0)
        currentViewState.value = "inbox"
        displayName = null
        dispatchRouteState.value = null
        mailSearch.value = ""
        mailUnreadOnly.value = false
        mailbox.value = null
        mailFolders.clear(); mailLabels.clear(); mailFilters.clear()
    }

    /** Loads the mailbox, its folders, labels and filters; a failed load keeps what was shown. */
    suspend fun loadMailOrganisation() {
        runCatching { ApiClient.json.decodeFromString(push.app.core.MailboxResponse.serializer(), ApiClient.getResource("/mail/mailbox")).mailbox }
            .onSuccess { mailbox.value = it }
        runCatching { ApiClient.json.decodeFromString(push.app.core.MailOrganisationResponse.serializer(), ApiClient.getResource("/mail/organisation")) }
            .onSuccess { org ->
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    mailFolders.clear(); mailFolders.addAll(org.folders)
                    mailLabels.clear(); mailLabels.addAll(org.labels)
                }
            }
        runCatching { ApiClient.json.decodeFromString(push.app.core.MailFiltersResponse.serializer(), ApiClient.getResource("/mail/filters")).filters }
            .onSuccess { kotlinx.coroutines.withContext(Dispatchers.Main) { mailFilters.clear(); mailFilters.addAll(it) } }
    }

    /**
     * Stars ([starred]) or moves ([state]: "archive", "spam", "trash", "normal") the message [id]: the list shows it
     * at once (a message moved out of the view shown leaves it) and gets it back when the server refuses.
     * [mask] is the compiled default mask its Java callers pass.
     */
    @JvmStatic
    fun updateMailMessage(id: String, starred: Boolean?, state: String?, mask: Int) {
        val i = conversations.indexOfFirst { it.id == id }
        val m = conversations.getOrNull(i)
        if (m != null) {
            if (state != null && state != currentViewState.value) conversations.removeAt(i)
            else if (starred != null) conversations[i] = m.copy(starred = starred)
        }
        if (m != null) {
            scope.launch { applyMailChanges(starred, state, id, m, i) }
            return
        }
        // A message not in the list (another of its conversation) has nothing to take back.
        scope.launch {
            runCatching {
                ApiClient.patchResource("/mail/messages/$id", buildJsonObject {
                    if (starred != null) put("starred", starred)
                    if (state != null) put("state", state)
                }.toString())
            }
            launchRouteSync()
        }
    }

    /** Shows [message] on the status line for [millis] ms (the settings screens' notices, e.g. ScheduleAction's). */
    @JvmStatic
    fun showMessage(millis: Long, message: String) = postStatus(millis, message)

    /**
     * Looks one user up by e-mail, else phone, else username (GET /users/lookup), as
     * FeatureCoroutine.lookupUser asks; null when nothing was given, no one matches or it fails.
     */
    suspend fun findPublicUser(username: String?, email: String?, phone: String?): PublicUser? {
        val query = when {
            !email.isNullOrBlank() -> "email=" + java.net.URLEncoder.encode(email.trim(), "UTF-8")
            !phone.isNullOrBlank() -> "phone=" + java.net.URLEncoder.encode(phone.trim(), "UTF-8")
            !username.isNullOrBlank() -> "username=" + java.net.URLEncoder.encode(username.trim().lowercase(), "UTF-8")
            else -> return null
        }
        return runCatching {
            ApiClient.json.decodeFromString(tt.push.app.state.AppStore.LookupResponse.serializer(), ApiClient.getResource("/users/lookup?$query")).user
        }.getOrNull()?.also { usersById[it.id] = it }
    }

    /** The members of channel [channelId] (GET /channels/{id}/members); a failed load throws. */
    suspend fun fetchChannelMembers(channelId: String): List<tt.push.app.ui.talk.ChannelMember> =
        ApiClient.json.decodeFromString(tt.push.app.ui.talk.MembersResponse.serializer(), ApiClient.getResource("/channels/$channelId/members")).members

    /** Marks the mail conversation [threadKey] read (POST /mail/threads/{key}/read), then loads the mail view again; false when it failed. */
    suspend fun markConversationRead(threadKey: String): Boolean {
        val done = (apiActionCoroutine(8, threadKey) as Result<*>).isSuccess
        if (done) fetchMailList(currentViewState.value)
        return done
    }

    /** Deletes the uploaded mail attachment [id] (DELETE /mail/attachments/{id}); false when it failed. */
    suspend fun removeAttachment(id: String): Boolean =
        (apiActionCoroutine(9, id) as Result<*>).isSuccess

    /** The mailbox's storage use, as last loaded by [loadMailUsage]; null until then. */
    val mailUsage = mutableStateOf<push.app.core.MailUsage?>(null)

    /** Loads the mailbox's storage use (GET /mail/usage) into [mailUsage]; a failed load keeps what was there. */
    suspend fun loadMailUsage() {
        runCatching { ApiClient.json.decodeFromString(push.app.core.MailUsageResponse.serializer(), ApiClient.getResource("/mail/usage")).usage }
            .onSuccess { mailUsage.value = it }
    }

    /** The id of the org's plan subscription that renews (GET /store/subscriptions), or null when none renews or the load failed. */
    suspend fun renewingSubscriptionId(): String? = runCatching {
        (ApiClient.json.parseToJsonElement(ApiClient.getResource("/store/subscriptions")).jsonObject["subscriptions"] as kotlinx.serialization.json.JsonArray)
            .map { it.jsonObject }.firstOrNull { it["renewing"]?.jsonPrimitive?.content == "true" }?.get("id")?.jsonPrimitive?.content
    }.getOrNull()

    /** Stops subscription [id] renewing (POST /store/subscriptions/{id}/stop-renewal); false when the server refused. */
    suspend fun stopRenewal(id: String): Boolean =
        runCatching { ApiClient.postResource("/store/subscriptions/$id/stop-renewal", "{}") }.isSuccess

    /** Marks channel [channelId]'s conversation read, as [savePendingRead] does (from the channel menu). */
    fun markAsRead(channelId: String) =
        savePendingRead(MessageKey("c:$channelId", channelId), java.time.Instant.now().toString())
}
