/*
 * Stream event for a started video: stream id, sender, optional channel and peer ids, codec, frame
 * size, rotation and optional envelope.
 */
package app.push.events

import push.app.core.CryptoEnvelope
import push.app.core.PublicUser

data class VideoStarted(val streamId: Int, val from: PublicUser, val channelId: String?, val peerId: String?,
    val codec: String, val width: Int, val height: Int, val rotation: Int, val envelope: CryptoEnvelope?) : StreamEvent()
