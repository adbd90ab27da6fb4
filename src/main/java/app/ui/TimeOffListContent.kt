/*
 * Adds the time-off screen's items to a lazy list. These are a titled section of availability
 * exceptions, a titled section of time-off records, an empty-state block and a loading spinner.
 * The object is itself a LazyListScope function, so it can be handed to a lazy list as its
 * content. isLoading gates every part: while it is true, only the spinner is added. Tapping Remove
 * or Withdraw stores the item in actions or selection and does nothing else here.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.push.events.ScheduleTimes.formatMinutes
import app.theme.ThemeColors
import push.app.core.AvailabilityException
import push.app.core.TimeOffRecord
import java.util.ArrayList

/**
 * The two lists are plain ArrayLists, so changing them does not by itself trigger recomposition
 * the way writing one of the MutableState fields does.
 */
class TimeOffListContent(
    private val availabilities: ArrayList<AvailabilityException>,
    private val timeOffRecords: ArrayList<TimeOffRecord>,
    private val isLoading: MutableState<Boolean>,
    private val selection: MutableState<Any?>,
    private val editing: MutableState<Any?>,
    private val actions: MutableState<Any?>,
    private val hasLoaded: MutableState<Boolean>,
    private val matches: MutableState<List<Any?>>,
    private val colors: ThemeColors,
    private val showEmpty: Boolean,
    private val refreshing: MutableState<Boolean>,
) : (LazyListScope) -> Unit
{
    override fun invoke(p0: LazyListScope)
    {
        // A section appears only if its list is non-empty, so an empty list also drops its header.
        if (!isLoading.value && availabilities.isNotEmpty())
        {
            p0.item {
                Text("Time off & closures", style = AppTypography.titleMedium,
                    modifier = Modifier.padding(16.dp).fillMaxWidth())
            }
            // Keys come from ids, and both sections share one lazy list. Compose rejects duplicate
            // keys, so an id must not repeat within a list or equal an id in the other list.
            p0.items(availabilities, key = { it.id }) { avail ->
                Column {
                    Row(Modifier.fillMaxWidth())
                    {
                        Column(Modifier.weight(1f))
                        {
                            Text(avail.date, style = AppTypography.bodyMedium)
                        }
                    }
                    Text(
                        buildString {
                            append(if (avail.kind ==
                                "unavailable") "Not available" else
                                "Available")
                            // Both bounds are needed for a time range. With either missing, the
                            // line ends in " all day".
                            if (avail.startsMin != null && avail.endsMin !=
                                null)
                            {
                                // Both bounds go through toInt before formatMinutes.
                                append(
                                    " " + formatMinutes(avail.startsMin!!
                                        .toInt()) + "–" +
                                            formatMinutes(avail.endsMin!!
                                                .toInt()))
                            } else
                            {
                                append(" all day")
                            }
                            // Blank notes are dropped, so a note of only spaces leaves "Available
                            // all day" unchanged.
                            avail.note?.takeUnless { it.isBlank() }?.let {
                                append(" · $it")
                            }
                        },
                        style = AppTypography.bodySmall
                    )
                    // Only stores the exception in actions; the removal happens wherever actions
                    // is observed.
                    TextButton(onClick =
                        { actions.value = avail })
                    {
                        Text("Remove")
                    }
                }
            }
        }
        if (!isLoading.value && timeOffRecords.isNotEmpty())
        {
            p0.item {
                Text("Time off", style = AppTypography.titleMedium,
                    modifier = Modifier.padding(16.dp).fillMaxWidth())
            }
            p0.items(timeOffRecords, key = { it.id }) { record ->
                Column {
                    Row(Modifier.fillMaxWidth())
                    {
                        Column(Modifier.weight(1f))
                        {
                            Text(
                                "${record.startsAt.take(10)} – " +
                                        record.endsAt.take(10),
                                style = AppTypography.bodyMedium)
                        }
                    }
                    Text(
                        buildString {
                            // A state outside the four known ones is shown raw.
                            append(when (record.state) {
                                "requested" -> "Waiting for a decision"
                                "approved" -> "Approved"
                                "declined" -> "Declined"
                                "cancelled" -> "Withdrawn"
                                else -> record.state
                            })
                            record.kind?.let { append(" · $it") }
                            // Paid or unpaid is added only for approved records.
                            if (record.state == "approved")
                                append(if (record.paid) " · paid" else
                                    " · unpaid")
                        },
                        style = AppTypography.bodySmall
                    )
                    /**
                     * Withdraw is offered only while a record is requested or approved, and it
                     * only stores the record in selection.
                     */
                    if (record.state == "requested" || record.state ==
                        "approved")
                    {
                        TextButton(onClick =
                            { selection.value = record })
                        {
                            Text("Withdraw")
                        }
                    }
                }
            }
        }
        // This block is decided by matches, not by the two lists above, so it can appear beside
        // non-empty sections when matches is empty. It stays hidden until hasLoaded is true.
        if (!isLoading.value && hasLoaded.value && matches.value.isEmpty())
        {
            p0.item {
                Column(Modifier.fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)) {
                }
            }
        }
        // Every other part requires isLoading to be false, so the spinner replaces the list
        // content rather than adding to it.
        if (isLoading.value)
        {
            p0.item {
                Row(Modifier.fillMaxWidth().padding(24.dp),
                        horizontalArrangement = Arrangement.Center) {
                    CircularProgressIndicator(
                        Modifier.padding(end = 10.dp), strokeWidth = 2.dp)
                }
            }
        }
    }
}
