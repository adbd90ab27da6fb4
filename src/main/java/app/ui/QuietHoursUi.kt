/*
 * Edits and stores the quiet-hours schedule. The dialog keeps a working copy in remembered state,
 * and saving writes it to that state, to the shared AppHub value and to app preferences as JSON.
 * Helpers format minute-of-day values as 12-hour clock text and draw tappable title and value
 * rows.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import dialogs.SheetDialog
import app.dispatch2.AppHub
import app.push.events.ApiClient
import push.app.core.QuietSchedule

// Quiet hours editor dialog and its helpers.

val dayLabels = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

/** A clickable row: the title on the left, its current value on the right. */
@Composable
fun renderLabeledRow(title: String, label: String, onAction: () -> Unit) {
    val colors = themeColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onAction)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), color = colors.textPrimary, style = AppTypography.bodyLarge)
        Text(label, color = colors.accent, style = AppTypography.bodyLarge)
    }
}

/** Format minutes-since-midnight as e.g. "10:00 PM". */
fun formatTime(minutes: Int): String {
    // Minutes past 1440 wrap to the next day's hour, so 1500 gives hour 1 and 0 minutes, shown as
    // "1:00 AM".
    val hour = (minutes / 60) % 24
    val min = minutes % 60
    val am = if (hour < 12) "AM" else "PM"
    // Converts to the 12-hour clock. Hour 0 gives (11 % 12) + 1 = 12, shown as 12 AM, hour 12
    // gives 12 PM, and hour 22 gives (33 % 12) + 1 = 10, so 1320 minutes reads "10:00 PM".
    val hour12 = ((hour + 11) % 12) + 1
    return "%d:%02d %s".format(hour12, min, am)
}

/** Persist the schedule to state + SharedPreferences. */
fun saveQuietSchedule(state: MutableState<QuietSchedule?>, schedule: QuietSchedule) {
    // Local dialog state is set first so the form shows the new value, then the app-wide value.
    // apply() queues the disk write asynchronously, so the stored copy may land after this
    // returns.
    state.value = schedule
    AppHub.quietSchedule.value = schedule
    AppHub.appContext.getSharedPreferences("pushtt", Context.MODE_PRIVATE)
        .edit()
        .putString("quietSchedule", ApiClient.json.encodeToString(QuietSchedule.serializer(), schedule))
        .apply()
}

/** Quiet hours editor dialog; the schedule being edited is kept in a remembered state. */
@Composable
fun showQuietScheduleDialog(onClose: () -> Unit) {
    val colors = themeColors()
    val context = LocalContext.current
    // The working copy is seeded from AppHub only on first composition, so later AppHub changes do
    // not reset it while the dialog stays composed.
    val state = remember { mutableStateOf<QuietSchedule?>(AppHub.quietSchedule.value) }

    SheetDialog(onClose, {}) {
        QuietScheduleForm(colors, onClose, state, context)
    }
}
