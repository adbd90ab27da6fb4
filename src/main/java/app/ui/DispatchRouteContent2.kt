/*
 * Builds the composable row for one dispatch route record: a status icon, then the place name in
 * bold and a caption label for the status. routeStatusRow does not draw anything itself. It
 * returns the composable lambda so callers can pass it as content. statusLabel turns the raw
 * status string into the caption text.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import push.app.core.DispatchRouteRecord

internal fun routeStatusRow(record: DispatchRouteRecord): @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The status is checked against finishedRideStatuses here and on the next line, so the
        // icon and the tint always agree: a finished status gets the check icon in the muted
        // colour, and any other status gets the taxi icon in the highlight colour.
        val icon = if (finishedRideStatuses.contains(record.status)) Icons.Filled.CheckCircle else Icons.Filled.LocalTaxi
        val tint = if (finishedRideStatuses.contains(record.status)) AppTheme.colors.muted else AppTheme.colors.highlight
        Icon(icon, null, tint = tint)
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column all the row width left after the icon and the 10 dp
        // spacer.
        Column(Modifier.weight(1f)) {
            Text(record.place.name, color = AppTheme.colors.text, fontWeight = FontWeight.Bold)
            // A status with no fixed label falls to statusLabel's else branch, so
            // "waiting_for_payment" becomes "waiting for payment" and then "Waiting for payment".
            Text(statusLabel(record.status), color = AppTheme.colors.muted, style = AppTypography.caption)
        }
    }
}

// Known statuses get a fixed label; anything else is shown with underscores as spaces and a capital first letter.
private fun statusLabel(status: String): String = when (status) {
    "accepted" -> "Driver assigned"
    "completed" -> "Completed"
    "failed" -> "Could not complete"
    "in_progress" -> "Ride in progress"
    "arrived" -> "Driver has arrived"
    "cancelled" -> "Cancelled"
    "declined" -> "Declined"
    "en_route" -> "Driver is heading to pickup"
    else -> status.replace('_', ' ').replaceFirstChar { it.uppercase() }
}
