package tt.push.app.voice

import android.os.SystemClock
import android.util.Log
import app.push.events.RealtimeSocketClient

/** How recently the socket must have heard from the server to count as live. */
object SendGate {
    const val LIVE_HANDSHAKE_MS = 15_000L
}

/**
 * Opens a fresh connection unless the server was heard from at or after [sinceWallMs] (wall-clock
 * time): a connection silent since then is taken as lost on the old network.
 */
fun RealtimeSocketClient.abandonConnectionForReconnect(reason: String, sinceWallMs: Long) {
    val lastSeenWallMs = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - lastSeenAt)
    if (lastSeenAt > 0 && lastSeenWallMs >= sinceWallMs) return
    Log.i("Pushtt/PttService", "reconnecting: $reason")
    connect()
}
