/*
 * Builds the status dialogs: StatusDialog lists the preset statuses with Custom and Close buttons,
 * and its local flag swaps it for TextInputDialog, which edits the stored custom status.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.data.StatusSettings

@Composable
internal fun StatusDialog(onDismiss: () -> Unit) {
    val colors = AppColors
    // False shows the preset list and Custom sets it true; the text dialog's onDismiss sets it
    // back, so leaving that dialog returns to the list instead of closing through the caller's
    // onDismiss.
    var option by remember { mutableStateOf(false) }
    if (option) {
        TextInputDialog(onDismiss = { option = false })
    } else {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { Button({ option = true }, colors.background, "Custom") },
            dismissButton = { Button(onDismiss, colors.background, "Close") },
            title = { Text("Status") },
            text = {
                Column {
                    // Each option is plain Text with no click handler; only the Custom and Close
                    // buttons act.
                    statusOptions.forEach { status -> Text(status) }
                }
            },
            shape = MaterialTheme.shapes.large,
            containerColor = colors.background,
        )
    }
}

val statusOptions = listOf("available", "solo", "busy", "offline")

/**
 * The draft lives in a remembered state, so edits survive recomposition, and
 * StatusSettings.customStatus is read once when the dialog first composes.
 */
@Composable
internal fun TextInputDialog(onDismiss: () -> Unit) {
    val colors = AppColors
    // Starts from the stored custom status, if any
    val text = remember { mutableStateOf(StatusSettings.customStatus.value ?: "") }
    // OK saves the text as the status message (GatedAction's kind 11: blank clears it), then
    // dismisses; Cancel drops it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button({ GatedAction(onDismiss, text, 11).invoke() }, colors.background, "OK") },
        dismissButton = { Button(onDismiss, colors.background, "Cancel") },
        title = { Text("Status") },
        text = { TextField(value = text.value, onValueChange = { text.value = it }, label = { Text("Status message") }) },
        shape = MaterialTheme.shapes.large,
        containerColor = colors.background,
    )
}
