package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * The fleet map's toolbar, as showFleetMap's call of showVideoTile passes it: the units reporting now of all
 * ([current]/[total]), Refresh (Refreshing… while a load runs), the vector or street map, Fit (the whole fleet),
 * and on the vector map its view angle (the panel under it: 0 to 60 degrees, OVERHEAD to 3D); with a unit's
 * trail drawn, its point count and Clear trail.
 */
@Composable
fun VideoTileControls(
    current: Int, trailPoints: Int?, onHideTrail: () -> Unit, vectorMap: Boolean, onToggleMap: () -> Unit,
    onFitFleet: () -> Unit, refreshing: Boolean, onRefresh: () -> Unit, total: Int, expanded: MutableState<Boolean>,
    tilted: Boolean, angle: Float, onAngle: (Float) -> Unit,
) {
    val colors = appColors()
    Column(Modifier.padding(horizontal = 10.dp, vertical = 4.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Row(Modifier.weight(1f)) { DashboardScreen.JobStatusRow("$current/$total", "reporting", colors.textSecondary, currentComposer, 0) }
            TextButton(onClick = onRefresh, enabled = !refreshing) { Text(if (refreshing) "Refreshing…" else "Refresh") }
            TextButton(onClick = onToggleMap) { Text(if (vectorMap) "Street" else "Vector") }
            TextButton(onClick = onFitFleet) { Text("Fit") }
            // The angle applies to the vector map only (the street map is north-up and flat).
            if (vectorMap) TextButton(onClick = { expanded.value = !expanded.value }) {
                Text(if (tilted) "${angle.roundToInt()}°" else "Flat")
            }
        }
        if (trailPoints != null) Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Trail: $trailPoints point" + (if (trailPoints == 1) "" else "s"), Modifier.weight(1f), color = colors.textMuted)
            TextButton(onClick = onHideTrail) { Text("Clear trail") }
        }
        if (vectorMap && expanded.value) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("VIEW ANGLE", color = colors.textMuted)
                Text("${angle.roundToInt()}°", color = colors.accent)
            }
            Slider(angle, onAngle, Modifier.semantics { contentDescription = "View angle" }, valueRange = 0f..60f)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("OVERHEAD", color = colors.textMuted)
                Text("3D", color = colors.textMuted)
            }
        }
    }
}
