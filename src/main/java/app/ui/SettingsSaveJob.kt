/*
 * Suspends to save settings: it merges the edited form fields into the last loaded settings JSON,
 * calls AppHub.saveSettings on the IO dispatcher, and turns the result into UI state flags. Each
 * of the three handled results clears loadingState. After that, Unchanged sets savedState, Saved
 * sets successState and Failed stores its detail in errorState. errorState is never cleared here,
 * so an earlier error message remains after a later success.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.dispatch2.Failed
import app.dispatch2.Saved
import app.dispatch2.Unchanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SettingsSaveJob(
    private val sandbox: Boolean,
    private val settingsState: MutableState<JsonObject?>,
    private val transcriptionState: MutableState<String>,
    private val retentionState: MutableState<String>,
    private val retentionLimitState: MutableState<String>,
    private val retentionExtraState: MutableState<String>,
    private val assistantState: MutableState<String>,
    private val mailState: MutableState<String>,
    private val emergencyState: MutableState<String>,
    private val callsState: MutableState<String>,
    private val callsLimitState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val savedState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val existing = settingsState.value
        // Without loaded settings an empty object is sent.
        val payload = if (existing == null) {
            buildJsonObject {}
        } else {
            buildJsonObject {
                // Copying every loaded key first keeps settings the form does not edit. The later
                // puts for the same keys replace those copies.
                existing.forEach { (key, value) -> put(key, value) }
                // Values are sent as the strings held in the text states, even the limits, so the
                // limits are never turned into numbers here.
                put("aiTranscription", transcriptionState.value)
                // Each section gets the loaded object and a block of edited fields. Only "mode",
                // plus "limit" for retention and calls and "extra" for retention, is written from
                // the form.
                put("retention", mergeSection(existing, "retention") {
                    put("mode", retentionState.value)
                    put("limit", retentionLimitState.value)
                    put("extra", retentionExtraState.value)
                })
                put("assistant", mergeSection(existing, "assistant") { put("mode", assistantState.value) })
                put("mail", mergeSection(existing, "mail") { put("mode", mailState.value) })
                put("emergency", mergeSection(existing, "emergency") { put("mode", emergencyState.value) })
                put("calls", mergeSection(existing, "calls") {
                    put("mode", callsState.value)
                    put("limit", callsLimitState.value)
                })
            }
        }
        // The save runs on Dispatchers.IO. withContext then resumes on the caller's context, where
        // the Compose states below are written.
        when (val result = withContext(Dispatchers.IO) { AppHub.saveSettings(payload, sandbox) }) {
            is Unchanged -> {
                loadingState.value = false
                savedState.value = true
            }
            is Failed -> {
                loadingState.value = false
                errorState.value = result.detail
            }
            is Saved -> {
                loadingState.value = false
                successState.value = true
            }
        }
    }
}
