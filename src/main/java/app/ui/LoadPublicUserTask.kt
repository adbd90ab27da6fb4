/*
 * Looks up a public user by one query string and publishes the outcome through the supplied
 * Compose states. Old results are cleared first. When lookup is enabled, the function waits
 * briefly, raises requestState, and runs AppHub.findPublicUser on the IO dispatcher. It then
 * records the result and whether it was missing.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import push.app.core.PublicUser
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub

suspend fun loadPublicUser(
    enabled: Boolean,
    name: Boolean,
    query: String,
    email: Boolean,
    phone: Boolean,
    currentUserState: MutableState<PublicUser?>,
    userNotFoundState: MutableState<Boolean>,
    userState: MutableState<PublicUser?>,
    requestState: MutableState<Boolean>,
) {
    // Clearing happens before the delay, so a stale result is not shown while the pause runs.
    currentUserState.value = null
    userNotFoundState.value = false
    userState.value = null
    if (enabled) {
        // Short pause before the lookup starts
        delay(timeMillis = 450L)
        requestState.value = true
        // For example, name=true, email=false and phone=true with query "x" pass ("x", null, "x").
        val byName = if (name) query else null
        val byEmail = if (email) query else null
        val byPhone = if (phone) query else null
        val publicUser = withContext(context = Dispatchers.IO) {
            AppHub.findPublicUser(byName, byEmail, byPhone)
        }

        requestState.value = false
        currentUserState.value = publicUser
        // A null result marks the user as not found.
        userNotFoundState.value = publicUser == null
    }
}
