package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** An [icon] beside a [label] with its explanation [value] under it (an empty section's note). */
@Composable
fun showLabelPair(icon: ImageVector, label: String, value: String) {
    Row(Modifier.padding(vertical = 6.dp)) {
        Icon(icon, null, Modifier.size(22.dp), tint = AppTheme.colors.textSecondary)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, color = AppTheme.colors.textPrimary, style = AppStyles.typography.bodyMedium)
            Text(value, color = AppTheme.colors.textSecondary, style = AppStyles.typography.bodySmall)
        }
    }
}
