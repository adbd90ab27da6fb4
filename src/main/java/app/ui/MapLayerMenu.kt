/*
 * Draws the fleet map's layer button, a card with a title over the legend, and toggles a list of
 * menu items under it from one remembered flag. Tapping an enabled item closes the list and then
 * runs that item's action, while disabled items are muted and ignore taps. An optional attribution
 * line sits at the bottom of the column.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The line under the fleet map's layer button: which map engine draws it. */
const val vectorMapLegend = "MapLibre vector map"
const val streetMapLegend = "OpenStreetMap street map"

/**
 * The fleet map's layer button: it opens the list of [items] (a tick marks the chosen ones, a tap
 * runs one and closes the list); [attribution] is shown under it when given.
 */
@Composable
fun MapLayerMenu(legend: String, items: List<MapMenuSetting>, attribution: String?, modifier: Modifier) {
    // Remembered per composition, so the list starts closed whenever this menu enters the
    // composition; only the button and an item tap change it.
    var open by remember { mutableStateOf(false) }
    val colors = AppTheme.colors
    Column(modifier.width(250.dp)) {
        Surface(onClick = { open = !open }, shape = RoundedCornerShape(12.dp), color = colors.surface.copy(alpha = 0.95f)) {
            Column(Modifier.padding(10.dp)) {
                Text("Map layers", color = colors.textPrimary, fontSize = 13.sp)
                Text(legend, color = colors.textMuted, fontSize = 10.sp)
            }
        }
        if (open) {
            Surface(shape = RoundedCornerShape(12.dp), color = colors.surface.copy(alpha = 0.97f)) {
                Column(Modifier.padding(vertical = 4.dp)) {
                    for (item in items) {
                        // The flag is cleared before the item's action runs; a disabled row takes
                        // no click, so neither happens for it.
                        Row(Modifier.clickable(enabled = item.enabled) { open = false; item.onClick() }.padding(horizontal = 12.dp, vertical = 6.dp)) {
                            Column(Modifier.weight(1f)) {
                                Text(item.label, color = if (item.enabled) colors.textPrimary else colors.textMuted, fontSize = 13.sp)
                                item.detail?.let { Text(it, color = colors.textMuted, fontSize = 10.sp) }
                            }
                            // selected is nullable, and only true shows the tick, so both false
                            // and null leave it out.
                            if (item.selected == true) Text("\u2713", color = colors.accent)
                        }
                    }
                }
            }
        }
        // A null attribution adds nothing, so the column ends at the list or the button.
        attribution?.let { Text(it, color = colors.textMuted, fontSize = 9.sp, modifier = Modifier.padding(top = 4.dp)) }
    }
}
