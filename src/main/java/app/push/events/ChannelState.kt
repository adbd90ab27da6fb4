package app.push.events

/** Stream event: who is connected to channel [channelId] now. */
data class ChannelState(val connectedCount: Int, val channelId: String, val connectedUserIds: List<String>) : StreamEvent()
