package session

import app.dispatch2.ApiRequest2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A reply to a QR assist request: kind 1 completes the request, kind 0 claims it (ApiRequest2's cases 1 and 0). */
class QrAssistReplyTask(private val kind: Int, private val id: String, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ApiRequest2(kind, id).run()
    }
}
