/*
 * Renders the detail panel for one fleet unit inside a vertically scrolling column. The panel
 * shows a header with a dismiss button, two tinted chips and battery, speed and accuracy metrics.
 * Below these come the position line with fix age, a row of action buttons and, when trail fixes
 * are present, the newest three of them. Besides scroll positions, it keeps no state of its own:
 * every action goes out through a callback, and trail data arrives only through fixes and
 * trailLoading. A closing note explains why dispatch is unavailable.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import push.app.core.Contact
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.roundToInt

@Composable
fun UnitDetailContent(
    unit: FleetUnit,
    contact: Contact?,
    subtitle: String?,
    dispatchEnabled: Boolean,
    fixes: List<FleetPoint>,
    trailLoading: Boolean,
    onDispatchJob: () -> Unit,
    onOpenMap: () -> Unit,
    onToggleTrail: () -> Unit,
    onOpenConversation: (Contact) -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        Modifier.fillMaxWidth(1f).verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("SELECTED UNIT", color = AppTheme.colors.accent, style = ThemeDefaults.sectionLabel)
                Text(unit.displayName(), color = AppTheme.colors.textPrimary, style = ThemeDefaults.typography.titleMedium)
                // Falls back from serial to model to a fixed label, so this line is never empty.
                Text(unit.serial ?: unit.model ?: "Managed handset", color = AppTheme.colors.textMuted, style = ThemeDefaults.typography.bodySmall)
            }
            IconButton(onClick = onDismiss) { Icon(CloseIcon, null) }
        }
        // Horizontal scrolling lets chips wider than the panel be scrolled into view rather than
        // clipped.
        Row(
            Modifier.fillMaxWidth(1f).horizontalScroll(rememberScrollState()).padding(top = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each chip background is a category colour at 13% opacity; the first chip keys on
            // availability, the second on connection state.
            Surface(shape = CircleShape, color = statusColor(unit.availability()).copy(alpha = 0.13f)) {
                FleetUnitLabel(unit, 0).invoke(currentComposer, 0)
            }
            Surface(shape = CircleShape, color = categoryColor(unit.connectionState()).copy(alpha = 0.13f)) {
                FleetUnitLabel(unit, 1).invoke(currentComposer, 0)
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            // An unknown battery level shows a dash instead of a percentage.
            MetricCell("BATTERY", unit.batteryPct?.let { "${it.toInt()}%" } ?: "—", Modifier.weight(1f))
            MetricCell("SPEED", formatSpeed(unit.speedMps), Modifier.weight(1f))
            // Accuracy is rounded to whole metres, so 12.6 becomes "±13 m"; an unknown value shows
            // a dash.
            MetricCell("ACCURACY", unit.accuracyM?.let { "±${it.toDouble().roundToInt()} m" } ?: "—", Modifier.weight(1f))
        }
        Spacer(Modifier.height(9.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(PinIcon, null, modifier = Modifier.size(17.dp), tint = AppTheme.colors.highlight)
            Spacer(Modifier.width(7.dp))
            // Coordinates need both lat and lon and use five decimals, so 51.5 becomes "51.50000".
            // Otherwise the text comes from the unit's availability.
            Text(
                if (unit.lat != null && unit.lon != null) "%.5f, %.5f".format(unit.lat, unit.lon) else locationFallback(unit.availability()),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textSecondary,
                style = ThemeDefaults.typography.labelMedium
            )
            Text(formatFixAge(unit.recordedAt), color = AppTheme.colors.textMuted, style = ThemeDefaults.typography.labelSmall)
        }
        // The subtitle line exists only when a subtitle is supplied and uses the notice colour.
        if (subtitle != null) {
            Text(subtitle, modifier = Modifier.padding(top = 6.dp), color = AppTheme.colors.notice, style = ThemeDefaults.typography.bodySmall)
        }
        Row(
            Modifier.fillMaxWidth(1f).horizontalScroll(rememberScrollState()).padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Conversation appears only with a contact and hands that same contact back to the
            // callback.
            if (contact != null) ActionButton(label = "Conversation", icon = ConversationIcon, onClick = { onOpenConversation(contact) })
            // Offered only when the unit has a location. The label is "Loading…" while loading,
            // "Hide trail" once fixes are present and "24h trail" otherwise. The last argument is
            // false while loading.
            if (unit.location() != null) DeferredComposable(0, 0, onToggleTrail, if (trailLoading) "Loading…" else if (fixes.isNotEmpty()) "Hide trail" else "24h trail", TrailIcon, !trailLoading).invoke(currentComposer, 0)
            val handlers = contact?.devices
            // Dispatch needs all four conditions: a location, the organisation setting, a contact,
            // and at least one device on that contact.
            if (unit.location() != null && dispatchEnabled && contact != null && handlers != null && handlers.isNotEmpty()) ActionButton(label = "Dispatch job", icon = DispatchIcon, onClick = onDispatchJob)
            if (unit.location() != null) ActionButton(label = "Open map", icon = MapIcon, onClick = onOpenMap)
        }
        // takeLast(3) relies on fixes being ordered oldest first. With fewer than three, every fix
        // is listed, and the header still counts the whole list.
        if (fixes.isNotEmpty()) {
            Text("LATEST OF ${fixes.size} AUDITED FIXES", modifier = Modifier.padding(top = 3.dp), color = AppTheme.colors.highlight, style = ThemeDefaults.sectionLabel)
            // The three most recent fixes, newest first
            fixes.takeLast(3).asReversed().forEachIndexed { index: Int, point: FleetPoint ->
                Row(Modifier.fillMaxWidth(1f).padding(top = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    // After reversal, index 0 is the newest fix, so only it gets the highlight dot
                    // and the "Latest fix" label; older rows show their speed instead.
                    Box(Modifier.size(7.dp).background(if (index == 0) AppTheme.colors.highlight else AppTheme.colors.textMuted, CircleShape))
                    Spacer(Modifier.width(7.dp))
                    Text(
                        if (index == 0) "Latest fix" else formatSpeed(point.speedMps),
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.textSecondary,
                        style = ThemeDefaults.typography.labelSmall
                    )
                    // The timestamp is parsed as an ISO-8601 instant and shown as short local time
                    // in the device zone. A string that fails to parse falls back to its first 16
                    // characters, or all of it if shorter.
                    val displayed = runCatching {
                        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
                            .withZone(ZoneId.systemDefault())
                            .format(Instant.parse(point.recordedAt))
                    }.getOrDefault(point.recordedAt.take(16))
                    // A missing accuracy is shown as ±0 m.
                    Text("$displayed · ±${point.accuracyM?.roundToInt() ?: 0} m", color = AppTheme.colors.textMuted, style = ThemeDefaults.typography.labelSmall)
                }
            }
        }
        // The setting check comes first, so a disabled organisation never sees the device hint.
        // With dispatch on, a missing contact or an empty device list gives the second note.
        if (!dispatchEnabled) Text("Job dispatch is off in organisation settings.", color = AppTheme.colors.textMuted, style = ThemeDefaults.typography.labelSmall)
        else if (contact == null || contact.devices.isEmpty()) Text("Assign a signed-in user to this handset before dispatching a job.", color = AppTheme.colors.textMuted, style = ThemeDefaults.typography.labelSmall)
    }
}
