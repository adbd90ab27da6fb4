package app.dispatch2

import android.os.Build
import kotlinx.serialization.json.JsonObject
import app.push.events.ApiClient
import app.push.events.CellSelector
import app.push.events.Diagnostics
import app.push.events.HttpError
import push.app.core.AuthResponse
import tt.push.app.state.AppStore

/** Signs in with the given credentials and hands the [AuthResponse] to [AppHub];
 *  on failure it passes the error message on instead.
 */
suspend fun login(primaryArg: String, secondaryArg: String) {
    // Server discovery runs before the request and outside runCatching, so a failure there
    // propagates to the caller instead of reaching the channel setter.
    AppHub.discoverServer()
    runCatching {
        val request = AppStore.LoginReq(primaryArg, secondaryArg, AppHub.localDevice().deviceId)
        val body = ApiClient.json.encodeToString(AppStore.LoginReq.serializer(), request)
        val response = ApiClient.postResource("/auth/login", body)
        ApiClient.json.decodeFromString(AuthResponse.serializer(), response)
    }.onFailure {
        // A failure without a message passes null on.
        AppHub.setActiveChannel(it.message)
    }.onSuccess { rec ->
        AppHub.onAppAuthenticated(rec)
    }
}

/**
 * Sends a support report. Returns `null` once it was sent, else a message to show.
 */
suspend fun sendReport(
    primaryArg: String,
    secondaryArg: String
): String? = runCatching {
    // Blank becomes null.
    val identity = primaryArg.trim().takeIf { it.isNotEmpty() }
    // Unlike the identity, a blank reason stays an empty string, so the report starts with the
    // cell line or diagnostics.
    val reason = secondaryArg.trim()
    // The operator's text, followed by the chosen cell (with its measurement, if known)
    // and the diagnostics.
    val cellLine = CellSelector.currentCell
        ?.let { "\n\n[cell choice] $it${CellSelector.cellAgeText()?.let { age -> " (measured $age)" }.orEmpty()}" }
        .orEmpty()
    // For example "Flat tyre" with a cell gives "Flat tyre\n\n[cell choice] …" followed by the
    // diagnostics summary.
    val text = reason + cellLine + Diagnostics.dump()
    val source = "${Build.MANUFACTURER} ${Build.MODEL}"
    val request = AppStore.ReportReq(text, identity, source)
    val payload = ApiClient.json.encodeToString(AppStore.ReportReq.serializer(), request)
    val response = ApiClient.postResource("/support/report", payload)
    // The reply is only parsed as JSON; a body that does not parse counts as a failure.
    ApiClient.json.decodeFromString(JsonObject.serializer(), response)
}.exceptionOrNull()?.let { failure ->
    // An HTTP error may carry its own message; otherwise a generic line.
    (failure as? HttpError)?.userMessage
        ?: "Could not send just now. Check your connection and try again."
}
