/*
 * Carries a video alert from a public user, with an optional channel and peer id, as a stream
 * event.
 */
package app.push.events

import push.app.core.PublicUser

data class VideoAlert(
        val streamId: Int,
        val from: PublicUser,
        val channelId: String?,
        val peerId: String?,
) : StreamEvent()
