package app.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay
import tt.push.app.voice.CallEngine

internal class PeerVideoRefresher(
    private val timeSink: MutableLongState,
) {
    // While the call is active, update the call clock and refresh the peer video
    // every 250 ms.
    suspend fun run() {
        // Stops at the first check after the call leaves Active, so one further refresh may run
        // after it ends.
        while (CallEngine.state == CallEngine.State.Active) {
            val now = SystemClock.elapsedRealtime()
            // Uses elapsedRealtime, which wall-clock changes cannot move backwards.
            timeSink.longValue = now
            CallEngine.refreshPeerVideo()
            delay(250)
        }
    }
}
