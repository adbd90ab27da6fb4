package app.push.events

/** Stream event: the call [callId] could not be set up, for [reason]. */
data class CallFailed(val callId: String, val reason: String) : StreamEvent()
