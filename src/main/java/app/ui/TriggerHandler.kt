package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import kotlinx.coroutines.launch
import syveria.LoneWorkerEvent

/**
 * The safety watch's callbacks, as NetworkWatchEffect's kind 1 hands them to SafetyMonitor: kind 20 (onTrigger) keeps a
 * raised check in [state]; kind 21 (onEscalate, the check left unanswered past its grace) puts that line there and sends an
 * emergency alert to the worker's first channel.
 */
class TriggerHandler(val state: MutableState<Any?>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            20 -> state.value = value
            else -> {
                val trigger = value as LoneWorkerEvent
                state.value = "No answer to the safety check (${trigger.name.lowercase().replace('_', ' ')}): alert sent"
                AppHub.channelStore.channels.firstOrNull()?.let { AppHub.scope.launch { AppHub.sendEmergencyAlert(ChannelTarget(it), true) } }
            }
        }
    }
}
