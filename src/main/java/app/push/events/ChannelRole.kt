package app.push.events

/** Stream event: [userId] now has [role] in channel [channelId]. */
data class ChannelRole(val channelId: String, val userId: String, val role: String) : StreamEvent()
