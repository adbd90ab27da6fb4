package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import app.compose.compose

/**
 * A form field of the member sheets (AddMemberContent and its restart lambda FormSubmitFunction):
 * [label] over [value] with [placeholder] while empty, [error] under it; [isPassword] hides what is typed (default
 * mask bit 32: false).
 */
fun LabeledTextField(label: String, value: String, placeholder: String?, error: String?, enabled: Boolean, isPassword: Boolean,
    onChange: (String) -> Unit, composer: Composer, changed: Int, defaults: Int) = composer.compose(changed) {
    val password = if (defaults and 32 != 0) false else isPassword
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), enabled = enabled, label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } }, isError = error != null, supportingText = error?.let { { Text(it) } },
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None, singleLine = true)
}

/**
 * The member sheets' choice row as lowered callers reach it (AddMemberContent, and TextFieldFunction,
 * its restart lambda): EsimParts.kt's OptionRow, [title] over [subtitle], marked when [selected].
 */
fun OptionRow(title: String, subtitle: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.compose(changed) { OptionRow(title, subtitle, selected, enabled, onClick) }
