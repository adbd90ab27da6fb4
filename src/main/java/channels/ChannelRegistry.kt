package channels

import app.dispatch2.AppHub

/** The channels the app knows, by id: AppHub's directory, which screens follow. */
object ChannelRegistry {
    val channels: AppHub.ChannelDirectory get() = AppHub.channelsById
}
