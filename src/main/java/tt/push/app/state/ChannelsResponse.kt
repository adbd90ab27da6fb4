/*
 * Serializable wrapper for a channel list; a missing channels key decodes as empty.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Channel

@Serializable
@SerialName("tt.push.app.state.AppStore.ChannelsResponse")
data class ChannelsResponse(
    val channels: List<Channel> = emptyList()
)
