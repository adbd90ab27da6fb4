/*
 * Wraps a channel operation as a no-argument callback whose kind tag picks the work. Kind 0
 * launches a name-based action on AppHub.scope that reports through onDone and state. Kind 1
 * clears state and launches a channel-id request on the IO dispatcher.
 */
package app.ui

import actions.ChannelRequestCoroutine
import androidx.compose.runtime.MutableState
import app.dispatch2.AppActionContinuation
import app.dispatch2.AppHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import push.app.core.Channel

class ChannelAction private constructor(
    val kind: Int,
    val channel: Channel,
    val onDone: () -> Unit,
    val state: MutableState<Boolean>
) : () -> Unit {

    constructor(channel: Channel, onDone: () -> Unit, state: MutableState<Boolean>) : this(0, channel, onDone, state)

    /**
     * The kind depends only on parameter order: state before onDone selects kind 1, so swapping
     * these arguments at a call site silently switches the action.
     */
    constructor(channel: Channel, state: MutableState<Boolean>, onDone: () -> Unit) : this(1, channel, onDone, state)

    override fun invoke() {
        when (this.kind) {
            0 -> {
                val name = this.channel.name
                val handler = NullableStringHandler(this.onDone, this.state, 0)
                AppHub.scope.launch(block = AppActionContinuation(name, handler, null, 0))
            }

            else -> {
                this.state.value = false
                val channelId = this.channel.channelId
                val handler = JoinResultHandler(this.onDone, 3)
                AppHub.scope.launch(Dispatchers.IO, block = ChannelRequestCoroutine(channelId, handler, null, 29))
            }
        }
    }
}
