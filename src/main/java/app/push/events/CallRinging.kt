package app.push.events

/** The call is ringing at the other side. */
data class CallRinging(val callId: String) : StreamEvent()
