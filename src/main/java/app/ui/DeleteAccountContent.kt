/*
 * Draws one of two account-deletion confirmation forms as a Compose content lambda, with kind
 * choosing the form and the body running inside composer.compose(changed). Kind 0 shows a password
 * field with any error beneath it. Every other kind shows three explanatory paragraphs, then a
 * full-width username field that switches into its error state. Both forms share three states: the
 * typed text, a flag that disables the field while it is true, and an optional error message. Each
 * keystroke writes the text and clears the error.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.compose

/**
 * The three states belong to the caller and are shared with it: first holds the text, second
 * disables input, and third holds the error, where null means no error.
 */
class DeleteAccountContent(
    @JvmField val kind: Int,
    @JvmField val first: MutableState<String>,
    @JvmField val second: MutableState<Boolean>,
    @JvmField val third: MutableState<String?>
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) = composer.compose(changed) {
        val modifier = Modifier
        // Only 0 selects the password form; 1, 2 or any other value falls to the deletion form.
        when (kind) {
            0 -> {
                // One column holds the field and, when there is one, the error below it.
                Column(modifier) {
                    val value = first.value
                    // The field stays editable only while second is false, so second = true gives
                    // enabled = false.
                    val enabled = !second.value
                    // Typing clears the error shown for the previous attempt.
                    OutlinedTextField(value, { first.value = it; third.value = null }, enabled = enabled, label = { Text("Your password") }, singleLine = true)
                    val error = third.value
                    if (error != null) {
                        Text(error, color = AppColors.current.danger, fontSize = 12.sp)
                    }
                }
            }
            else -> {
                Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    val textColor = AppColors.current.textSecondary
                    val typography = AppTypography
                    Text("This cannot be undone. Your profile, devices, messages and direct conversations are deleted, and you are signed out everywhere.",
                            color = textColor, style = typography.bodyMedium)
                    Text("Channels you own that other people are still in are handed to another member rather than deleted, so nobody else loses their history.",
                            color = AppColors.current.textSecondary, style = typography.bodyMedium)
                    Text("If you have ever bought anything, we keep the purchase record \u2014 we are required to \u2014 but it stops naming you. Any account credit you still hold is not refunded.",
                            color = AppColors.current.textMuted, style = typography.bodyMedium)
                    val value = first.value
                    val enabled = !second.value
                    // The outline turns red exactly when a message is present, and the next
                    // keystroke nulls third, which drops the outline and the text below together.
                    val isError = third.value != null
                    val keyboardOptions = KeyboardOptions.Default
                    val fieldModifier = modifier.fillMaxWidth()
                    // Unlike the password field, this one fills the width and passes isError and
                    // explicit keyboard options.
                    OutlinedTextField(value, { first.value = it; third.value = null }, fieldModifier, enabled, label = { Text("Type your username to confirm") },
                            isError = isError, keyboardOptions = keyboardOptions, singleLine = true)
                    val error = third.value
                    if (error != null) {
                        // The error here is 11sp, while the password form uses 12sp.
                        val fontSize = 11.sp
                        Text(error, color = AppColors.current.danger, fontSize = fontSize)
                    }
                }
            }
        }
    }
}
