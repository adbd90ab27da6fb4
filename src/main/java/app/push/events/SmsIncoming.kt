package app.push.events

/** Stream event: an SMS [body] from [from] to the number [to] ([numberId]). */
data class SmsIncoming(val id: String, val from: String, val to: String, val body: String, val numberId: String) : StreamEvent()
