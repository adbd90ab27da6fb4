/*
 * Serializable wrapper for a response holding one Channel under the key channel.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Channel

@Serializable
@SerialName("tt.push.app.state.AppStore.ChannelResponse")
data class ChannelResponse(
    val channel: Channel
)
