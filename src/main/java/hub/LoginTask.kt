package hub

import android.os.Build
import app.dispatch2.AppHub
import app.push.events.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.AuthResponse

/**
 * The sign-in form's submit in sign-in mode: signs in with username and password and hands the
 * answer to AppHub; a failure shows its message on the form instead.
 */
class LoginTask private constructor(
    private val kind: Int,
    private val username: String,
    private val password: String
) : suspend (CoroutineScope) -> Unit {

    constructor(username: String, password: String, continuation: Continuation<*>?, kind: Int) :
        this(kind, username, password)

    override suspend fun invoke(scope: CoroutineScope) {
        // Server discovery runs first, outside runCatching, as in the other sign-in paths.
        AppHub.discoverServer()
        runCatching {
            val body = buildJsonObject {
                put("username", username)
                put("password", password)
                put("publicKey", AppHub.maybeVault().publicKey)
                put("device", Build.MODEL)
                put("platform", "android")
            }.toString()
            ApiClient.json.decodeFromString(AuthResponse.serializer(), ApiClient.postResource("/auth/login", body))
        }.onSuccess { AppHub.onAppAuthenticated(it) }
            // A failure without a message passes its description on, so the line is not cleared.
            .onFailure { AppHub.setActiveChannel(it.message ?: it.toString()) }
    }
}
