package app.dispatch2

import kotlinx.coroutines.delay

/** After [millis], clears the current user id state if [token] still matches. */
suspend fun timedClearContinuation(token: Int, millis: Long) {
    delay(millis)
    // A newer notification changes nextNotifyId, so a stale timer leaves the state alone.
    if (AppHub.nextNotifyId == token) AppHub.currentUserIdState.value = null
}
