/*
 * Runs one of three coroutine bodies, chosen by kind. Kind 0 ends a pending press. Kind 1 sends a
 * channel's p2pDispatch setting to the server and reports the outcome through a callback. Other
 * kinds start step sensing and then count seconds. invoke casts the untyped subject and target
 * back according to kind. Only the four-argument constructor sets enabledState, which the last
 * branch needs, and that constructor always uses kind 2.
 */
package app.ui.state

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import channels.ChannelRegistry
import functions.ValueCallback as PostingResultHandler
import input.StateCounters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.push.events.ApiClient
import app.push.events.HttpError
import syveria.MotionSensorListener
import syveria.StepCounter
import tt.push.app.state.ChannelResponse

class ToggleChannelCoroutine private constructor(
    private val kind: Int,
    private val subject: Any?,
    private val flag: Boolean,
    private val target: Any?,
    private val enabledState: MutableState<Boolean>?
) : suspend (CoroutineScope) -> Unit {

    constructor(subject: Any?, flag: Boolean, target: Any?, kind: Int) :
        this(kind, subject, flag, target, null)

    constructor(
        flag: Boolean,
        context: Context,
        enabledState: MutableState<Boolean>,
        counter: MutableIntState
    ) : this(2, context, flag, counter, enabledState)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Finishes a pending press: released presses emit Release, the others Cancel.
                @Suppress("UNCHECKED_CAST")
                val pressState = subject as MutableState<PressInteraction.Press?>
                // With no pending press, nothing is emitted and the state is left as it is.
                val press = pressState.value ?: return
                val source = target as MutableInteractionSource?
                val interaction = if (flag) PressInteraction.Release(press) else PressInteraction.Cancel(press)
                // With no interaction source the press is still cleared below, so a later call
                // finds nothing pending.
                source?.emit(interaction)
                pressState.value = null
            }
            1 -> {
                val channelId = subject as String
                val onResult = target as PostingResultHandler
                val result = runCatching {
                    // For flag true the body is {"p2pDispatch":true}, posted to /channels/
                    // followed by the channel id.
                    val body = buildJsonObject { put("p2pDispatch", flag) }.toString()
                    ApiClient.postResource("/channels/" + channelId, body)
                }
                val error = result.exceptionOrNull()
                if (error == null) {
                    val body = result.getOrThrow()
                    // A body that fails to decode, or that decodes without a channel, gives null
                    // and falls back to the local update.
                    val channel = runCatching {
                        ApiClient.json.decodeFromString(ChannelResponse.serializer(), body).channel
                    }.getOrNull()
                    if (channel != null) {
                        // The entry is keyed by the id that the server returns.
                        ChannelRegistry.channels.put(channel.id, channel)
                    } else {
                        // No channel in the response: update the cached one locally.
                        val channels = ChannelRegistry.channels
                        val existing = channels.get(channelId)
                        // If the channel is not cached, nothing is stored, but success is still
                        // reported.
                        if (existing != null) {
                            channels.put(channelId, existing.copy(p2pDispatch = flag))
                        }
                    }
                    // A null message tells the callback that the change succeeded.
                    onResult.invoke(null)
                } else {
                    val httpError = error as? HttpError
                    // A 403 HttpError gets a fixed owner-only message; any other error uses its
                    // own message or a generic fallback.
                    val message = if (httpError != null && httpError.status == 403) {
                        "Only the channel owner can change job posting"
                    } else {
                        error.message ?: "Couldn't change job posting"
                    }
                    onResult.invoke(message)
                }
            }
            else -> {
                val counter = target as MutableIntState
                // Nothing is registered or counted unless both the enabled state and flag are
                // true.
                if (!enabledState!!.value || !flag) {
                    return
                }
                val context = subject as Context
                // Registers the step sensor listener once per process.
                if (StepCounter.listener == null) {
                    // The safe cast leaves manager null when the service is missing, and
                    // registration is then skipped.
                    val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
                    if (manager != null) {
                        // Without a step counter sensor no listener is created, but the counting
                        // below still runs.
                        val sensor: Sensor? = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                        if (sensor != null) {
                            val listener = MotionSensorListener(context.applicationContext, 1)
                            // An exception from registration is logged and treated as a refusal;
                            // the listener is kept only on success, so a later run tries again.
                            val registered = runCatching {
                                manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                            }.getOrElse { e ->
                                Log.w("pushtt-steps", "step sensor refused registration", e)
                                false
                            }
                            if (registered) {
                                StepCounter.listener = listener
                            }
                        }
                    }
                }
                // Increments the counter at once and then about once per second; the loop ends
                // only when the coroutine is cancelled at delay.
                while (true) {
                    StateCounters.increment(counter, 1)
                    delay(1000L)
                }
            }
        }
    }
}
