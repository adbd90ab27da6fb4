/*
 * Writes the current SystemClock.elapsedRealtime() timestamp into a Compose long state every 250
 * ms while the state given at construction is Connected, so observers can redraw a running
 * duration.
 */
package app.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay
import tt.push.app.voice.PhoneCall

/** Ticks the duration display while a call is connected. */
class CallDurationTicker(
    private val callState: PhoneCall.State,
    private val durationTracker: MutableLongState,
) {
    suspend fun run() {
        while (callState == PhoneCall.State.Connected) {
            val now = SystemClock.elapsedRealtime()
            durationTracker.longValue = now
            delay(250)
        }
    }
}
