package control

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableStateOf
import app.dispatch2.AppHub
import kotlinx.coroutines.delay
import push.app.core.Channel
import tt.push.app.voice.AudioLevel
import tt.push.app.voice.PhoneBridgeEngine

/** The radio Bridge as its screen sees it: the engine's status, the channel it relays to, the audio levels, and its erase. */
object AppController {
    val bridgeStatus = mutableStateOf(PhoneBridgeEngine.Status(PhoneBridgeEngine.Mode.DISCONNECTED, "The Bridge has not started"))

    /** The channel the Bridge relays to, once the session lists it. */
    val bridgeChannel = mutableStateOf<Channel?>(null)

    private var engine: PhoneBridgeEngine? = null

    /** Starts the Bridge's engine; one that runs already goes on (a stopped one is replaced). */
    fun startBridge(context: Context) {
        if (engine?.running != true) engine = PhoneBridgeEngine(context.applicationContext)
        engine?.start()
    }

    /**
     * Erases this phone's Bridge: the engine stops, the enrolment's settings go and the session is
     * signed out (back to sign-in). The server keeps the Bridge until it is revoked in Console.
     */
    fun eraseBridge() {
        engine?.stop()
        engine = null
        for (key in listOf("bridge_credential", "bridge_kind", "bridge_tot_ms", "bridge_channel")) AppHub.vault.sharedPreferences.remove(key)
        AppHub.vault.setBridgeMode(false)
        AppHub.statusMessage = null
        AppHub.signOut()
    }

    /** Copies the radio's level (what the Bridge hears) and the played channel's (what it sends the radio) every 100 ms. */
    suspend fun sampleLevels(input: MutableFloatState, output: MutableFloatState) {
        while (true) {
            input.floatValue = AudioLevel.INSTANCE.tx
            output.floatValue = if (AppHub.activeStreamNames.isEmpty()) 0f else AudioLevel.INSTANCE.rx
            delay(100)
        }
    }
}
