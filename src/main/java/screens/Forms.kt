package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.compose.compose

/**
 * The form VerificationScreen's second mode hands its callbacks to (its mode 1 constructor, which nothing builds
 * yet). No other file shows it, so this is its plainest form from that call: the title and two more fields, each
 * change handed on, and Confirm (once [checked]), Reset, Cancel and Close.
 */
@Suppress("UNCHECKED_CAST")
object Forms {
    fun FormScreen(checked: Boolean, title: String, onTitleChange: Function1<*, *>, onClose: Function0<*>, onFirstChange: Function1<*, *>,
                   onSecondChange: Function1<*, *>, onConfirm: Function0<*>, onReset: Function0<*>, onCancel: Function0<*>,
                   composer: Composer, changed: Int) = composer.compose(changed) {
        val first = remember { mutableStateOf("") }
        val second = remember { mutableStateOf("") }
        Column {
            TextField(title, onTitleChange as (String) -> Unit, label = { Text("Title") })
            TextField(first.value, { first.value = it; (onFirstChange as (String) -> Unit)(it) })
            TextField(second.value, { second.value = it; (onSecondChange as (String) -> Unit)(it) })
            Row {
                TextButton(onConfirm as () -> Unit, enabled = checked) { Text("Confirm") }
                TextButton(onReset as () -> Unit) { Text("Reset") }
                TextButton(onCancel as () -> Unit) { Text("Cancel") }
                TextButton(onClose as () -> Unit) { Text("Close") }
            }
        }
    }
}
