package app.push.events

/**
 * A scheduled reconnect of [client]: it connects only if [token] is still the pending reconnect
 * token (a newer close, connect() or disconnect() replaces or clears it). [kind] 0 is the only kind.
 */
class ReconnectRunnable(val client: RealtimeSocketClient, val token: Int, val kind: Int) : Runnable {
    override fun run() {
        val holder = client.sessionHolder
        val due = synchronized(holder) { !holder.stopped && holder.pendingToken == token }
        if (due) client.connect()
    }
}
