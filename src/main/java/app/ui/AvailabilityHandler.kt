/*
 * Edits one day's availability windows held in shared Compose state, acting as a one-argument
 * callback whose behavior is fixed by kind at construction. Kinds 0 and 1 build new windows for
 * the day, store the result of ScheduleTimes.excludeWindow back into windows and set dirty to
 * true. Any other kind reads the operand as a SaveEvent and records it in dirty.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.push.events.DayAvailability
import app.push.events.ScheduleTimes
import push.app.core.AvailabilityWindow

// For kind 2, [windows] holds the time change callback and [dirty] the latest event.
class AvailabilityHandler(
    private val day: Int, // the day this row edits
    private val windows: MutableState<Any?>,
    private val dirty: MutableState<Any?>,
    private val kind: Int, // 0 = day shape change, 1 = window removal, 2 = time edit event
) : (Any) -> Unit {
    /**
     * Leaves out kind, so handlers built this way take the save-event branch.
     */
    constructor(
        day: Int,
        windows: MutableState<Any?>,
        dirty: MutableState<Any?>,
    ) : this(day, windows, dirty, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(eventOperand: Any) {
        when (kind) {
            0 -> {
                val state = eventOperand as DayAvailability
                val excluded = windows.value as List<AvailabilityWindow>
                // Times are minutes of the day: 0..1440 is the whole day, 540..1020 is 09:00..17:00.
                val replacement =
                    when (state) {
                        DayAvailability.UNSET -> emptyList()
                        DayAvailability.ALL_DAY ->
                            listOf(
                                AvailabilityWindow(
                                    "available",
                                    day,
                                    0,
                                    1440,
                                ),
                            )
                        DayAvailability.UNAVAILABLE ->
                            listOf(
                                AvailabilityWindow(
                                    "unavailable",
                                    day,
                                    0,
                                    1440,
                                ),
                            )
                        // HOURS gives one available window from 540 to 1020 minutes, an eight-hour
                        // default.
                        DayAvailability.HOURS ->
                            listOf(
                                AvailabilityWindow(
                                    "available",
                                    day,
                                    540,
                                    1020,
                                ),
                            )
                    }
                // The pre-edit list and the day's new windows both go to excludeWindow, and its
                // return value becomes the whole new list.
                windows.value = ScheduleTimes.excludeWindow(day, excluded, replacement)
                dirty.value = true
            }
            1 -> {
                val index = eventOperand as Int
                // The index counts only this day's windows in list order, so with windows for days
                // 1, 2, 1 and day 1, index 1 is the third entry overall; an index outside that
                // filtered list returns before dirty is touched.
                val source =
                    (windows.value as List<AvailabilityWindow>).filter { window -> window.weekday == day }.toMutableList()
                if (index !in source.indices) return
                source.removeAt(index)
                // The shortened list is passed as the day's replacement, the same way kind 0
                // passes its new windows.
                windows.value = ScheduleTimes.excludeWindow(day, windows.value as List<AvailabilityWindow>, source)
                dirty.value = true
            }
            else -> {
                // Here dirty holds the latest SaveEvent instead of the true set by kinds 0 and 1.
                val event = eventOperand as SaveEvent
                when (event) {
                    is ErrorEvent -> {
                        // Set before the callback runs, so the error is already recorded when the
                        // callback receives the day.
                        dirty.value = event
                        (windows.value as (Int) -> Unit)(day)
                    }
                    is ProgressEvent -> {
                        // A recorded ErrorEvent is not replaced by a later ProgressEvent.
                        if (dirty.value !is ErrorEvent) {
                            dirty.value = event
                        }
                    }
                }
            }
        }
    }
}
