package app.push.events

/** Stream event: a viewer of video stream [streamId] needs a key frame. */
data class VideoKeyframeWanted(val streamId: Int) : StreamEvent()
