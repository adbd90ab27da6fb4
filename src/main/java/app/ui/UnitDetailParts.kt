package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit

// The parts of the selected unit's detail panel (UnitDetailContent): its chips, metric cells, action buttons and icons.

val CloseIcon: ImageVector get() = Icons.Default.Close
val PinIcon: ImageVector get() = Icons.Default.Place
val ConversationIcon: ImageVector get() = Icons.Default.Email
val TrailIcon: ImageVector get() = Icons.Default.Timeline
val DispatchIcon: ImageVector get() = Icons.Default.Send
val MapIcon: ImageVector get() = Icons.Default.Map

/** The colour of a unit's location freshness: live green, delayed amber, the rest muted. */
@Composable
fun statusColor(status: AvailabilityStatus): Color = when (status) {
    AvailabilityStatus.CURRENT -> AppTheme.colors.success
    AvailabilityStatus.DELAYED -> AppTheme.colors.warning
    AvailabilityStatus.STALE -> AppTheme.colors.danger
    AvailabilityStatus.NEVER, AvailabilityStatus.DISABLED -> AppTheme.colors.textMuted
}

/** The colour of a unit's radio link. */
@Composable
fun categoryColor(state: ConnectionState): Color = when (state) {
    ConnectionState.CONNECTED -> AppTheme.colors.success
    ConnectionState.RECONNECTING -> AppTheme.colors.warning
    ConnectionState.OFFLINE -> AppTheme.colors.danger
    ConnectionState.UNKNOWN -> AppTheme.colors.textMuted
}

/** One metric of the unit: its label over its value. */
@Composable
fun MetricCell(label: String, value: String, modifier: Modifier) {
    Surface(modifier, shape = RoundedCornerShape(10.dp), color = AppTheme.colors.surfaceVariant) {
        Column(Modifier.padding(horizontal = 9.dp, vertical = 7.dp)) {
            Text(label, color = AppTheme.colors.textMuted, style = ThemeDefaults.sectionLabel)
            Text(value, color = AppTheme.colors.textPrimary, style = ThemeDefaults.typography.titleSmall)
        }
    }
}

/** What stands where the coordinates would, for a unit without a position. */
fun locationFallback(status: AvailabilityStatus): String = when (status) {
    AvailabilityStatus.DISABLED -> "Location reporting is off"
    else -> "No location reported yet"
}

/** A text button with its icon before the label: DashboardScreen.ActionRow. */
@Composable
fun ActionButton(label: String, icon: ImageVector, enabled: Boolean = true, onClick: () -> Unit) =
    DashboardScreen.ActionRow(label, icon, enabled, onClick)

/** An action button's content, in the button's row: [endIcon], then [contentDescription] as its label, [iconSpacing] apart. */
@Composable
fun MessageRow(contentDescription: String, endIcon: ImageVector, iconSpacing: androidx.compose.ui.unit.Dp) {
    Icon(endIcon, null, Modifier.size(17.dp))
    Spacer(Modifier.width(iconSpacing))
    Text(contentDescription)
}

/** The unit's recorded positions of the last 24 hours, oldest first (GET /org/locations/{deviceId}/trail, a TrailResponse). */
suspend fun loadUnitTrail(unit: FleetUnit): List<FleetPoint> =
    app.push.events.ApiClient.json.decodeFromString(push.app.ui.TrailResponse.serializer(),
        app.push.events.ApiClient.getResource("/org/locations/${android.net.Uri.encode(unit.deviceId)}/trail?hours=24")).points

/** Opens the unit's position in a maps app (a geo: address, labelled with the unit's name; ExternalLinkHandler). */
fun openUnitLocation(context: android.content.Context, unit: FleetUnit) {
    val lat = unit.lat ?: return
    val lon = unit.lon ?: return
    val uri = "geo:$lat,$lon?q=$lat,$lon(" + android.net.Uri.encode(unit.displayName()) + ")"
    ExternalLinkHandler(context, 1)(uri)
}
