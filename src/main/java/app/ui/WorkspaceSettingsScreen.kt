/*
 * Shows the current org's settings and edits two of them in local Compose state, seeded from the
 * org. Save fetches the server's current settings and overlays the two edits on them. Depending on
 * the save's outcome, the screen reloads the org and shows "Saved", shows the error, or keeps the
 * merged settings in pending and opens the consent dialog.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.dispatch2.AppHub
import app.dispatch2.SaveConsentOutcome
import app.dispatch2.fetchOrgSettings
import app.dispatch2.saveSettingsJob
import app.theme.ThemeColors
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import push.app.core.Org

/**
 * An admin's workspace settings: the org's policy (policyScreen), its renewing plan ("Stop renewing", renewalControls
 * through PurgeVisitorsPrompt kind 1), and the form of the transcription mode (TranscriptionModeEditor) and message
 * retention. Save sends the org's whole settings (saveSettingsJob); a server that wants consent for a setting that
 * changes who can read messages (428) gets it through PrivacyChangeDialog.
 */
@Composable
fun workspaceSettingsScreen(onBack: () -> Unit) {
    // With no current org the screen draws nothing, not even the Back button.
    val org = AppHub.currentOrg() ?: return
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        policyScreen()
        (PurgeVisitorsPrompt(0, 1) as @Composable () -> Unit)()
        OrgSettingsForm(org, AppColors.current)
    }
}

@Composable
private fun OrgSettingsForm(org: Org, colors: ThemeColors) {
    // Seeded only at first composition, because remember has no key, so a later change to org does
    // not reset the edits.
    val transcription = remember { mutableStateOf(org.settings.aiTranscription) }
    val retention = remember { mutableStateOf(org.settings.retention.enabled) }
    // Save stays disabled until this is true; it is set by the retention toggle and is also handed
    // to TranscriptionModeEditor.
    val changed = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The states PrivacyChangeDialog hands to PrivacyConfirmAction; the nine others a save leaves alone.
    val confirm = remember { mutableStateOf<Any?>(false) }
    // Typed as Any?, so the checks compare it with true: only a literal true counts as busy.
    val busy = remember { mutableStateOf<Any?>(false) }
    val error = remember { mutableStateOf<Any?>(null) }
    val pending = remember { mutableStateOf<Any?>(null) }
    val result = remember { mutableStateOf<Any?>(null) }
    val other = remember { List(9) { mutableStateOf<Any?>(null) } }
    Text("AI transcription", Modifier.padding(top = 12.dp))
    TranscriptionModeEditor(colors, transcription, changed)
    // The toggle row (Helpers.toggleRow, through its restart lambda ScreenContentWrapper).
    (app.ui.ScreenContentWrapper("Message retention", "Conversations kept on the server, readable by the org's admins", retention.value, false, false,
        { on: Boolean -> retention.value = on; changed.value = true }, 0, 0) as @Composable () -> Unit)()
    error.value?.let { Text(it.toString(), color = colors.error) }
    result.value?.let { Text(it.toString()) }
    // Save is disabled while a save runs; changed is not cleared after a save.
    Button(enabled = changed.value && busy.value != true, onClick = {
        busy.value = true
        error.value = null
        result.value = null
        scope.launch {
            // The edits are merged over the fetched settings, so keys the form does not show,
            // including other keys inside retention, are sent back as they were; with no fetched
            // settings, only the two edited keys are sent.
            val loaded = fetchOrgSettings() ?: JsonObject(emptyMap())
            val settings = JsonObject(loaded + mapOf(
                "aiTranscription" to JsonPrimitive(transcription.value),
                "retention" to JsonObject((loaded["retention"] as? JsonObject).orEmpty() + ("enabled" to JsonPrimitive(retention.value))),
            ))
            // The first attempt goes without a consent acknowledgement.
            when (val outcome = saveSettingsJob(settings, consentAck = false)) {
                SaveConsentOutcome.Saved -> {
                    // A failed reload is swallowed, so the save still reports Saved.
                    runCatching { reloadOrg() }
                    result.value = "Saved"
                }
                SaveConsentOutcome.ConsentRequired -> {
                    // Keeps the exact settings that were refused, for the dialog to send again.
                    pending.value = settings
                    confirm.value = true
                }
                is SaveConsentOutcome.Failed -> error.value = outcome.message
            }
            // Clears after each of the three outcomes, including the one that opens the dialog.
            busy.value = false
        }
    }) { Text("Save") }
    // Compares the edits with the settings org held when it was passed in, to name only the
    // settings being switched on.
    if (confirm.value == true) {
        // What this save turns on that was off.
        val names = listOfNotNull(
            "message retention".takeIf { retention.value && !org.settings.retention.enabled },
            "server transcription".takeIf { transcription.value == "server" && org.settings.aiTranscription != "server" },
        )
        // Dismissing only hides the dialog; pending still holds the settings.
        Dialog(onDismissRequest = { confirm.value = false }) {
            // Builds the dialog's composable once for each list of names and then invokes it. It
            // receives the form's own state holders, so anything it writes to busy, error or
            // result shows in this form.
            remember(names) {
                PrivacyChangeDialog(colors, names, scope, confirm, other[0], other[1], busy, error, pending, result,
                    other[2], other[3], other[4], other[5], other[6], other[7], other[8])
            }()
        }
    }
}
