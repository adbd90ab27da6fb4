package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import push.app.core.DispatchRouteRecord
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload
import push.app.ui.FleetUnit

/** The Create job form of [DispatchContent]: the units a job can go to; picking one hands its id to [onCreate]. */
@Composable
fun CreateJobForm(units: List<FleetUnit>, onCreate: (String) -> Unit, onClose: () -> Unit) {
    Column(Modifier.padding(10.dp)) {
        Text("Choose the unit", color = AppTheme.colors.textPrimary, fontWeight = FontWeight.SemiBold)
        if (units.isEmpty()) Text("No unit with a position and an encryption key", color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
        units.forEach { unit ->
            Text(
                unit.displayName(),
                Modifier.fillMaxWidth().clickable { onCreate(unit.deviceId); onClose() }.padding(vertical = 8.dp),
                color = AppTheme.colors.textPrimary,
            )
        }
        TextButton(onClick = onClose) { Text("Close") }
    }
}

/** A job in [DispatchContent]'s list: its label, unit and status; tapping selects it. */
@Composable
fun JobRow(job: DispatchRouteRecord, units: List<FleetUnit>, selected: Boolean, onClick: () -> Unit) {
    val payload = AppHub.routePayload(job)
    Surface(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (selected) AppTheme.colors.surfaceMuted else AppTheme.colors.card,
    ) {
        Column(Modifier.padding(10.dp)) {
            Text(payload?.label ?: payload?.dispatch?.reference?.let { "Job #$it" } ?: if (payload != null) "Job" else "Encrypted dispatch", color = AppTheme.colors.textPrimary)
            val unit = units.firstOrNull { it.deviceId == job.unitId }?.displayName() ?: job.assignee.displayName
            Text("$unit · ${statusText(job.status)}", color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
        }
    }
}

/**
 * The selected job of [DispatchContent]: its details, destination and timeline ([detailState] shows every
 * event), and Cancel job while it is open ([onCancel] with its id).
 */
@Composable
fun JobDetailCard(
    details: RouteDispatchDetails?,
    record: DispatchRouteRecord,
    payload: RoutePayload?,
    units: List<FleetUnit>,
    detailState: MutableState<Boolean>,
    unit: FleetUnit?,
    statusColor: Color,
    onCancel: (String) -> Unit,
) {
    Column(Modifier.padding(12.dp)) {
        Text(statusText(record.status), color = statusColor, fontWeight = FontWeight.SemiBold)
        Text("${unit?.displayName() ?: record.assignee.displayName} · ${details?.priority ?: "routine"}", color = AppTheme.colors.textSecondary)
        details?.reference?.let { Text("Reference $it", color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall) }
        details?.instructions?.let { Text(it, color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall) }
        payload?.destinationLabel?.let { Text(it, color = AppTheme.colors.textMuted, style = AppTypography.bodySmall) }
        val events = if (detailState.value) record.events.reversed() else record.events.takeLast(1)
        events.forEach { Text("${statusText(it.status)} · ${it.actor?.displayName ?: "System"} · ${formatFixAge(it.at)}", color = AppTheme.colors.textMuted, style = AppTypography.bodySmall) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { detailState.value = !detailState.value }) { Text(if (detailState.value) "Less" else "Timeline") }
            Spacer(Modifier.weight(1f))
            if (!isTerminalStatus(record.status)) TextButton(onClick = { onCancel(record.id) }) { Text("Cancel job", color = AppTheme.colors.danger) }
        }
    }
}

/** A full-width accent button's modifier: dimmed while it can't be used. */
fun accentButtonModifier(modifier: Modifier, enabled: Boolean): Modifier = if (enabled) modifier else modifier.alpha(0.5f)

@Composable
fun accentButtonColors(): ButtonColors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.accent, contentColor = AppTheme.colors.onAccent)
