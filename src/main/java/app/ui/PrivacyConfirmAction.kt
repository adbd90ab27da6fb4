package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.dispatch2.SaveConsentOutcome
import app.dispatch2.saveSettingsJob
import app.push.events.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import push.app.core.Org

/**
 * PrivacyChangeDialog's Enable: saves the settings waiting in pendingState again, this time with the
 * consent acknowledgement, and reloads the org so its policy shows what was saved. busyState is true
 * while it saves; errorState gets the server's refusal, resultState "Saved". The form's other states
 * are passed along by the dialog and a save leaves them as they are.
 */
internal class PrivacyConfirmAction(
    private val confirmState: MutableState<Any?>,
    private val scope: CoroutineScope,
    enabledState: MutableState<Any?>,
    videoState: MutableState<Any?>,
    private val busyState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    dismissState: MutableState<Any?>,
    titleState: MutableState<Any?>,
    subtitleState: MutableState<Any?>,
    detailState: MutableState<Any?>,
    actionState: MutableState<Any?>,
    extraState: MutableState<Any?>,
    finalState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        val settings = pendingState.value as? JsonObject ?: return
        confirmState.value = false
        busyState.value = true
        errorState.value = null
        scope.launch {
            when (val outcome = saveSettingsJob(settings, consentAck = true)) {
                SaveConsentOutcome.Saved -> {
                    pendingState.value = null
                    runCatching { reloadOrg() }
                    resultState.value = "Saved"
                }
                SaveConsentOutcome.ConsentRequired -> errorState.value = "The server still asks for consent"
                is SaveConsentOutcome.Failed -> errorState.value = outcome.message
            }
            busyState.value = false
        }
    }
}

/** Reads the signed-in user's org again (GET /org), settings and all, into AppHub. */
internal suspend fun reloadOrg() {
    val root = ApiClient.json.parseToJsonElement(ApiClient.getResource("/org")).jsonObject
    AppHub.org = ApiClient.json.decodeFromJsonElement(Org.serializer(), root.getValue("org"))
}
