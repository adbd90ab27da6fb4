/*
 * Runs one of several loading jobs, chosen by caseIndex, when invoked as a suspending lambda with
 * a coroutine scope, and writes the results into the given Compose states. ApiClient calls run on
 * Dispatchers.IO. For loads that return a Result, a success goes into input and a failure message
 * into output. Some branches loop with delay until the surrounding coroutine is cancelled, while
 * others wait before querying or reset a flag later. Branches that touch input force it with !!,
 * so they need the three-argument constructor.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.info.AppInfo
import app.push.events.ApiClient
import app.seat.SeatStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import push.app.core.OrgFacility
import push.app.ui.BookingsResponse
import push.app.ui.CrossingsResponse
import push.app.ui.CustodyResponse
import push.app.ui.DutyResponse
import push.app.ui.TaxiLinksResponse

/**
 * Depending on the branch, input is either a source (query text, flag) or a destination (the
 * loaded response), and output carries a result, an id or an error message.
 */
class DashboardLoader(
    private val caseIndex: Int,
    private val input: MutableState<Any?>?,
    private val output: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Leaves input null, so it fits only branches that never touch input, such as 8 through 12.
     */
    constructor(caseIndex: Int, output: MutableState<Any?>) : this(caseIndex, null, output)

    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0, 1, 2 -> DispatchHub.loadMembers(input, output)

            3 -> {
                val result: Result<CustodyResponse> = withContext(Dispatchers.IO) { ApiClient.listCustody() }
                result.onSuccess { input!!.value = it }
                // A failure writes the exception message, or the fixed text when the message is
                // null; a success here leaves any earlier output untouched.
                result.exceptionOrNull()?.let { output.value = it.message ?: "could not load the custody board" }
            }

            4 -> {
                // Reloads the duty board every 30 seconds until cancelled.
                while (true) {
                    val result: Result<DutyResponse> = withContext(Dispatchers.IO) { ApiClient.listShifts() }
                    // Clearing output on success removes an error left by an earlier round, so a
                    // later successful reload hides the stale message.
                    result.onSuccess { input!!.value = it; output.value = null }
                    result.exceptionOrNull()?.let { output.value = it.message ?: "could not load the duty board" }
                    delay(30_000L)
                }
            }

            5 -> {
                // The text is read after the 250 ms wait, so the latest query is used; if the
                // caller cancels and restarts this job on each change, only a query held for 250
                // ms reaches geocode.
                delay(250L)
                val query0 = input!!.value as String
                ApiClient.geocode(query0) { output.value = it }
            }

            6 -> {
                // Queries shorter than two characters skip the request and publish an empty list
                // at once, so "a" gives an empty list with no delay.
                if ((input!!.value as String).length < 2) {
                    output.value = emptyList<Any>()
                    return
                }
                delay(250L)
                val query1 = input.value as String
                ApiClient.placeAutocomplete(query1) { output.value = it }
            }

            7 -> {
                val query = input!!.value as String
                withContext(Dispatchers.IO) { ApiClient.searchPerson(query) }
                // The search result is discarded; output becomes true only once the call returns
                // without throwing.
                output.value = true
            }

            8 -> {
                val seatId: String? = SeatStore.activeSeatId()
                output.value = seatId
            }

            9 -> {
                val time: Long? = withContext(Dispatchers.IO) { ApiClient.fetchServerTimeMillis() }
                output.value = time
            }

            // Cases 10 and 12 run the same seat load.
            10, 12 -> output.value = withContext(Dispatchers.IO) { ApiClient.listSeats() }

            11 -> output.value = withContext(Dispatchers.IO) { ApiClient.listDrivers() }

            13 -> {
                val result: Result<BookingsResponse> = withContext(Dispatchers.IO) { ApiClient.listBookings() }
                result.onSuccess { input!!.value = it; output.value = null }
                result.exceptionOrNull()?.let { output.value = it.message ?: "could not load bookings" }
            }

            14 -> {
                val result: Result<TaxiLinksResponse> = withContext(Dispatchers.IO) { ApiClient.listLinks() }
                result.onSuccess { input!!.value = it }
                result.exceptionOrNull()?.let { output.value = it.message ?: "could not load links" }
            }

            15 -> {
                val value = input!!.value as Boolean
                output.value = value
                // Only a true flag schedules the reset, so true shows for five seconds and then
                // output returns to false, while false is simply echoed.
                if (input.value as Boolean) {
                    // Clears the flag again after five seconds.
                    delay(5_000L)
                    output.value = false
                }
            }

            16 -> {
                val result: Result<CrossingsResponse> = withContext(Dispatchers.IO) { ApiClient.listCrossings() }
                result.onSuccess { input!!.value = it }
                result.exceptionOrNull()?.let { output.value = it.message ?: "could not load crossings" }
            }

            17 -> {
                val list: List<OrgFacility>? = withContext(Dispatchers.IO) { ApiClient.listOrgs() }
                input!!.value = list
                // Output gets the first organisation's id, or null when the list is null or empty.
                output.value = list?.firstOrNull()?.id
            }

            else -> {
                // Mirrors the current values into the states every 300 ms until cancelled.
                while (true) {
                    input!!.value = AppInfo.APP_VERSION
                    output.value = AppInfo.BUILD_MARK
                    delay(300L)
                }
            }
        }
    }
}
