package app.push.events

/** Stream event: the talk stream [streamId] ended; [messageId] is the message it was kept as, if any. */
data class StreamEnd(val streamId: Int, val messageId: String?) : StreamEvent()
