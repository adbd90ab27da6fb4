package app.push.events

import android.os.SystemClock
import okhttp3.WebSocket

/**
 * The realtime client's session bookkeeping, read and written under its own lock: the socket being
 * set up ([socket]) and the one that finished its handshake ([openSocket]), the session counter
 * whose value each socket's callbacks carry, and the reconnect state (retries, pending reconnect
 * token, refusals).
 */
class AppState2 {
    var socket: WebSocket? = null
    var openSocket: WebSocket? = null

    /** Set by disconnect(); no callback of an earlier session counts until the next connect(). */
    var stopped = true
    var active = false
    var started = false

    /** Token of the reconnect that may run; null when none may. */
    var pendingToken: Int? = null
    var counter = 0
    var lastTime = 0L
    var authRejected = false
    var authRejections = 0
    var retries = 0
    var reconnectSeq = 0

    /** When the last ready arrived (elapsed realtime), or null before the first. */
    var readyAt: Long? = null

    /** The socket that finished its handshake, or null while none is open. */
    @Synchronized
    fun openSession(): WebSocket? = openSocket

    /** Whether a callback carrying [token] still belongs to the current session. */
    @Synchronized
    fun matches(token: Int): Boolean = !stopped && counter == token

    /** A ready arrived: the backoff starts over. */
    @Synchronized
    fun reset() {
        retries = 0
        authRejections = 0
        readyAt = SystemClock.elapsedRealtime()
    }

    /** Hands out a fresh reconnect token, or null once disconnect() stopped the client. */
    @Synchronized
    fun reconnectToken(): Int? {
        if (stopped) return null
        pendingToken = ++reconnectSeq
        return pendingToken
    }
}
