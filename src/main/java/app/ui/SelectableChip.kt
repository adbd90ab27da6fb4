package app.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tt.push.app.R

/** The coverage zones ScreenContent's zone chips offer (its kind 2): the value a chip selects, and its label. */
internal val zoneOptions: List<Pair<String?, Int>> = listOf("Europe" to R.string.zone_europe, "World" to R.string.zone_world)

/** A chip of a one-of-many choice: [label], marked while [active]; a tap runs [onClick]. */
@Composable
fun SelectableChip(label: String, active: Boolean, onClick: () -> Unit) {
    val colors = AppTheme.colors
    FilterChip(
        selected = active,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(
            labelColor = colors.textSecondary,
            selectedLabelColor = colors.textPrimary,
            selectedContainerColor = colors.surfaceAlt,
        ),
    )
}
