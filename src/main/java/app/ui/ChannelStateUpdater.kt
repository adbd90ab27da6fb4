/*
 * Acts as a no-argument callback whose fixed actionId chooses what it does: codes 0 to 2 write a
 * value taken from the channel into the shared state holder, and any other code checks AppHub's
 * server apps to decide between setting that state to true and setting AppHub's lastPeer.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.core.Channel

class ChannelStateUpdater(
    private val channel: Channel,
    private val stateHolder: MutableState<Any>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> stateHolder.value = ChannelId(channel.id)
            1 -> stateHolder.value = channel
            2 -> stateHolder.value = channel.id
            else -> {
                // For a driver channel with a "driver" app in the list, the state is left alone
                // and lastPeer becomes "driver". An empty list, or no app with a matching builtin,
                // sets the state to true.
                val builtinName = if (channel != null && channel.isDriver) "driver" else "taxi"
                val apps = AppHub.serverApps
                when {
                    apps.isEmpty() -> stateHolder.value = true
                    apps.none { it.builtin == builtinName } -> stateHolder.value = true
                    else -> AppHub.lastPeer.value = builtinName
                }
            }
        }
    }
}
