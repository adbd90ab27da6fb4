/*
 * Composes one lazy-list row for either an availability exception or a time-off record, chosen by
 * kind. The row reads its item from the shared list state by index. It turns the item's fields
 * into a title line and a detail line and offers one action button. Pressing that button only
 * stores the item in pendingAction, and acting on it is left to whoever observes that state.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.push.events.ScheduleTimes.formatMinutes
import app.theme.Dimens
import app.theme.ThemeColors
import push.app.core.AvailabilityException
import push.app.core.TimeOffRecord

/**
 * kind 0 means each entry of state is an AvailabilityException, and any other kind means each is a
 * TimeOffRecord. The out projection lets either typed list be passed in.
 */
class TimeOffItemContent(
    private val state: MutableState<out List<Any?>>,
    private val colors: ThemeColors,
    private val pendingAction: MutableState<Any?>,
    private val kind: Int,
)
{
    /**
     * p1 indexes state.value, and the item scope p0 is unused. An index out of range, or an entry
     * that does not match kind, throws at the lookup or cast.
     */
    @Composable
    operator fun invoke(p0: LazyItemScope, p1: Int)
    {
        when (kind) { 0 -> {
            val avail = state.value[p1] as AvailabilityException
            Row(Modifier.fillMaxWidth().padding(vertical = Dimens.itemSpacing),
                verticalAlignment = Alignment.CenterVertically)
            {
                Column(Modifier.weight(1f))
                {
                    Text(avail.date, color = colors.textColor, style = AppTypography.bodyMedium)
                    val detail = buildString()
                    {
                        append(if (avail.kind ==
                                "unavailable") "Not available" else "Available")
                        // Times are shown only when both bounds exist. If either is null, the
                        // entry reads as all day.
                        if (avail.startsMin != null && avail.endsMin != null)
                        {
                            append(" " +
                                    formatMinutes(avail.startsMin!!) + "–" +
                                    formatMinutes(avail.endsMin!!))
                        } else
                        {
                            append(" all day")
                        }
                        // A null or blank note adds nothing, so kind "unavailable" with no times
                        // and no note gives "Not available all day".
                        avail.note?.takeUnless { it.isBlank() }?.let()
                        {
                            append(" · $it")
                        }
                    }
                    Text(detail, color = colors.secondaryColor, style = AppTypography.bodySmall)
                }
                // Keyed on avail, so the remembered lambda is rebuilt when this index shows a
                // different item.
                IconButton(onClick = remember(avail) { { pendingAction.value = avail } })
                { Text("Remove") }
            }
        } else -> {
            val record = state.value[p1] as TimeOffRecord
            Row(Modifier.fillMaxWidth().padding(vertical = Dimens.itemSpacing),
                verticalAlignment = Alignment.CenterVertically)
            {
                Column(Modifier.weight(1f))
                {
                    // take(10) keeps at most the first ten characters of each timestamp, and
                    // shorter strings are shown whole.
                    Text("${record.startsAt.take(10)} – " +
                            record.endsAt.take(10),
                        color = colors.textColor, style = AppTypography.bodyMedium)
                    val detail = buildString()
                    {
                        // A state outside these four is shown as it is.
                        append(when (record.state)
                        {
                            "requested" -> "Waiting for a decision"
                            "approved" -> "Approved"
                            "declined" -> "Declined"
                            "cancelled" -> "Withdrawn"
                            else -> record.state
                        })
                        record.kind?.let() { append(" · $it") }
                        // The paid flag appears only for approved records. With kind "annual" and
                        // paid true, the line reads "Approved · annual · paid".
                        if (record.state == "approved")
                        {
                            append(if (record.paid) " · paid" else " · unpaid")
                        }
                    }
                    Text(detail,
                        color = if (record.state == "declined") colors.errorColor else
                            colors.secondaryColor, style = AppTypography.bodySmall)
                }
                // Only requested and approved records can be withdrawn, so declined and cancelled
                // rows get no button.
                if (record.state == "requested" || record.state == "approved")
                {
                    TextButton(onClick = remember(record) { { pendingAction.value = record } })
                    {
                        Text("Withdraw", color = colors.errorColor)
                    }
                }
            }
        } }
    }
}
