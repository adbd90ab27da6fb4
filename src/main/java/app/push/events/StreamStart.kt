package app.push.events

import push.app.core.CryptoEnvelope
import push.app.core.PublicUser

/** Stream event: [from] started talking on a channel or to this user; audio frames carry [streamId]. */
data class StreamStart(
    val streamId: Int,
    val from: PublicUser,
    val channelId: String?,
    val peerId: String?,
    val codec: String,
    val envelope: CryptoEnvelope?,
    val priority: String?,
) : StreamEvent()
