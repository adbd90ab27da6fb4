/*
 * Lays out a single settings row in Compose: a fixed-size tinted glyph, a title that stretches
 * over the free width, and the value pinned at the right edge in the theme's accent colour.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A row of the weather settings: its glyph, its title and the current value; tapping it calls [onClick]. */
@Composable
fun SectionHeader(onClick: () -> Unit, title: String, value: String, icon: ImageVector) {
    val colors = AppTheme.colors
    // clickable comes before padding in the chain, so the 8dp of vertical padding is part of the
    // tap area.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = colors.secondaryText, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the title whatever width the icon, spacer and value leave, which pushes
        // the value to the row's end.
        Text(title, color = colors.text, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = colors.accent, fontSize = 14.sp)
    }
}
