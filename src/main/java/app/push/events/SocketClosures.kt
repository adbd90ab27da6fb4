package app.push.events

/** How the realtime client treats a closed socket (see RealtimeSocketClient.handleSocketClosed). */

/** The close belongs to a session already replaced. */
object ClosureIgnored

/** The server refused the session's token ([code] 4401 or 4403): no retry. */
class ClosureRefused(val code: Int)

/** No retry is scheduled. */
object ClosureGiveUp

/** Reconnect after [delayMs] if [token] is still the pending reconnect. */
class ClosureRetry(val token: Int, val delayMs: Long)
