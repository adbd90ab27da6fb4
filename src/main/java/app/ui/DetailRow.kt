/*
 * Draws a muted label and its value on one row.
 */
package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A label and its value on one line (RetentionDetail's rows). */
@Composable
internal fun DetailRow(label: String, value: String) {
    val colors = appColors()
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        // The label's weight fills the free width, which pushes the value to the row's right edge.
        Text(label, Modifier.weight(1f), color = colors.textMuted, fontSize = 13.sp)
        Text(value, color = colors.text, fontSize = 13.sp)
    }
}
