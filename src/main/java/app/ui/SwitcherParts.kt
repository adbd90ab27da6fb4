package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.BrandColors
import push.app.core.Org

// The parts SwitcherContent and RideShareLinkForm call.

/** A one-line search field; [placeholder] labels it. */
@Composable
fun SearchField(value: String, onValueChange: (String) -> Unit, placeholder: String = "") {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        label = { Text(placeholder) },
        singleLine = true
    )
}

/** A row of tabs, each a (label, value) pair; [selected] is the index of the chosen one. */
@Composable
fun FilterTabs(tabs: List<Pair<String, Any?>>, selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        tabs.forEachIndexed { index, tab ->
            FilterChip(selected = index == selected, onClick = { onSelect(index) }, label = { Text(tab.first) })
        }
    }
}

/** What an empty list shows: an icon, a title and a line under it. */
@Composable
fun EmptyState(icon: ImageVector, title: String, detail: String) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(32.dp), tint = AppColors.current.muted)
        Spacer(Modifier.height(8.dp))
        Text(title, color = AppColors.current.ink, fontWeight = FontWeight.W600)
        Text(detail, color = AppColors.current.muted, style = AppTypography.bodySmall)
    }
}

/** An organisation of the switcher: its name and address, a check when it is [active]; a tap selects it by id. */
@Composable
fun SwitcherRow(org: Org, active: String, onSelect: (String) -> Unit, colors: BrandColors) {
    Row(
        Modifier.fillMaxWidth().clickable { onSelect(org.id) }.padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(org.name, color = colors.ink, fontWeight = FontWeight.W600)
            Text(org.slug, color = colors.muted, style = AppTypography.bodySmall)
        }
        if (org.id == active) Icon(Icons.Filled.Check, contentDescription = null, tint = colors.accent)
    }
}

/** A switch row: its label, then the switch; a disabled one ignores taps. */
@Composable
fun ToggleRow(checked: Boolean, label: String, enabled: Boolean = true, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = if (enabled) AppColors.current.ink else AppColors.current.muted)
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}

/** The labels of RideShareLinkForm's fields. */
object RideShareFieldLabels {
    val contactName: @Composable () -> Unit = { Text("Customer name") }
    val rideLabel: @Composable () -> Unit = { Text("Ride label") }
    val locationLabel: @Composable () -> Unit = { Text("Pickup note") }
    val contactPhone: @Composable () -> Unit = { Text("Customer phone") }
}
