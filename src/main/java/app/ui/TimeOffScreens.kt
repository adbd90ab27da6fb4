/*
 * Builds the driver's availability and time-off screens and the rows that open them, all talking
 * to the server through AppHub. Each screen keeps its data in remembered states and loads it in a
 * LaunchedEffect keyed on a reload counter, so any write that ends with reload.value++ fetches the
 * list again. Withdraw and Remove hand TimeOffListContent a state for the picked item; a second
 * LaunchedEffect keyed on that state casts it, clears it and sends the request. The forms check
 * their dates against ScheduleTimes.DATE_PATTERN before their buttons turn on. The weekly
 * availability is edited locally through AvailabilityHandler and AvailabilityFilter, which mark it
 * dirty, and goes to the server only on "Save week".
 */
package app.ui

import android.app.TimePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.push.events.ScheduleTimes
import push.app.core.AvailabilityException
import push.app.core.AvailabilityWindow
import push.app.core.TimeOffRecord

/**
 * The "My availability" and "Time off" rows (ComposeContent's kind 8) under a driver's jobs, and "Shifts": each sets
 * its flag, and the Jobs section then shows [AvailabilityScreen], [TimeOffScreen] or [ShiftScreen] in its place.
 */
@Composable
fun AvailabilityRows(mine: MutableState<Boolean>, days: MutableState<Boolean>, shifts: MutableState<Boolean>) {
    // Each row only ever sets its flag to true; nothing here sets it back.
    WorkRow("My availability", "Tell your schedulers when you can work. It warns them; it does not block them.") { mine.value = true }
    WorkRow("Time off", "Ask for a day off, and see what has been decided.") { days.value = true }
    WorkRow("Shifts", "My schedule, open shifts, shift trades and the time clock.") { shifts.value = true }
}

@Composable
private fun WorkRow(title: String, text: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area around the two texts is part of the touch
    // target too.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp)) {
        Text(title, color = AppTheme.colors.textPrimary, style = AppTypography.titleSmall)
        Text(text, color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
    }
}

@Composable
internal fun ScreenTitle(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(title, color = AppTheme.colors.textPrimary, style = AppTypography.titleMedium)
    }
}

/** The leave kinds a request can give, as the request sheet lists them: the key sent, and its label. */
private val leaveKinds = listOf("holiday" to "Holiday", "sick" to "Sick", "unpaid" to "Unpaid", "parental" to "Parental", "other" to "Other")

/** Why the dates of a request don't do yet, or null: both YYYY-MM-DD, the end not before the start. */
fun timeOffDatesError(start: String, end: String): String? = when {
    // Both texts are trimmed before matching, so stray spaces around a typed date don't count
    // against it.
    !ScheduleTimes.DATE_PATTERN.matches(start.trim()) || !ScheduleTimes.DATE_PATTERN.matches(end.trim()) -> "Enter both dates as YYYY-MM-DD"
    // Reached only when both match the pattern; for same-width YYYY-MM-DD text, character order is
    // date order, so a plain string comparison finds an end that comes before its start.
    end.trim() < start.trim() -> "The end has to be on or after the start"
    else -> null
}

/**
 * My time-off requests and their decisions ([TimeOffListContent]; Withdraw takes one back), and the
 * form that asks for more: the dates, the kind of leave and a note, sent once the dates do.
 */
@Composable
fun TimeOffScreen(onBack: () -> Unit) {
    val records = remember { mutableStateOf<List<TimeOffRecord>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val loaded = remember { mutableStateOf(false) }
    // A counter rather than a flag: each increment is a new key for the load effect below, so the
    // list loads again however often it is bumped.
    val reload = remember { mutableStateOf(0) }
    // Holds the record whose Withdraw was tapped, typed Any? because TimeOffListContent takes it
    // that way; the effect at 135 reads and clears it.
    val withdraw = remember { mutableStateOf<Any?>(null) }
    val start = remember { mutableStateOf("") }
    val end = remember { mutableStateOf("") }
    val kind = remember { mutableStateOf("holiday") }
    val note = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    // Runs once on entry and again on every reload increment.
    LaunchedEffect(reload.value) {
        loading.value = true
        // A null result leaves the records already shown in place.
        AppHub.loadTimeOff()?.let { records.value = it }
        loading.value = false
        // Set even when the load returned null, so the empty-list text at 147 can show after a
        // failed first load.
        loaded.value = true
    }
    LaunchedEffect(withdraw.value) {
        val record = withdraw.value as? TimeOffRecord ?: return@LaunchedEffect
        // Cleared before the call so that picking the same record again later changes the key and
        // runs this effect again.
        withdraw.value = null
        // Whatever the outcome, the error text, or null, replaces the status and the list loads
        // again.
        AppHub.withdrawTimeOff(record.id) { error -> status.value = error; reload.value++ }
    }
    val unused = remember { mutableStateOf<Any?>(null) }
    val colors = AppTheme.colors
    // Only once either field has text, so an untouched form shows no complaint; the button's own
    // check at 180 uses the unfiltered result, so empty fields still keep it off.
    val error = timeOffDatesError(start.value, end.value).takeIf { start.value.isNotEmpty() || end.value.isNotEmpty() }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Time off", onBack)
        LazyColumn(Modifier.weight(1f)) {
            // The records go in as the second list, a copy, with the first list empty;
            // AvailabilityScreen passes its exceptions first instead. withdraw is the state a
            // Withdraw sets. The call returns a function that is applied to this LazyColumn's
            // scope to add its items.
            TimeOffListContent(ArrayList(), ArrayList(records.value), loading, withdraw, unused, unused, loaded, mutableStateOf(records.value), colors, true, loading)(this)
            // Shown only after a load has finished and it left no records.
            if (loaded.value && records.value.isEmpty()) item {
                Text("No time off asked for yet.", Modifier.padding(horizontal = 16.dp), color = AppTheme.colors.textSecondary)
            }
            item {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Ask for time off", color = AppTheme.colors.textPrimary, style = AppTypography.titleMedium)
                    Text("Your request goes to an administrator. Whether it is paid is their decision, and it shows here once they have made it.",
                        color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(start.value, { start.value = it }, Modifier.weight(1f), label = { Text("Start") }, singleLine = true)
                        OutlinedTextField(end.value, { end.value = it }, Modifier.weight(1f), label = { Text("End") }, singleLine = true)
                    }
                    Text("YYYY-MM-DD", color = AppTheme.colors.textMuted, style = AppTypography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        leaveKinds.forEach { (key, label) -> FilterChip(kind.value == key, { kind.value = key }, { Text(label) }) }
                    }
                    OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("Note (optional)") })
                    Text("Only administrators see the reason and this note. Colleagues see that you are off, never why.",
                        color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
                    (error ?: status.value)?.let { Text(it, color = AppTheme.colors.errorColor, style = AppTypography.bodySmall) }
                    // Turns on only when both dates pass timeOffDatesError and no request is in
                    // flight, so a second tap can't send the same request twice.
                    Button(
                        onClick = {
                            submitting.value = true
                            status.value = null
                            AppHub.sendTimeOff(start.value.trim(), end.value.trim(), kind.value, note.value) { record, failure ->
                                submitting.value = false
                                // The failure text, or null, replaces the status line.
                                status.value = failure
                                // A returned record means the request went through: the form
                                // empties and the list loads again. On failure the typed fields
                                // stay for another try.
                                if (record != null) {
                                    start.value = ""; end.value = ""; note.value = ""
                                    reload.value++
                                }
                            }
                        },
                        enabled = timeOffDatesError(start.value, end.value) == null && !submitting.value,
                    ) { AvailabilityPanel(colors, submitting, 6)(this, currentComposer, 0) }
                }
            }
        }
    }
}

/**
 * My weekly availability as my schedulers see it (the windows, Monday first) and the dates I'm not
 * available ([TimeOffListContent]'s closures; Remove ends one), with a form that adds such a date.
 */
@Composable
fun AvailabilityScreen(onBack: () -> Unit) {
    val windows = remember { mutableStateOf<List<AvailabilityWindow>>(emptyList()) }
    val exceptions = remember { mutableStateOf<List<AvailabilityException>>(emptyList()) }
    val stated = remember { mutableStateOf(false) }
    // Set only by a successful load, unlike loaded, so the day rows at 236 stay hidden until the
    // week has been fetched.
    val fetched = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(true) }
    val loaded = remember { mutableStateOf(false) }
    val reload = remember { mutableStateOf(0) }
    val remove = remember { mutableStateOf<Any?>(null) }
    val date = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val status = remember { mutableStateOf<String?>(null) }
    // Holds a Boolean typed as Any? for AvailabilityHandler and AvailabilityFilter, which mark an
    // edit; the Save button checks it with == true.
    val dirty = remember { mutableStateOf<Any?>(false) }
    // The last event of the current save, ErrorEvent or ProgressEvent, which the text at 232 turns
    // into a word; null hides that text.
    val saved = remember { mutableStateOf<Any?>(null) }
    // A failed save shows the week as the server still holds it.
    val reloadOnError = remember { mutableStateOf<Any?>({ _: Int -> dirty.value = false; reload.value++ }) }
    LaunchedEffect(reload.value) {
        loading.value = true
        // One successful load replaces windows, exceptions and stated together; a null result
        // leaves all of them as they were.
        AppHub.loadAvailability()?.let { windows.value = it.windows; exceptions.value = it.exceptions; stated.value = it.stated; fetched.value = true }
        loading.value = false
        loaded.value = true
    }
    LaunchedEffect(remove.value) {
        val exception = remove.value as? AvailabilityException ?: return@LaunchedEffect
        remove.value = null
        // Same as a withdraw: the status shows the error, or clears, and the screen loads again.
        AppHub.resolveAvailability(exception.id) { error -> status.value = error; reload.value++ }
    }
    val unused = remember { mutableStateOf<Any?>(null) }
    val colors = AppTheme.colors
    val context = LocalContext.current
    // Null for an empty field, so the form only complains once something has been typed.
    val dateError = "Enter the date as YYYY-MM-DD".takeIf { date.value.isNotEmpty() && !ScheduleTimes.DATE_PATTERN.matches(date.value.trim()) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("My availability", onBack)
        LazyColumn(Modifier.weight(1f)) {
            // The note on what availability is (and, until some is set, that none is).
            item { AvailabilityPanel(colors, stated, 0)(this, currentComposer, 0) }
            item {
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each save event goes to AvailabilityHandler with reloadOnError and saved; a
                    // ProgressEvent with done true clears dirty and reloads, so the days then show
                    // what the server holds.
                    Button({ saved.value = null; AppHub.saveAvailability(windows.value) { AvailabilityHandler(0, reloadOnError, saved)(it); if ((it as? ProgressEvent)?.done == true) { dirty.value = false; reload.value++ } } }, enabled = dirty.value == true) { Text("Save week") }
                    // An ErrorEvent shows its message, a ProgressEvent "Saving…" until done and
                    // "Saved" after, and null shows nothing.
                    when (val event = saved.value) { is ErrorEvent -> event.message; is ProgressEvent -> if (event.done) "Saved" else "Saving…"; else -> null }
                        ?.let { Text(it, Modifier.padding(start = 12.dp), color = if (saved.value is ErrorEvent) AppTheme.colors.errorColor else AppTheme.colors.textSecondary, style = AppTypography.bodySmall) }
                }
            }
            // One item per entry of DAY_NUMBERS; the day number found there indexes DAY_NAMES and
            // filters the windows.
            if (fetched.value) items(ScheduleTimes.DAY_NUMBERS.size) { i ->
                val day = ScheduleTimes.DAY_NUMBERS[i]
                // Each window prints as start–end through formatMinutes, prefixed "not available "
                // for the unavailable kind; a day with none reads "not set".
                val mine = windows.value.filter { it.weekday == day }
                Text(
                    ScheduleTimes.DAY_NAMES[day] + " \u00b7 " + (mine.joinToString(", ") {
                        (if (it.kind == "unavailable") "not available " else "") +
                            ScheduleTimes.formatMinutes(it.startsMin) + "\u2013" + ScheduleTimes.formatMinutes(it.endsMin)
                    }.ifEmpty { "not set" }),
                    Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = AppTheme.colors.textPrimary, style = AppTypography.bodyMedium,
                )
                // AvailabilityHandler (kind 0) sets the day's shape (InvokeConstantAction's kinds 0 to 3 hand
                // it DayAvailability UNSET, ALL_DAY, UNAVAILABLE, HOURS); "Save week" sends the week.
                val shaped = remember { mutableStateOf(0) }
                Row(Modifier.padding(horizontal = 8.dp)) {
                    // Each button bumps shaped, which resets the From/To texts at 266 to the new
                    // hours.
                    listOf(1 to "All day", 3 to "09–17", 2 to "Not available", 0 to "Clear").forEach { (shape, label) ->
                        @Suppress("UNCHECKED_CAST")
                        TextButton({ shaped.value++; InvokeConstantAction(AvailabilityHandler(day, windows as MutableState<Any?>, dirty, 0), shape)() }) { Text(label) }
                    }
                }
                // Each window's times, from a time picker: TimeOfDayListener (minutes of the day) and AvailabilityFilter (the day's window at that index takes them).
                mine.forEachIndexed { i, w ->
                    Row(Modifier.padding(horizontal = 8.dp)) {
                        // The picker opens on the current start in 24-hour form: a startsMin of
                        // 570 opens at 9 and 30. The picked minutes replace the start of window i,
                        // and its end is kept.
                        TextButton({ TimePickerDialog(context, TimeOfDayListener { m -> AvailabilityFilter(day, windows, dirty).invoke(i, m, w.endsMin); shaped.value++ }, w.startsMin / 60, w.startsMin % 60, true).show() }) { Text("Starts " + ScheduleTimes.formatMinutes(w.startsMin)) }
                        // Same as Starts, for the end: the picked minutes replace the end and the
                        // start is kept.
                        TextButton({ TimePickerDialog(context, TimeOfDayListener { m -> AvailabilityFilter(day, windows, dirty).invoke(i, w.startsMin, m); shaped.value++ }, w.endsMin / 60, w.endsMin % 60, true).show() }) { Text("Ends " + ScheduleTimes.formatMinutes(w.endsMin)) }
                    }
                }
                // A day of one available window: its hours typed (RangeInputHandler, which hands a
                // range that fits to AvailabilityFilter), with the reason while they don't fit.
                val hours = mine.singleOrNull()?.takeIf { it.kind == "available" }
                // Only a day with exactly one window, of the available kind, gets the typed hours.
                if (hours != null) {
                    // Keyed on reload and shaped, so a reload, a shape button or a picker refills
                    // both fields from the window; typing alone leaves them as typed.
                    val from = remember(reload.value, shaped.value) { mutableStateOf<String?>(ScheduleTimes.formatMinutes(hours.startsMin)) }
                    val to = remember(reload.value, shaped.value) { mutableStateOf<String?>(ScheduleTimes.formatMinutes(hours.endsMin)) }
                    // setHours always writes window 0, which is the day's only window, since these
                    // fields exist only for single-window days.
                    @Suppress("UNCHECKED_CAST")
                    val setHours = { start: Int, end: Int -> AvailabilityFilter(day, windows as MutableState<Any?>, dirty)(0, start, end); Unit }
                    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // RangeInputHandler gets the field being edited first and the other field
                        // second, with 0 marking From and 1 marking To.
                        OutlinedTextField(from.value.orEmpty(), { RangeInputHandler(setHours, from, to, 0)(it) }, Modifier.weight(1f), label = { Text("From") }, singleLine = true)
                        OutlinedTextField(to.value.orEmpty(), { RangeInputHandler(setHours, to, from, 1)(it) }, Modifier.weight(1f), label = { Text("To") }, singleLine = true)
                    }
                    // Checks the texts as typed, so a reason shows while they don't fit even
                    // though the week keeps its last fitting hours.
                    ScheduleTimes.validateTimeRange(ScheduleTimes.parseTime(from.value.orEmpty()), ScheduleTimes.parseTime(to.value.orEmpty()))
                        ?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = AppTheme.colors.errorColor, style = AppTypography.bodySmall) }
                }
            }
            // The exceptions go in as the first list, the second stays empty, and remove is the
            // state a Remove sets.
            TimeOffListContent(ArrayList(exceptions.value), ArrayList(), loading, unused, unused, remove, loaded, mutableStateOf(exceptions.value), colors, true, loading)(this)
            item {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("A date I'm not available", color = AppTheme.colors.textPrimary, style = AppTypography.titleMedium)
                    OutlinedTextField(date.value, { date.value = it }, Modifier.fillMaxWidth(), label = { Text("Date") }, singleLine = true)
                    OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("Note (optional)") })
                    (dateError ?: status.value)?.let { Text(it, color = AppTheme.colors.errorColor, style = AppTypography.bodySmall) }
                    // Turns on only for a non-empty date that matches the pattern.
                    Button(
                        onClick = {
                            status.value = null
                            AppHub.addAvailabilityException(date.value.trim(), note.value) { added, failure ->
                                status.value = failure
                                // Only an added date clears the form and reloads; a failure keeps
                                // what was typed.
                                if (added != null) { date.value = ""; note.value = ""; reload.value++ }
                            }
                        },
                        enabled = date.value.isNotEmpty() && dateError == null,
                    ) { Text("Add date") }
                }
            }
        }
    }
}
