package push.app.core

import kotlinx.serialization.Serializable

/**
 * A talk channel as the server lists it. Only id and name are required; the counts, flags and taxi
 * settings decode to their defaults when absent.
 */
@Serializable
data class Channel(
    val id: String,
    val name: String,
    val onlineUserCount: Int = 0,
    val isAvailable: Boolean = true,
    val quickTalk: Boolean = false,
    val description: String = "",
    val isEncrypted: Boolean = false,
    val isDefault: Boolean = false,
    val isMuted: Boolean = false,
    val requiresKey: Boolean = false,
    val memberCount: Int = 0,
    val connectedCount: Int = 0,
    val quickConnect: Boolean = false,
    val taxiAllowed: Boolean = false,
    /** Job posting: anyone in the channel can offer work. */
    val p2pDispatch: Boolean = false,
    val p2pTaxi: Boolean = false,
    val taxiFareMode: String = "off",
    val taxiFareCurrency: String = "",
    val taxiCounterOffers: Boolean = false,
    /** Some members are the channel's designated taxi drivers; offers go to them alone. */
    val hasDesignatedDrivers: Boolean = false,
    val createdAt: String? = null,
    val lastActivityAt: String? = null,
    /** The channel's key sealed to this device, when the server holds one for the viewer. */
    val wrappedKey: String? = null,
    /** Marked for attention; shows a flag after the name. */
    val isFlagged: Boolean = false,
    /** A short label the channel carries after its name. */
    val tag: ChannelTag? = null,
    /** The viewer's role in the channel ("owner", "moderator", "member"). */
    val role: String = "none",
    /** The channel's kind as the server lists it ("type": "public" or "private"). */
    @kotlinx.serialization.SerialName("type") val kind: String = "",
) {
    /** Someone besides the server is connected to the channel. */
    val isOnline: Boolean get() = onlineUserCount > 0

    /** This phone listens to the channel's talk group (the monitor shows it). */
    val isMonitored: Boolean get() = app.dispatch2.AppHub.connectedChannels[id] == true
}

/** A channel's label, shown as a badge in its row. */
@Serializable
data class ChannelTag(val label: String)
