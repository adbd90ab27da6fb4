package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import push.app.core.AuthResponse
import tt.push.app.state.ActivateReq

// Activates the account with a one-time code; a failure reports the error message.
private suspend fun activateUser(code: String) {
    // Server discovery runs first, outside runCatching, so a failure there propagates instead of
    // being reported as a code error.
    AppHub.discoverServer()
    // Encoding, the request and decoding all fail into the same branch, which falls back to the
    // fixed message when the exception has none.
    runCatching {
        val body = ApiClient.json.encodeToString(
            ActivateReq.serializer(),
            ActivateReq(code, AppHub.deviceProfile().deviceKey),
        )
        ApiClient.json.decodeFromString(
            AuthResponse.serializer(),
            ApiClient.postResource("/auth/activate", body),
        )
    }.onSuccess { AppHub.onAppAuthenticated(it) }
        .onFailure { AppHub.setActiveChannel(it.message ?: "that activation code is not valid") }
}

// Requests a new activation code for a user; null when the request fails or has no code.
private suspend fun fetchActivationCode(userId: String): String? = runCatching {
    // A missing "code" field or a JSON null yields null, the same as a failed request.
    ApiClient.json.parseToJsonElement(
        ApiClient.postResource("/org/users/$userId/activation", "{}"),
    ).jsonObject.get("code")?.jsonPrimitive?.contentOrNull
}.getOrNull()
