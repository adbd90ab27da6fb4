package app.push.events

/** Stream event: the call [callId] ended for [reason]. */
data class CallEndedEvent(val callId: String, val reason: String) : StreamEvent()
