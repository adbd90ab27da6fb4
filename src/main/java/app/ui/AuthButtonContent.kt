/*
 * Supplies the content for several composable slots, picked by kind: a bold label for the auth
 * action, a label for the share-number button, a groups header with an add button, or a
 * single-line text field. The two untyped states are cast differently in each kind, so a caller
 * must pass states whose values match that kind or the casts throw. All drawing runs inside
 * composer.compose(changed).
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.compose.compose
import tt.push.app.R

// kind 0: auth button label, 1: share-number button label, 2: chip groups header item, 3: text field item
class AuthButtonContent(
    val kind: Int,
    val first: MutableState<*>,
    val second: MutableState<*>
) : Function3<Any?, Composer, Int, Unit> {
    override operator fun invoke(receiver: Any?, composer: Composer, changed: Int) = composer.compose(changed) {
        when (kind) {
            0 -> {
                val lbl: String =
                    when (first.value as AuthScreen) {
                        // In Register the label depends on the Boolean in second: true shows
                        // auth_verify_and_create, false shows auth_send_code.
                        AuthScreen.Register ->
                            if (second.value as Boolean) stringResource(R.string.auth_verify_and_create)
                            else stringResource(R.string.auth_send_code)
                        AuthScreen.SignIn -> "Sign in"
                        AuthScreen.Activate -> stringResource(R.string.auth_activate_device)
                        AuthScreen.Bridge -> "Make this phone a Bridge"
                    }
                Text(lbl, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }

            1 -> {
                // The Boolean in first takes priority: while it is true the label is "Saving…"
                // whatever second holds. Otherwise a blank String, such as "  ", gives "Remove
                // number", and any other text gives "Share number".
                Text(if (first.value as Boolean) "Saving…" else if ((second.value as String).isBlank()) "Remove number" else "Share number")
            }

            2 -> {
                SectionTitle(stringResource(R.string.chip_groups))
                // The remember keeps one StatePairAction for this slot across recompositions, so
                // the button gets the same callback each time.
                AddGroupButton(remember { StatePairAction(8, first, second) })
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val text = first as MutableState<String>
                // The field reads and writes first as a String state through a remembered
                // StateSetter. The leading icon gets both second and that same text state.
                OutlinedTextField(
                    value = text.value,
                    onValueChange = remember { StateSetter(text, 6) },
                    modifier = Modifier.fillMaxWidth(),
                    label = fieldLabel,
                    placeholder = fieldPlaceholder,
                    leadingIcon = FieldIcon(7, second, text),
                    singleLine = true
                )
            }
        }
    }
}
