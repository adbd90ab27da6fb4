/*
 * Runs one of two actions on a connection target when invoked, picked by kind: 0 joins a channel
 * and any other value accepts a direct-message connection. Both branches first set the shared
 * Boolean state to false, then launch the request on AppHub.scope and run callback when the
 * request reports done, ignoring any error message.
 */
package app.channel

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.DmTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChannelActionRunner(
    val item: ConnectionTarget,
    val state: MutableState<Boolean>,
    val callback: () -> Unit,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                state.value = false
                // When kind is 0 but item is not a ChannelTarget, only the state is cleared and
                // callback never runs.
                if (item is ChannelTarget) {
                    val channel = item.channel
                    AppHub.scope.launch {
                        AppHub.actionHub.joinChannelAsync(channel, onDone = object : Function1<String?, Unit> {
                            override fun invoke(errMsg: String?) {
                                callback()
                            }
                        })
                    }
                }
            }
            else -> {
                state.value = false
                // Any non-zero kind requires item to be a DmTarget, since the cast throws
                // otherwise.
                val userId = (item as DmTarget).user.id
                AppHub.scope.launch(Dispatchers.IO) {
                    AppHub.actionHub.acceptConnectionAsync(userId, onDone = object : Function1<String?, Unit> {
                        override fun invoke(errMsg: String?) {
                            callback()
                        }
                    })
                }
            }
        }
    }
}
