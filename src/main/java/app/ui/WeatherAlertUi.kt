/*
 * Builds the storm-alert controls: an entry row and a pill button that reflect whether alerts are
 * on, and a dialog that edits a WeatherAlertPreference. The dialog copies the incoming preference
 * into local state, lets AlertItem checkboxes flip single categories, and hands a copied
 * preference to onSave without storing it itself. Save and Turn off are both disabled while
 * syncing is true, and a non-null statusNote is shown under the category list.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import push.app.core.WeatherAlertPreference

/**
 * Shared accent for checked boxes, the pill button, the Save label and the active storm row, so
 * they all use one blue.
 */
val alertColor = Color(0xFF168CFF)

/**
 * One labelled checkbox line. The whole row is clickable and sends the inverse of checked, so
 * tapping the text toggles like tapping the box; the caller owns the state and must feed the new
 * value back through checked.
 */
@Composable
fun AlertItem(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    val c = AppTheme.colors
    Row(Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange, colors = CheckboxDefaults.colors(checkedColor = alertColor, uncheckedColor = c.txd, checkmarkColor = Color.White))
        Spacer(Modifier.width(4.dp))
        Column {
            Text(title, color = c.tx, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = c.txd, fontSize = 10.sp)
        }
    }
}

/**
 * Rounded pill showing whether alerts are on. Passing a null onClick leaves it drawn but not
 * clickable; the 999.dp corner radius is larger than any height this padding gives, so both ends
 * are fully round.
 */
@Composable
fun AlertsEnableButton(enabled: Boolean, onClick: (() -> Unit)?, modifier: Modifier) {
    Row(modifier.clip(RoundedCornerShape(999.dp)).background(alertColor).clickable(enabled = onClick != null) { onClick?.invoke() }.padding(horizontal = 17.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(if (enabled) Icons.Filled.NotificationsActive else Icons.Filled.Notifications, null, tint = Color.White, modifier = Modifier.size(19.dp))
        Spacer(Modifier.width(8.dp))
        Text(if (enabled) "Alerts on" else "Get alerts", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/** Dialog for choosing which storm alert categories reach this device. */
@Composable
fun AlertPreferenceEditor(
    prefs: WeatherAlertPreference,
    syncing: Boolean,
    statusNote: String?,
    onDismiss: () -> Unit,
    onSave: (WeatherAlertPreference) -> Unit,
) {
    val c = AppTheme.colors
    // Each local flag is keyed on prefs, so a new preference object from the caller resets every
    // unsaved edit, while the same instance keeps them across recompositions.
    var enabled by remember(prefs) { mutableStateOf(prefs.enabled) }
    var hurricanes by remember(prefs) { mutableStateOf(prefs.hurricanes) }
    var tropicalStorms by remember(prefs) { mutableStateOf(prefs.tropicalStorms) }
    // The "Severe weather anywhere" checkbox reads and saves the depressions field.
    var severeLocal by remember(prefs) { mutableStateOf(prefs.depressions) }
    var allWarnings by remember(prefs) { mutableStateOf(prefs.warnings) }

    // With all four categories unticked Save is disabled, so a preference saved from this dialog
    // with enabled = true has at least one category on.
    val anyEnabled = hurricanes || tropicalStorms || severeLocal || allWarnings

    // Save sends enabled = true with the four edited flags; copy keeps every other field of prefs
    // unchanged.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    enabled = true
                    onSave(
                        prefs.copy(
                            enabled = true,
                            hurricanes = hurricanes,
                            tropicalStorms = tropicalStorms,
                            depressions = severeLocal,
                            warnings = allWarnings,
                        )
                    )
                },
                enabled = !syncing && anyEnabled,
            ) {
                Text("Save", color = alertColor, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            if (prefs.enabled) {
                // Turn off sends the original prefs with only enabled cleared, so the stored
                // categories are kept and any unsaved checkbox edits are dropped.
                TextButton(onClick = { onSave(prefs.copy(enabled = false)) }, enabled = !syncing) {
                    Text("Turn off", color = c.txd)
                }
            } else {
                // When alerts are already off there is nothing to switch off, so this button only
                // closes the dialog without saving.
                TextButton(onClick = onDismiss) {
                    Text("Cancel", color = c.txd)
                }
            }
        },
        title = {
            Text(if (prefs.enabled) "Storm alerts" else "Get storm alerts", color = c.tx, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            Column {
                // Each item writes straight into its local flag; nothing reaches the caller until
                // Save or Turn off is pressed.
                AlertItem("All active watches, warnings and statements", "Any severity or event from weather.gov, including local and regional bulletins.", allWarnings, { allWarnings = it })
                AlertItem("Hurricanes", "Hurricane warnings, watches and statements inside the Atlantic hurricane box.", hurricanes, { hurricanes = it })
                AlertItem("Tropical storms", "Tropical-storm and tropical-depression warnings and watches.", tropicalStorms, { tropicalStorms = it })
                AlertItem("Severe weather anywhere", "Tornadoes, severe storms, flood warnings and other serious events.", severeLocal, { severeLocal = it })
                // Drawn in the error colour and only when statusNote is non-null.
                statusNote?.let { Text(it, color = c.error, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 5.dp)) }
            }
        },
        containerColor = c.card,
        titleContentColor = c.tx,
        textContentColor = c.tx2,
    )
}

/**
 * Entry row for alerts. enabled picks the active look, while checked gates the tap: until checked
 * is true the row ignores taps, shows a loading line and dims the chevron.
 */
@Composable
fun StormAlertRow(
    enabled: Boolean,
    checked: Boolean,
    onClick: () -> Unit,
) {
    val c = AppTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (enabled) alertColor.copy(alpha = 0.13f) else c.card)
            .clickable(enabled = checked, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Round badge whose fill follows enabled: accent when on, border colour when off.
        Box(
            Modifier.size(38.dp).clip(RoundedCornerShape(999.dp)).background(if (enabled) alertColor else c.brd),
            contentAlignment = Alignment.Center,
        ) {
            Icon(if (enabled) Icons.Filled.NotificationsActive else Icons.Filled.Notifications, null, tint = Color.White, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(11.dp))
        // weight(1f) gives the text the leftover width, so the chevron stays at the right edge.
        Column(Modifier.weight(1f)) {
            Text(if (enabled) "Severe weather alerts on" else "Get storm alerts", color = c.tx, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(
                when {
                    enabled -> "Tap to choose which warnings reach this phone"
                    checked -> "Hurricanes, tropical storms and official warnings"
                    else -> "Loading alert settings…"
                },
                color = c.tx2,
                fontSize = 11.sp,
            )
        }
        Text("›", color = if (checked) alertColor else c.txd, fontSize = 25.sp)
    }
}
