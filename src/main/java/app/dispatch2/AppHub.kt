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
    val isLoggedIn: Boolean get() = ApiClient.authToken != null && currentUser != null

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
}
