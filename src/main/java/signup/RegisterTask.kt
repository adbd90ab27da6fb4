package signup

import android.os.Build
import app.dispatch2.AppHub
import app.push.events.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.AuthResponse

/**
 * Second sign-up step: registers the account with the emailed code ([extraCode]) and the optional
 * phone number ([extraInfo]), then signs in with the answer; a failure shows its message.
 */
class RegisterTask private constructor(
    private val kind: Int,
    private val username: String,
    private val displayName: String,
    private val password: String,
    private val email: String,
    private val extraInfo: String?,
    private val extraCode: String?
) : suspend (CoroutineScope) -> Unit {

    constructor(
        username: String,
        displayName: String,
        password: String,
        email: String,
        extraInfo: String?,
        extraCode: String?,
        continuation: Continuation<*>?,
        kind: Int
    ) : this(kind, username, displayName, password, email, extraInfo, extraCode)

    override suspend fun invoke(scope: CoroutineScope) {
        AppHub.discoverServer()
        runCatching {
            // Blank optional fields are left out of the body rather than sent empty.
            val cleanEmail = email.trim().takeIf { it.isNotEmpty() }
            val body = buildJsonObject {
                put("username", username.trim())
                put("displayName", displayName.trim())
                put("password", password)
                put("publicKey", AppHub.maybeVault().publicKey)
                put("device", Build.MODEL)
                put("platform", "android")
                if (cleanEmail != null) put("email", cleanEmail)
                extraCode?.trim()?.takeIf { it.isNotEmpty() }?.let { put("emailCode", it) }
                extraInfo?.trim()?.takeIf { it.isNotEmpty() }?.let { put("phone", it) }
            }.toString()
            ApiClient.json.decodeFromString(AuthResponse.serializer(), ApiClient.postResource("/auth/register", body))
        }.onSuccess { AppHub.onAppAuthenticated(it) }
            .onFailure { AppHub.setActiveChannel(it.message ?: it.toString()) }
    }
}
