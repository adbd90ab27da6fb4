/*
 * Saves one channel's settings from a form whose fields live in Compose mutable states. Invoking
 * it marks the form as loading, snapshots and casts each field, and launches SaveTaxiSiteJob on
 * AppHub's scope with a completion callback that clears loading and, given true, resets the form
 * fields.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import push.app.core.Channel
import app.dispatch2.AppHub
import app.dispatch2.SaveTaxiSiteJob

class ChannelSyncAction(
    private val channel: Channel,
    private val loadingState: MutableState<Any?>,
    private val enabledState: MutableState<Any?>,
    private val slugState: MutableState<Any?>,
    private val areaState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val workerState: MutableState<Any?>,
    private val extraState: MutableState<Any?>,
) : () -> Unit {

    override fun invoke() {
        loadingState.value = true
        val channelId = channel.id
        // Each cast throws if its state holds null or another type, so callers must seed these
        // states with a Boolean or String first.
        val enabled = enabledState.value as Boolean
        val cloudSlug = slugState.value as String
        val suggestedDist = areaState.value as String
        val msg = messageState.value as String
        // A blank message such as "  " is sent as a null note.
        val note = if (msg.isBlank()) null else msg
        val flag = flagState.value as Boolean
        // Loading is cleared whatever the argument; only true blanks the fields.
        val onDone: (Boolean) -> Unit = { saved ->
            loadingState.value = false
            if (saved) {
                workerState.value = false
                enabledState.value = false
                slugState.value = ""
                areaState.value = ""
                messageState.value = ""
                flagState.value = false
                extraState.value = null
            }
        }
        // Save the channel settings on the application scope.
        AppHub.scope.launch(
            block = SaveTaxiSiteJob(
                channelId, enabled, cloudSlug, suggestedDist,
                note, flag, onDone, null,
            ),
        )
    }
}
