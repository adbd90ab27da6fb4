package app.push.events

/** Stream event: the server took back the floor of stream [streamId] for [reason]. */
data class TalkRevoked(val streamId: Int, val reason: String) : StreamEvent()
