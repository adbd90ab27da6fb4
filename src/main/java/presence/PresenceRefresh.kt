package presence

import app.push.events.RealtimeSocketClient

/** Posted on the main looper: sends the client's presence subscription if it changed. [kind] 1 is the only kind. */
class PresenceRefresh(val client: RealtimeSocketClient, val kind: Int) : Runnable {
    override fun run() {
        client.sendPresenceSubscribe()
    }
}
