package app.push.events

/** Stream event: the server refused a request with [code]; [attemptId] names the talk attempt it answers. */
data class ServerError(val code: String, val attemptId: Int?, val detail: String?) : StreamEvent()
