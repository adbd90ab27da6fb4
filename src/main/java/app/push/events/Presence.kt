package app.push.events

/** A user's presence status change. */
data class Presence(val userId: String, val status: String) : StreamEvent()
