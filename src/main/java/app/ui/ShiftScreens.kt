/*
 * Shows the shift screen and the cards it is built from. ShiftScreen keeps the loaded schedule,
 * trades, time entries and availability in remembered states and reloads them whenever the
 * repository's revision counter changes. On each composition it derives the readiness items, the
 * time-clock punches and the filtered shift and trade lists, then passes them to ShiftListContent
 * inside a LazyColumn. The card composables turn their buttons into repository calls (claim,
 * offerTrade, clockIn, clockOut, reload), so the data changes only through the repository. The
 * time helpers format ISO instants in the device's zone and fall back to the raw text when parsing
 * fails.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.dispatch2.data.DispatchRepository
import app.dispatch2.presentation.ReadinessItem
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CancellationException
import push.app.core.ShiftRecord
import push.app.core.ShiftTradeRecord
import push.app.core.TimeEntriesResponse

/** One punch of the time clock: what happened ("Clocked in", "Clocked out") and when (HH:MM). */
data class TimeClockEventRecord(val label: String, val time: String)

/**
 * Parses an ISO-8601 instant and returns null for any text Instant.parse rejects, so callers can
 * fall back to the raw string.
 */
private fun instant(iso: String): Instant? = runCatching { Instant.parse(iso) }.getOrNull()

/** The day an ISO time falls on, as the schedule groups shifts ("Tue 15 Dec"); the text itself when it is no time. */
fun String.toHumanReadableTime(): String =
    instant(this)?.let { DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH).withZone(ZoneId.systemDefault()).format(it) } ?: this

/**
 * Formats the hour and minute of an instant, such as "08:05", in the system zone; text that does
 * not parse is returned unchanged.
 */
private fun clock(iso: String): String =
    instant(iso)?.let { DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(it) } ?: iso

/**
 * Builds "day start–end", then role, then site, dropping blank parts and joining the rest with " ·
 * ". With an empty role and a null site, only the day and time part remains and no separator is
 * added.
 */
private fun summary(startsAt: String, endsAt: String, role: String, site: String?): String =
    listOf(startsAt.toHumanReadableTime() + " " + clock(startsAt) + "\u2013" + clock(endsAt), role, site.orEmpty()).filter { it.isNotBlank() }.joinToString(" \u00b7 ")

/**
 * Gives every shift card the same full-width padding and 2 dp gap between its lines.
 */
@Composable
private fun ShiftBox(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) { content() }
}

/**
 * Shows one line per item, prefixed with a check mark when ready and a cross otherwise.
 */
@Composable
fun ReadinessPanel(readiness: List<ReadinessItem>) {
    ShiftBox {
        readiness.forEach { Text((if (it.ready) "\u2713 " else "\u2717 ") + it.label, color = AppTheme.colors.textPrimary, style = AppTypography.bodyMedium) }
    }
}

/**
 * Shows the load error next to a Retry button that asks the repository to reload.
 */
@Composable
fun LoadErrorBanner(message: String, repository: DispatchRepository) {
    // The message takes the remaining width through weight(1f), so Retry stays at the right edge.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(message, Modifier.weight(1f), color = AppTheme.colors.errorColor, style = AppTypography.bodySmall)
        TextButton(onClick = { repository.reload() }) { Text("Retry") }
    }
}

/** My stated availability, and the time clock: on or off, and the button that changes it. */
@Composable
fun AvailabilityLink(availability: MutableState<String?>, timeclockState: MutableState<String>, repository: DispatchRepository) {
    ShiftBox {
        Text(availability.value ?: "No availability stated yet (My availability)", color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
        // Only the exact value "in" counts as clocked in. ShiftScreen passes "in" or "out"
        // depending on whether an entry is open.
        val on = timeclockState.value == "in"
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (on) "On the clock" else "Off the clock", Modifier.weight(1f), color = AppTheme.colors.textPrimary, style = AppTypography.titleSmall)
            Button(onClick = { if (on) repository.clockOut() else repository.clockIn() }) { Text(if (on) "Clock out" else "Clock in") }
        }
    }
}

/** The time clock's punches (of my latest entry), newest first. */
@Composable
fun TimeClockCard(
    readiness: MutableState<List<ReadinessItem>>,
    events: MutableState<List<TimeClockEventRecord>>,
    selectedTrade: MutableState<String?>,
    tradeOffers: MutableIntState,
) {
    ShiftBox {
        // The events arrive already ordered by ShiftScreen: the clock-out (if any) comes before
        // the clock-in of the same latest entry, which puts the newest punch first.
        if (events.value.isEmpty()) Text("No time entries yet", color = AppTheme.colors.textMuted, style = AppTypography.bodySmall)
        events.value.forEach { Text(it.label + " " + it.time, color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall) }
    }
}

@Composable
fun SectionHeader(title: String, subtitle: String? = null) {
    // The subtitle line is drawn only when one is given.
    Column(Modifier.padding(horizontal = 16.dp).padding(top = 10.dp)) {
        Text(title, color = AppTheme.colors.accent, style = AppTypography.labelMedium)
        subtitle?.let { Text(it, color = AppTheme.colors.textMuted, style = AppTypography.bodySmall) }
    }
}

@Composable
fun DayHeader(day: String, repository: DispatchRepository) {
    // Renders the day label alone in the accent colour.
    Text(day, Modifier.padding(start = 16.dp, top = 6.dp), color = AppTheme.colors.accent, style = AppTypography.labelLarge)
}

/** A shift of mine: its times, and "Offer for trade" unless a trade of it is open ([expandedDays] holds those shifts). */
@Composable
fun AssignedShiftCard(shift: ShiftRecord, expandedDays: Set<String>, repository: DispatchRepository, selectedTrade: MutableState<String?>, tradeOffers: MutableIntState) {
    ShiftBox {
        Text(summary(shift.startsAt, shift.endsAt, shift.roleLabel, shift.siteName), color = AppTheme.colors.textPrimary, style = AppTypography.bodyMedium)
        // The expandedDays passed to this card are checked against the shift's id. While an id is
        // present, the card shows a label instead of the button. Offering is disabled whenever
        // selectedTrade holds a value.
        if (shift.id in expandedDays) Text("trade open", color = AppTheme.colors.textMuted, style = AppTypography.labelSmall)
        else TextButton(onClick = { repository.offerTrade(shift.id) }, enabled = selectedTrade.value == null) { Text("Offer for trade") }
    }
}

/** An open shift nobody has: Claim takes it. */
@Composable
fun ShiftCard(shift: ShiftRecord, selectedTrade: MutableState<String?>, tradeOffers: MutableIntState, repository: DispatchRepository) {
    ShiftBox {
        // An empty role falls back to "Open shift", and the summary below receives an empty role
        // so the role is not shown twice.
        Text(shift.roleLabel.ifEmpty { "Open shift" }, color = AppTheme.colors.textPrimary, style = AppTypography.titleSmall)
        Text(summary(shift.startsAt, shift.endsAt, "", shift.siteName), color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
        Button(onClick = { repository.claim(shift.id) }, enabled = selectedTrade.value == null) { Text("Claim") }
    }
}

/**
 * A trade without its shift record reads "A shift".
 */
private fun tradeSummary(trade: ShiftTradeRecord) = trade.shift?.let { summary(it.startsAt, it.endsAt, it.roleLabel, it.siteName) } ?: "A shift"

/** A proposed trade: mine (outgoing: WITHDRAW withdraws it), or a coworker's (incoming: ACCEPT takes it). */
@Composable
fun ShiftTradeItemRenderer(
    trade: ShiftTradeRecord,
    dayGroups: LinkedHashMap<String, List<Any>>,
    selectedTrade: MutableState<String?>,
    tradeOffers: MutableIntState,
    repository: DispatchRepository,
    incoming: Boolean,
) {
    ShiftBox {
        Text(if (incoming) "Offered by a coworker" else "My shift, offered for trade", color = AppTheme.colors.textPrimary, style = AppTypography.titleSmall)
        // After the summary, the trade's action is delegated to ShiftTradeCardFunction. It
        // receives a flag remembered per trade id, so a different trade starts with a fresh false
        // value. Mode 1 marks an incoming trade and mode 0 an outgoing one.
        Text(tradeSummary(trade), color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
        // ACCEPT takes it, WITHDRAW withdraws mine (the trade button).
        ShiftTradeCardFunction(trade, remember(trade.id) { mutableStateOf(false) }, tradeOffers, AppTheme.colors, if (incoming) 1 else 0).invoke(currentComposer, 0)
    }
}

/** A trade of mine that was taken: the one who took it reads "Trade accepted", its owner "Your shift was accepted". */
@Composable
fun ShiftWorkspaceTradeCard(trade: ShiftTradeRecord, currentUser: String, dayGroups: LinkedHashMap<String, List<Any>>, repository: DispatchRepository) {
    ShiftBox {
        // The headline depends only on whether acceptedBy equals the current user's id.
        Text(if (trade.acceptedBy == currentUser) "Trade accepted" else "Your shift was accepted", color = AppTheme.colors.accent, style = AppTypography.titleSmall)
        // The suffix appears only when the state is exactly "accepted" and the trade still
        // requires approval.
        Text(tradeSummary(trade) + if (trade.state == "accepted" && trade.requiresApproval) " \u00b7 awaiting approval" else "",
            color = AppTheme.colors.textSecondary, style = AppTypography.bodySmall)
    }
}

/**
 * The shift screen: readiness, the time clock, my schedule, the open shifts and the shift trades
 * ([ShiftListContent]), loaded again after each action.
 */
@Composable
fun ShiftScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf<String?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    val revision = remember { mutableIntStateOf(0) }
    // The repository shares the busy, loadError and revision states with this screen, so anything
    // it changes in them recomposes the screen. It is remembered, so one instance lasts for the
    // screen's lifetime.
    val repository = remember { DispatchRepository(scope, busy, loadError, revision) }
    val schedule = remember { mutableStateOf<List<ShiftRecord>?>(null) }
    val trades = remember { mutableStateOf<List<ShiftTradeRecord>?>(null) }
    val entries = remember { mutableStateOf<TimeEntriesResponse?>(null) }
    val availability = remember { mutableStateOf<String?>(null) }
    // A load that a newer revision replaced throws on rather than showing its cancellation as a load error.
    LaunchedEffect(revision.intValue) {
        // Loads run in order. If one fails, the later ones are skipped, and the states already
        // assigned keep their new values.
        runCatching {
            schedule.value = repository.shifts()
            trades.value = repository.trades()
            entries.value = repository.timeEntries()
        }.onFailure { if (it is CancellationException) throw it else loadError.value = AppHub.describeError("Couldn't load the shifts", it) }
        // Availability is fetched even after a failed load. A null result leaves the old text. An
        // unstated availability clears it, which brings back the placeholder. With three windows
        // the text reads "Availability stated: 3 weekly windows".
        AppHub.loadAvailability()?.let { availability.value = if (it.stated) "Availability stated: " + it.windows.size + " weekly windows" else null }
    }
    // Without a signed-in user, me is the empty string, so the "mine" filters match only records
    // whose user id is empty.
    val me = AppHub.currentUser?.id.orEmpty()
    val shifts = schedule.value.orEmpty()
    val all = trades.value.orEmpty()
    // A non-null open entry means the user is clocked in. It drives both the readiness item and
    // the "in"/"out" clock state.
    val open = entries.value?.open
    // The ISO local date of today, compared against each shift's start converted to a local date.
    // A start that does not parse is compared by its raw text prefix instead.
    val today = LocalDate.now().toString()
    // Rebuilt on every composition from the current data, so readiness always reflects the latest
    // load.
    val readiness = mutableStateOf(listOf(
        ReadinessItem("A shift of mine today", shifts.any { it.userId == me && (instant(it.startsAt)?.atZone(ZoneId.systemDefault())?.toLocalDate()?.toString() ?: it.startsAt).startsWith(today) }),
        ReadinessItem("Clocked in", open != null),
    ))
    // The time clock shows my latest entry.
    val events = mutableStateOf(entries.value?.entries.orEmpty().take(1).flatMap { e ->
        listOfNotNull(e.clockOutAt?.let { TimeClockEventRecord("Clocked out", clock(it)) }, TimeClockEventRecord("Clocked in", clock(e.clockInAt)))
    })
    // Only trades in state "proposed" count as open offers. Every other state goes to the settled
    // list, and only for trades the user offered or accepted.
    val proposed = all.filter { it.state == "proposed" }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Shifts", onBack)
        // A non-null app status is shown above the list in the danger colour.
        AppHub.status.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = AppTheme.colors.danger, style = AppTypography.bodySmall) }
        LazyColumn(Modifier.weight(1f)) {
            // Passes, in order: my shifts, unassigned shifts, my proposed trades, coworkers'
            // proposed trades, settled trades involving me, the shared states, the ids of shifts
            // under a proposed trade, an empty day map and my id. The returned function is applied
            // to this LazyListScope.
            ShiftListContent(
                ArrayList(shifts.filter { it.userId == me }), ArrayList(shifts.filter { it.userId == null }),
                ArrayList(proposed.filter { it.fromUserId == me }), ArrayList(proposed.filter { it.fromUserId != me }),
                ArrayList(all.filter { it.state != "proposed" && (it.fromUserId == me || it.acceptedBy == me) }),
                readiness, loadError, repository, availability, mutableStateOf(if (open != null) "in" else "out"), events,
                busy, revision, schedule, proposed.map { it.shiftId }.toSet(), trades, LinkedHashMap(), me,
            )(this)
        }
    }
}
