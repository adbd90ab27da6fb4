/*
 * Renders the quiet-hours schedule editor, whose whole state is one QuietSchedule held in a
 * MutableState<Any?> and cast on every read. The switch and the time pickers replace state.value
 * with a copy of the schedule rather than mutating it, so Compose recomposes the screen. Day
 * buttons delegate to QuietScheduleUpdate, and the time rows to ScheduleAction kinds 2 and 3,
 * which open time pickers. Kind 0 draws the content, and any other kind draws a background Surface
 * holding a kind-0 instance.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors as AppColors
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.filled.Schedule
import java.util.TimeZone
import push.app.core.QuietSchedule
import app.ui.renderLabeledRow as TimeRow
import app.ui.formatTime as formatMinutes

/**
 * scheduleState must hold a non-null QuietSchedule before the first composition; every read below
 * is an unchecked cast that throws otherwise.
 */
class QuietScheduleScreen(
    private val colors: AppColors,
    private val onAction: () -> Unit,
    private val scheduleState: MutableState<Any?>,
    private val context: Context,
    private val kind: Int,   // 0 content, 1 surface around the content
) {

    /**
     * Chooses the layout by kind: only 0 draws the column directly, while every other value falls
     * to the else branch.
     */
    @Composable
    operator fun invoke() { when (kind) {
    0 -> {
        // The column pads for the status and navigation bars itself and scrolls vertically, so the
        // day and time sections stay reachable on short screens.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back arrow only forwards to onAction; navigation is left to the caller.
                IconButton(onClick = onAction) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = colors.textPrimary,
                    )
                }
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    Icons.Filled.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(46.dp),
                    tint = colors.textSecondary,
                )
                Spacer(Modifier.height(10.dp))
                Text("My Schedule", color = colors.textPrimary, style = AppTypography.headlineSmall)
                Spacer(Modifier.height(8.dp))
                Text(
                    "Only receive voice messages and notifications during the hours you select.",
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = AppTypography.bodyMedium,
                )
            }
            Spacer(Modifier.height(22.dp))
            Row(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.card)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Enable schedule",
                    Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = AppTypography.titleSmall,
                )
                // Toggling writes a copied schedule with the new enabled value; because the
                // section below reads the same state, switching off hides the day and time editors
                // on the next recomposition without discarding the chosen days or times.
                Switch(
                    checked = (scheduleState.value as QuietSchedule).enabled,
                    onCheckedChange = {
                        scheduleState.value = (scheduleState.value as QuietSchedule).copy(enabled = it)
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colors.accent,
                        checkedTrackColor = colors.accent.copy(alpha = 0.55f),
                    ),
                )
            }
            // Day picker + range editors only shown when enabled.
            if ((scheduleState.value as QuietSchedule)
                    .enabled
            ) {
                Spacer(Modifier.height(22.dp))
                Text(
                    "DAYS",
                    Modifier.padding(start = 20.dp, bottom = 8.dp),
                    color = colors.textMuted,
                    style = AppTypography.labelSmall,
                )
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Labels start at Monday, so day number i shows labels[i - 1]; for example i =
                    // 3 shows "W" and i = 7 the second "S".
                    val labels = listOf("M", "T", "W", "T", "F", "S", "S")
                    // Days are numbered 1 through 7, not 0 through 6, and a button is highlighted
                    // only when that number is in days.
                    for (i in 1 until 8) {
                        val selected = (scheduleState.value as QuietSchedule)
                            .days
                            .contains(i)
                        // The handler is cached per day and rebuilt when the selection flips; it
                        // reads the schedule again at click time, so the first argument is true
                        // when day i is currently absent from days, for example true on a first
                        // tap of an unselected Tuesday (i = 2).
                        val onToggle: () -> Unit = remember(selected, i) {
                            {
                                val s = scheduleState.value as QuietSchedule
                                QuietScheduleUpdate(i !in s.days, i, scheduleState)()
                            }
                        }
                        // Each day is a 40 dp circle filled with the accent color when selected
                        // and the card color otherwise, and the whole circle is the click target.
                        Box(
                            Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .background(if (selected) colors.accent else colors.card)
                                .clickable(onClick = onToggle),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                labels[i - 1],
                                color = if (selected) colors.onAccent else colors.textSecondary,
                                style = AppTypography.titleSmall,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(22.dp))
                Text(
                    "TIME",
                    Modifier.padding(start = 20.dp, bottom = 8.dp),
                    color = colors.textMuted,
                    style = AppTypography.labelSmall,
                )
                Column(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.card),
                ) {
                    // The start row shows startMin formatted by formatMinutes and opens the
                    // start-time picker (ScheduleAction kind 2); the action is remembered only per
                    // context, which works because it reads scheduleState when clicked rather than
                    // capturing the schedule.
                    TimeRow(
                        "Start Time",
                        formatMinutes(
                            (scheduleState.value as QuietSchedule).startMin,
                        ),
                        remember(context) { ScheduleAction(context, scheduleState, 2) },
                    )
                    // A 1 dp divider between the two time rows inside the shared rounded card.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colors.divider),
                    )
                    // Same as the start row but for endMin, through ScheduleAction kind 3.
                    TimeRow(
                        "End Time",
                        formatMinutes(
                            (scheduleState.value as QuietSchedule).endMin,
                        ),
                        remember(context) { ScheduleAction(context, scheduleState, 3) },
                    )
                }
                Spacer(Modifier.height(10.dp))
                // Shows the ID from TimeZone.getDefault(), looked up again on each composition.
                Text(
                    "Timezone: " + TimeZone.getDefault().id,
                    Modifier.padding(start = 20.dp, top = 4.dp),
                    color = colors.textMuted,
                    style = AppTypography.bodySmall,
                )
            }
            Spacer(Modifier.height(40.dp))
        }
    }
    else ->
        Surface(modifier = Modifier.fillMaxSize(), color = colors.background) {
            // Any non-zero kind wraps a fresh kind-0 screen with the same arguments in a full-size
            // Surface painted with the background color, so the content itself never draws a
            // background.
            QuietScheduleScreen(colors, onAction, scheduleState, context, 0)()
        }
    }
    }
}
