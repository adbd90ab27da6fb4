/*
 * Runs one screen action chosen by kind, using five shared MutableState slots whose meaning
 * changes from branch to branch. Branches read their inputs from some slots and write results or
 * error text into others. Remote calls run under withContext(Dispatchers.IO), so the state writes
 * happen back on the caller's context. Kind 1 never returns on its own and ends only when the
 * calling coroutine is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.dispatch2.LoginOrReportCoroutine
import app.dispatch2.RemoteCreateJob
import app.push.events.RemoteActionContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun runScreenAction(
    kind: Int,
    pendingJob: MutableState<Any?>,
    sendingJob: MutableState<Any?>,
    jobError: MutableState<Any?>,
    locationState: MutableState<Any?>,
    trackingError: MutableState<Any?>
) {
    // Branches that read inputs cast the state values, so a slot holding another type throws
    // ClassCastException before any call is made.
    when (kind) {
        0 -> { // wallet action
            // A non-null result is error text. A null result leads on to runAction.
            val selectedDriver = withContext(Dispatchers.IO) { RemoteActionContinuation() }
            pendingJob.value = false
            if (selectedDriver != null) {
                // A text starting with "insufficient" in any letter case, such as "Insufficient
                // balance", is replaced by the wallet hint. Any other text is shown as it came.
                trackingError.value = if (selectedDriver.startsWith("insufficient", true)) "Wallet is short — add funds first" else selectedDriver
            } else {
                Components.runAction(sendingJob, jobError, locationState)
            }
        }

        4 -> { // delete account
            val username = pendingJob.value as String
            AppHub.fetchChannelInfo(username)
                .onSuccess { deletion ->
                    sendingJob.value = false
                    jobError.value = false
                    // Only an "anonymised" outcome keeps the retained value; any other outcome
                    // sets locationState to null.
                    locationState.value = if (deletion.outcome == "anonymised") deletion.retained else null
                }
                .onFailure { error ->
                    sendingJob.value = false
                    // A failure with no message falls back to the generic text.
                    trackingError.value = error.message ?: "that did not work"
                }
        }

        2 -> { // refresh once
            DashboardScreen.fetchLocations(pendingJob, sendingJob, jobError, locationState, trackingError)
        }

        3 -> {
            val selectedPump = pendingJob.value as String
            val userInitials = sendingJob.value as String
            val error = withContext(Dispatchers.IO) { LoginOrReportCoroutine(userInitials, selectedPump) }
            // jobError is reset to false whether or not the call returned an error.
            jobError.value = false
            if (error == null) {
                locationState.value = true
            } else {
                trackingError.value = error
            }
        }

        1 -> { // refresh every 30s
            // One fetch runs at once, then one every 30 seconds. The loop ends only when delay
            // throws CancellationException because the coroutine was cancelled.
            while (true) {
                DashboardScreen.fetchLocations(pendingJob, sendingJob, jobError, locationState, trackingError)
                delay(30_000)
            }
        }

        else -> { // create job
            val draft = pendingJob.value as String
            // Only the body is trimmed, so "  pick up at 9 " is sent as "pick up at 9".
            val body = (sendingJob.value as String).trim()
            val vesselId = jobError.value as String?
            val retainedReason = locationState.value as String?
            val outcome = withContext(Dispatchers.IO) { RemoteCreateJob(draft, body, vesselId, retainedReason) }
            // A null outcome means the job went through, so the body is emptied and locationState
            // cleared. Otherwise the outcome text goes to trackingError and the inputs are kept.
            if (outcome == null) {
                sendingJob.value = ""
                locationState.value = null
            } else {
                trackingError.value = outcome
            }
        }
    }
}
