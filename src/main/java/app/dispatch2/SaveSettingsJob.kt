package app.dispatch2

import app.push.events.ApiClient
import app.push.events.HttpError
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Saves the whole settings object to /org/settings. A 428 status means the
 * server wants the consent acknowledgement before it will store [settings].
 */
suspend fun saveSettingsJob(
    settings: JsonObject,
    consentAck: Boolean,
): SaveConsentOutcome = try {
    // The whole settings object is sent each time, not only changed fields.
    ApiClient.patchResource(
        "/org/settings",
        buildJsonObject {
            put("settings", settings)
            // The key is omitted entirely when false, never sent as false.
            if (consentAck) put("consentAck", true)
        }.toString(),
    )
    SaveConsentOutcome.Saved
} catch (e: HttpError.Status) {
    // Only 428 maps to ConsentRequired; every other status fails with the response body.
    if (e.code == 428) SaveConsentOutcome.ConsentRequired else SaveConsentOutcome.Failed(e.body)
} catch (t: Exception) {
    // Falls back to a fixed text when the exception has no message.
    SaveConsentOutcome.Failed(t.message ?: "could not save")
}
