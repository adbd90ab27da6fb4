package app.dispatch2

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import push.app.core.Org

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
}
