package video

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.dispatch2.AppHub
import app.push.events.EmptyStreamEvent
import app.push.events.StreamEvent
import app.push.events.VideoStarted
import app.push.events.VideoStopped

/**
 * The scene's live video broadcasts as the socket announces them: each "video/started" stays in
 * [activeBroadcasts] until its "video/stopped" or the connection's end. [watchVideo] asks the
 * server for them or not ("video/receive"); while receiving is off, announcements are let go.
 */
object VideoHub {
    val activeBroadcasts = mutableStateListOf<VideoStarted>()

    /** Whether this phone asks for live video; the server sends it until told otherwise. */
    var isReceivingVideo by mutableStateOf(true)

    fun watchVideo(on: Boolean) {
        isReceivingVideo = on
        if (!on) activeBroadcasts.clear()
        AppHub.activeSession?.sendVideoReceive(on)
    }

    fun onEvent(event: StreamEvent) {
        when (event) {
            is VideoStarted -> if (isReceivingVideo && activeBroadcasts.none { it.streamId == event.streamId }) activeBroadcasts.add(event)
            is VideoStopped -> activeBroadcasts.removeAll { it.streamId == event.streamId }
            EmptyStreamEvent -> activeBroadcasts.clear()
            else -> {}
        }
    }
}
