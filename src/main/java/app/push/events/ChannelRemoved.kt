package app.push.events

/**
 * Stream event: the user was removed from the channel [channelId], with the server's [reason].
 */
data class ChannelRemoved(val channelId: String, val reason: String) : StreamEvent()
