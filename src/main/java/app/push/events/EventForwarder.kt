package app.push.events

/** Hands the events parsed from one socket session to the main looper, tagged with [sessionToken]. */
class EventForwarder(val client: RealtimeSocketClient, val sessionToken: Int) : (StreamEvent) -> Unit {
    override fun invoke(event: StreamEvent) {
        client.dispatchOnMain(sessionToken, event)
    }
}
