package app.push.events

/** Stream event: the incoming phone call [callId] was cancelled before it was answered. */
data class PhoneCancelled(val callId: String) : StreamEvent()
