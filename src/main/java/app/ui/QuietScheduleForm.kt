package app.ui

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import push.app.core.QuietSchedule

/**
 * The quiet hours form inside showQuietScheduleDialog: edits go to [state]; "Save" stores them
 * (saveQuietSchedule) and closes, "Cancel" closes without storing.
 */
@Composable
fun QuietScheduleForm(colors: ThemeColors, onClose: () -> Unit, state: MutableState<QuietSchedule?>, context: Context) {
    val schedule = state.value ?: QuietSchedule()
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("Quiet hours", modifier = Modifier.padding(horizontal = 16.dp), color = colors.textPrimary, style = AppTypography.titleMedium)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Enable schedule", modifier = Modifier.weight(1f), color = colors.textPrimary, style = AppTypography.bodyLarge)
            Switch(checked = schedule.enabled, onCheckedChange = { state.value = schedule.copy(enabled = it) })
        }
        if (schedule.enabled) {
            // Days are numbered 1 (Monday) to 7 (Sunday), as dayLabels lists them.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                for (day in 1..7) {
                    val selected = day in schedule.days
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(if (selected) colors.accent else colors.surfaceVariant)
                            .clickable { state.value = schedule.copy(days = if (selected) schedule.days - day else schedule.days + day) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(dayLabels[day - 1].take(2), color = if (selected) colors.onAccent else colors.textSecondary, style = AppTypography.labelMedium)
                    }
                }
            }
            renderLabeledRow("Start", formatTime(schedule.startMin)) {
                pickTime(context, schedule.startMin) { state.value = (state.value ?: schedule).copy(startMin = it) }
            }
            renderLabeledRow("End", formatTime(schedule.endMin)) {
                pickTime(context, schedule.endMin) { state.value = (state.value ?: schedule).copy(endMin = it) }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onClose) { Text("Cancel", color = colors.textSecondary) }
            TextButton(onClick = {
                saveQuietSchedule(state, state.value ?: schedule)
                onClose()
            }) { Text("Save", color = colors.accent) }
        }
    }
}

/** Opens the system time picker at [minutes] past midnight; [onPicked] gets the picked minutes. */
private fun pickTime(context: Context, minutes: Int, onPicked: (Int) -> Unit) {
    TimePickerDialog(context, { _, hour, minute -> onPicked(hour * 60 + minute) }, minutes / 60, minutes % 60, false).show()
}
