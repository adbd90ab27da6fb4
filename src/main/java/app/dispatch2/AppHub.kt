package app.dispatch2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.push.events.ApiClient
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

    var org: Org? = null

    /** Voice is on unless the app runs as an ADS-B or AIS receiver ([statusMessage] names the mode). */
    var isVoiceEnabled = true

    /** The receiver mode: "adsb", "ais" or null. */
    var statusMessage: String? = null

    /** The short message the screens show at the bottom, and how long it stays. */
    val status = mutableStateOf<String?>(null)

    /** Peer or mini-app that a launch intent asked to open. */
    val lastPeer = MutableLiveData<String>()

    /** Conversation card that a launch intent asked to open. */
    val deviceGrants = MutableLiveData<String>()

    /** The sign-in form's error line (null hides it). */
    val formError = mutableStateOf<String?>(null)

    @JvmStatic
    fun init(app: Application) {
        this.app = app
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

    fun startBridgeIfReady() {
    }

    // --- backend ---

    /** The signed-in user; null while signed out. */
    var currentUser: PublicUser? = null

    /** True while a session token and its user are held. */
    @JvmStatic
    fun isLoggedIn(): Boolean = ApiClient.authToken != null && currentUser != null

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
        return true
    }

    /** Ends the session here: token, user, org and the kept copy. */
    @JvmStatic
    fun signOut() {
        ApiClient.authToken = null
        currentUser = null
        org = null
        prefs().edit().remove("session_token").remove("session_auth").apply()
    }

    /** This device's key store, made on first use. */
    @JvmStatic
    fun maybeVault(): DeviceVault = deviceVault ?: DeviceVault(prefs()).also { deviceVault = it }
    // --- voice ---


    /** Whether a one-to-one call is ringing or running; the call screens set it. */
    @Volatile var inCall = false

    @JvmStatic
    fun isInCall(): Boolean = inCall

    /** The channels the user can talk on, by id, in the order the server listed them. */
    val channelsById = ChannelDirectory()

    class ChannelDirectory : LinkedHashMap<String, Channel>() {
        val channels: List<Channel> get() = values.toList()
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

    private val avatarBitmaps = java.util.concurrent.ConcurrentHashMap<String, Bitmap>()

    /** The avatar [avatarId] of [userId] if it has been loaded, else null. */
    @JvmStatic
    fun getCachedBitmap(userId: String, avatarId: String): Bitmap? = avatarBitmaps["$userId/$avatarId"]

    @JvmStatic
    fun cacheBitmap(userId: String, avatarId: String, bitmap: Bitmap) {
        avatarBitmaps["$userId/$avatarId"] = bitmap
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

        fun isActive(attempt: TalkAttempt): Boolean = attempt.id in active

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

    /** The voice path that carries talk: it starts on a target and stops. */
    interface TalkEngine {
        fun start(target: ConnectionTarget): Boolean
        fun stop()
    }

    /** Set once the voice engine runs (after sign-in). */
    @Volatile var talkEngine: TalkEngine? = null

    // --- dispatch ---

    /** Bumped by [startRefresh]: the screens that show server lists load them again when it changes. */
    val refreshTick = mutableStateOf(0)

    /** Asks the screens showing server data (numbers, caller ids, org lists) to load it again. */
    @JvmStatic
    fun startRefresh() {
        refreshTick.value = refreshTick.value + 1
    }

    /** This user's contacts as the server lists them, by user id. */
    val contacts = androidx.compose.runtime.mutableStateMapOf<String, PublicUser>()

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
        loaded.forEach { usersById[it.id] = it }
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

    /** Invites to join an organisation, shown while the user has none. */
    val orgInvites = androidx.compose.runtime.mutableStateListOf<push.app.core.OrgInvite>()

    /** Loads the pending org invites (GET /me/org-invites) into [orgInvites]; a member of an org has none to load. */
    suspend fun syncOrgInvitesFromServer() {
        if (org != null) {
            orgInvites.clear()
            return
        }
        val loaded = runCatching {
            ApiClient.json.decodeFromJsonElement(
                kotlinx.serialization.builtins.ListSerializer(push.app.core.OrgInvite.serializer()),
                ApiClient.json.parseToJsonElement(ApiClient.getResource("/me/org-invites"))
                    .let { it as kotlinx.serialization.json.JsonObject }["invites"] ?: kotlinx.serialization.json.JsonArray(emptyList()),
            )
        }.getOrNull() ?: return
        orgInvites.clear()
        orgInvites.addAll(loaded)
    }
}
