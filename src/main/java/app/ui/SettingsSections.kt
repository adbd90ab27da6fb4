/*
 * Holds two settings editors that write straight into caller-owned state. One is a three-way
 * transcription-mode chip row whose server option depends on the current org. The other is a
 * numeric code field whose error message is cleared on every edit.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.AppHub
import app.theme.ThemeColors

@Composable
fun TranscriptionModeEditor(
    theme: ThemeColors,
    transcriptionMode: MutableState<String>,
    settingsChanged: MutableState<Boolean>
) {
    val org = AppHub.currentOrg()
    // With no current org, server transcription counts as unavailable.
    val serverAvailable = org?.serverTranscriptionAvailable ?: false

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The first item of each pair is the value stored in transcriptionMode, and the second is
        // only the chip label. The off and on-device chips are always enabled; the server chip is
        // enabled only when serverAvailable is true.
        listOf("off" to "Off", "on_device" to "On device", "server" to "Server").forEach { option ->
            ModeChip(
                option.second,
                transcriptionMode.value == option.first,
                option.first != "server" || serverAvailable
            ) {
                // settingsChanged is set on every tap, even when the chip tapped is already the
                // selected mode.
                transcriptionMode.value = option.first
                settingsChanged.value = true
            }
        }
    }
    // The hint appears whenever server transcription is unavailable, whatever mode is currently
    // selected.
    if (!serverAvailable) {
        Text(
            text = "Server transcription is not configured on this deployment.",
            modifier = Modifier.padding(top = 7.dp),
            color = theme.textMuted,
            fontSize = 11.sp
        )
    }
}

@Composable
fun RecipientCodeField(
    theme: ThemeColors,
    recipientCode: MutableState<String>,
    recipientCodeError: MutableState<String?>
) {
    Column {
        Text(
            text = "Ask the recipient for their code.",
            color = theme.textSecondary,
            style = AppTypography.bodySmall
        )
        Spacer(Modifier.height(8.dp))
        // Any edit clears the error, so the error state goes away as soon as the user types.
        // KeyboardType.Number only picks the soft keyboard and doesn't filter the text, so
        // onValueChange stores whatever string arrives.
        OutlinedTextField(
            value = recipientCode.value,
            onValueChange = {
                recipientCode.value = it
                recipientCodeError.value = null
            },
            label = { Text("Code") },
            isError = recipientCodeError.value != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        // The value is read into a local so the null check can smart-cast it; a MutableState
        // property can't be smart-cast directly.
        val error = recipientCodeError.value
        if (error != null) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = error,
                color = theme.error,
                style = AppTypography.bodySmall
            )
        }
    }
}
