package app.push.events

/** An incoming phone call event. */
data class PhoneIncoming(
    val callId: String,
    val from: String,
    val to: String,
    val room: String,
    val expiresInSec: Int,
) : StreamEvent()
