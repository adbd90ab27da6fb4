package hub

import app.dispatch2.AppHub
import app.push.events.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import push.app.core.AuthResponse
import tt.push.app.state.ActivateReq

/**
 * The sign-in form's submit in activation mode: redeems a one-time activation code for a session
 * on this device; a failure shows its message on the form.
 */
class RedeemCodeTask(
    private val kind: Int,
    private val code: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppHub.discoverServer()
        runCatching {
            val body = ApiClient.json.encodeToString(
                ActivateReq.serializer(),
                ActivateReq(code.trim(), AppHub.maybeVault().publicKey),
            )
            ApiClient.json.decodeFromString(AuthResponse.serializer(), ApiClient.postResource("/auth/activate", body))
        }.onSuccess { AppHub.onAppAuthenticated(it) }
            .onFailure { AppHub.setActiveChannel(it.message ?: "that activation code is not valid") }
    }
}
