package app.dispatch2

import app.push.events.ApiClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.TaxiSiteConfig
import tt.push.app.state.TaxiSiteConfigResponse

/**
 * Saves the per-channel taxi website settings at /channels/{channelId}/taxi-site
 * and reports the saved config or an error message through [onResult].
 */
suspend fun saveTaxiSiteJob(
    channelId: String,
    enabled: Boolean,
    slug: String,
    area: String,
    password: String?,
    clearPassword: Boolean,
    onResult: (TaxiSiteConfig?, String?) -> Unit,
) {
    val result = runCatching {
        val body = ApiClient.putResource(
            "/channels/$channelId/taxi-site",
            buildJsonObject {
                put("enabled", enabled)
                put("slug", slug)
                put("area", area)
                // An empty or null password leaves the stored one unchanged.
                if (!password.isNullOrEmpty()) put("password", password)
                // Clearing is a separate flag, so both fields can be sent together.
                if (clearPassword) put("clearPassword", true)
            }.toString(),
        )
        // The response body carries the saved config.
        ApiClient.json.decodeFromString(TaxiSiteConfigResponse.serializer(), body).site
    }
    // Exactly one of the config or the message is non-null in each callback.
    result.onSuccess { onResult(it, null) }
        .onFailure { onResult(null, it.message ?: "Couldn't save the website settings") }
}
