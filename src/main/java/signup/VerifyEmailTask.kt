package signup

import app.dispatch2.AppHub
import app.push.events.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import tt.push.app.state.EmailCodeReq
import tt.push.app.state.EmailCodeRes

/**
 * First sign-up step: asks the server to mail a code to [email]. [onResult] gets null once the
 * code is on its way (the form then asks for it), else the message to show.
 */
class VerifyEmailTask private constructor(
    private val kind: Int,
    private val email: String,
    private val onResult: (String?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    constructor(email: String, onResult: (String?) -> Unit, continuation: Continuation<*>?, kind: Int) :
        this(kind, email, onResult)

    override suspend fun invoke(scope: CoroutineScope) {
        AppHub.discoverServer()
        val result = runCatching {
            val body = ApiClient.json.encodeToString(EmailCodeReq.serializer(), EmailCodeReq(email))
            ApiClient.json.decodeFromString(EmailCodeRes.serializer(), ApiClient.postResource("/auth/email-code", body))
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            onResult(error.message ?: "Couldn't send the code")
            return
        }
        val res = result.getOrThrow()
        // An accepted request whose mail did not go out still leaves the form waiting for a code.
        onResult(if (res.ok && res.delivered) null else "Couldn't deliver the code to $email")
    }
}
