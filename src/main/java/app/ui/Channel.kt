package app.ui

/**
 * The label is the channel id itself.
 */
data class Channel(val channelId: String) : Labelled {
    override fun getLabel() = channelId
}
