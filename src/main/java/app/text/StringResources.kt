package app.text

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.compose

object StringResources {
    /** A text field holding [text] and its OK button (for a text that is not blank); [enabled] false greys both. */
    @JvmStatic
    fun InputRow(text: String, enabled: Boolean, onChange: (String) -> Unit, onClick: () -> Unit, composer: Composer, changed: Int) = composer.compose(changed) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(text, onChange, Modifier.weight(1f), enabled = enabled)
            TextButton(onClick = onClick, enabled = enabled && text.isNotBlank()) { Text("OK") }
        }
    }
}
