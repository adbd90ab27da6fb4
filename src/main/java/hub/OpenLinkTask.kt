package hub

import app.dispatch2.ApiRequestCoroutine
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The sign-in form's submit in bridge mode: enrols this phone as a bridge with the link's token. */
class OpenLinkTask(private val token: String, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ApiRequestCoroutine().enrolBridge(token)
}
