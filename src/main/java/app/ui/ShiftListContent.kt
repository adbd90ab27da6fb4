/*
 * Builds the shift screen's lazy list items in a fixed order: readiness, an optional error banner,
 * availability, the timeclock, the user's schedule grouped by day, open shifts, trades and a
 * footer spacer. Every item gets a key, either a section name or a record id. The nullable
 * scheduleState and tradesState tell an unsynced state apart from an empty list, while the
 * ArrayLists passed in supply the rows that are drawn. selectedTrade, tradeOffers and repository
 * are handed to the cards.
 */
package app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import push.app.core.ShiftRecord
import push.app.core.ShiftTradeRecord

/** Lazy list body of the shift screen: readiness, timeclock, schedule, open shifts and trades. */
class ShiftListContent(
    private val mySchedule: kotlin.collections.ArrayList<ShiftRecord>,
    private val openShifts: kotlin.collections.ArrayList<ShiftRecord>,
    private val trades: kotlin.collections.ArrayList<ShiftTradeRecord>,
    private val tradesSecondary: kotlin.collections.ArrayList<ShiftTradeRecord>,
    private val tradesExtra: kotlin.collections.ArrayList<ShiftTradeRecord>,
    private val readiness: androidx.compose.runtime.MutableState<List<app.dispatch2.presentation.ReadinessItem>>,
    private val loadError: androidx.compose.runtime.MutableState<String?>,
    private val repository: app.dispatch2.data.DispatchRepository,
    private val availability: androidx.compose.runtime.MutableState<kotlin.String?>,
    private val timeclockState: androidx.compose.runtime.MutableState<String>,
    private val timeclockEvents: androidx.compose.runtime.MutableState<List<TimeClockEventRecord>>,
    private val selectedTrade: androidx.compose.runtime.MutableState<String?>,
    private val tradeOffers: androidx.compose.runtime.MutableIntState,
    private val scheduleState: androidx.compose.runtime.MutableState<List<ShiftRecord>?>,
    private val expandedDays: Set<String>,
    private val tradesState: androidx.compose.runtime.MutableState<List<ShiftTradeRecord>?>,
    private val dayGroups: LinkedHashMap<String, List<Any>>,
    private val currentUser: String,
) : (LazyListScope) -> Unit {

    /**
     * Items appear in call order, so moving a scope.item call moves that section. Lazy list keys
     * must be unique, so record ids must not repeat across the lists or equal a section key.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(key = "readiness") {
            ReadinessPanel(readiness = readiness.value)
        }
        val error = loadError.value
        if (error != null) {
            scope.item(key = "load-error") {
                LoadErrorBanner(message = error, repository = repository)
            }
        }
        scope.item(key = "availability-link") {
            AvailabilityLink(
                availability = availability,
                timeclockState = timeclockState,
                repository = repository,
            )
        }
        scope.item(key = "timeclock") {
            TimeClockCard(
                readiness = readiness,
                events = timeclockEvents,
                selectedTrade = selectedTrade,
                tradeOffers = tradeOffers,
            )
        }

        scope.item(key = "my-schedule") {
            SectionHeader("MY SCHEDULE")
        }
        when {
            // The null check comes first, so an unsynced schedule shows "No synced shifts yet"
            // rather than "No shifts this week". Emptiness is tested on mySchedule.
            scheduleState.value == null -> scope.item(key = "my-unknown") { Text("No synced shifts yet") }
            mySchedule.isEmpty() -> scope.item(key = "my-empty") { Text("No shifts this week") }
            else -> {
                // Shifts grouped by their formatted start day, keeping list order.
                val groups = LinkedHashMap<String, MutableList<ShiftRecord>>()
                // Shifts are grouped by the string toHumanReadableTime returns, and LinkedHashMap
                // keeps first-seen order. Shifts A, B and C labelled X, Y, X give X→[A, C] and
                // Y→[B], so each label gets one header even when its shifts are not adjacent.
                mySchedule.forEach { groups.getOrPut(it.startsAt.toHumanReadableTime()) { mutableListOf() }.add(it) }
                groups.forEach { (day, items) ->
                    scope.item(key = "day-$day") {
                        DayHeader(day = day, repository = repository)
                    }
                    items.forEach { shift ->
                        scope.item(key = shift.id) {
                            AssignedShiftCard(shift, expandedDays, repository, selectedTrade, tradeOffers)
                        }
                    }
                }
            }
        }

        scope.item(key = "open-shifts") { SectionHeader("OPEN SHIFTS", "claim what's posted") }
        // Before scheduleState syncs, only the open-shifts header shows, with no empty message.
        if (scheduleState.value != null) {
            if (openShifts.isEmpty()) {
                scope.item(key = "open-empty") { Text("No unassigned open shifts posted") }
            } else {
                openShifts.forEach { shift ->
                    scope.item(key = shift.id) { ShiftCard(shift, selectedTrade, tradeOffers, repository) }
                }
            }
        }

        scope.item(key = "trades") { SectionHeader("SHIFT MARKETPLACE", "give away or ask coworkers to cover") }
        // The empty message needs tradesState synced and all three trade lists empty.
        if (tradesState.value != null && trades.isEmpty() && tradesSecondary.isEmpty() && tradesExtra.isEmpty()) {
            scope.item(key = "trades-empty") { Text("No shift trades posted") }
        }
        // trades and tradesSecondary share one renderer and differ only in the incoming flag.
        trades.forEach { trade ->
            scope.item(key = trade.id) {
                ShiftTradeItemRenderer(trade, dayGroups, selectedTrade, tradeOffers, repository, incoming = false)
            }
        }
        tradesSecondary.forEach { trade ->
            scope.item(key = trade.id) {
                ShiftTradeItemRenderer(trade, dayGroups, selectedTrade, tradeOffers, repository, incoming = true)
            }
        }
        // tradesExtra rows use a separate card that receives currentUser and no selection state.
        tradesExtra.forEach { trade ->
            scope.item(key = trade.id) { ShiftWorkspaceTradeCard(trade, currentUser, dayGroups, repository) }
        }
        scope.item(key = "footer") { Spacer(Modifier.height(12.dp)) }
    }
}
