package app.push.events

/** The kind of target a talk request names: "channel", "peer" or "echo". */
val ConnectionTarget.type: String
    get() = when (this) {
        is ChannelTarget -> "channel"
        is DmTarget -> "peer"
        else -> "echo"
    }

/** The channel id or user id of the target, or "" for the echo test. */
val ConnectionTarget.ref: String
    get() = when (this) {
        is ChannelTarget -> channel.id
        is DmTarget -> user.id
        else -> ""
    }
