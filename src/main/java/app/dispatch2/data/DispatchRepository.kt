package app.dispatch2.data

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.events.ApiClient
import app.push.events.HttpError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.ShiftRecord
import push.app.core.ShiftTradeRecord
import push.app.core.ShiftTradesResponse
import push.app.core.ShiftsResponse
import push.app.core.TimeEntriesResponse

/**
 * The shift screen's calls: its shifts, trades and time entries, and the shift actions. While an
 * action runs [busy] holds the id it acts on; its failure goes to [error], and [revision] moves on
 * after it so the screen loads again.
 */
class DispatchRepository(
    private val scope: CoroutineScope,
    private val busy: MutableState<String?>,
    private val error: MutableState<String?>,
    private val revision: MutableIntState,
) {
    /** My shifts and the open ones (GET /shifts). */
    suspend fun shifts(): List<ShiftRecord> = ApiClient.json.decodeFromString(ShiftsResponse.serializer(), ApiClient.getResource("/shifts")).shifts

    /** The shift trades I may see (GET /shift-trades). */
    suspend fun trades(): List<ShiftTradeRecord> = ApiClient.json.decodeFromString(ShiftTradesResponse.serializer(), ApiClient.getResource("/shift-trades")).trades

    /** My time entries and the open one (GET /time-entries). */
    suspend fun timeEntries(): TimeEntriesResponse = ApiClient.json.decodeFromString(TimeEntriesResponse.serializer(), ApiClient.getResource("/time-entries"))

    /** Loads everything again. */
    fun reload() {
        error.value = null
        revision.intValue++
    }

    /** Claims an open shift (POST /shifts/{id}/claim). */
    fun claim(shiftId: String) = act(shiftId, "Couldn't claim the shift", { ApiClient.postResource("/shifts/$shiftId/claim", "{}") }) {
        if (it.code == 409) "Somebody already has that shift" else null
    }

    /** Offers my shift for trade (POST /shifts/{id}/trades). */
    fun offerTrade(shiftId: String) = act(shiftId, "Couldn't offer the trade", { ApiClient.postResource("/shifts/$shiftId/trades", "{}") }) {
        when (it.code) {
            409 -> "A trade for this shift is already in flight"
            429 -> "Too many trade proposals \u2014 wait a moment"
            else -> null
        }
    }

    /** Starts a time entry (POST /time-entries/clock-in). */
    fun clockIn() = act("timeclock", "Couldn't clock in", { ApiClient.postResource("/time-entries/clock-in", "{}") }) {
        if (it.code == 409) "You are already clocked in" else null
    }

    /** Ends the open time entry (POST /time-entries/clock-out). */
    fun clockOut() = act("timeclock", "Couldn't clock out", { ApiClient.postResource("/time-entries/clock-out", "{}") }) {
        if (it.code == 409) "You are not clocked in" else null
    }

    private fun act(id: String, what: String, call: suspend () -> Unit, known: (HttpError) -> String?) {
        busy.value = id
        error.value = null
        scope.launch {
            runCatching { call() }.onFailure { failure ->
                error.value = (failure as? HttpError)?.let(known) ?: AppHub.describeError(what, failure)
            }
            busy.value = null
            revision.intValue++
        }
    }

}
