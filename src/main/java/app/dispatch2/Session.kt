package app.dispatch2

import androidx.compose.runtime.mutableStateMapOf
import app.push.events.ChannelTarget
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.Channel
import push.app.core.Message
import push.app.core.PublicUser

/**
 * The monitor's session: the channels this phone listens to at once (their talk groups, joined over
 * [AppHub.activeSession]), who speaks on each, and each one's listening volume on the voice engine.
 */
object Session {
    /** The channels, as the screens list them. */
    val store get() = AppHub.channelStore

    /** Conversation key to the name of the member speaking there. */
    val speakers get() = AppHub.activeStreamNames

    /** Each conversation's messages, by conversation key. */
    val messages get() = AppHub.messages

    /** This phone's own talk state. */
    val talkState get() = AppHub.pttActiveState

    /** Conversation key to its listening volume (0..1); a conversation not in here plays at full volume. */
    val volumes = mutableStateMapOf<String, Float>()

    fun currentUser(): PublicUser? = AppHub.currentUser

    /** Whether the realtime connection is up. */
    fun isConnected(): Boolean = AppHub.talkAllowed.value

    /** Joins the talk group of each of [channels] (again after a drop), so their talk is heard here. */
    fun monitorChannels(channels: List<Channel>) {
        for (channel in channels) AppHub.setChannelConnected(channel, true)
    }

    /** Leaves [target]'s talk group: the server stops sending its talk here, and it leaves the monitor. */
    fun stopMonitoring(target: ChannelTarget) {
        AppHub.activeSession?.sessionHolder?.openSession()?.send(buildJsonObject { put("t", "channel/disconnect"); put("channelId", target.channel.id) }.toString())
        AppHub.setChannelConnected(target.channel, false)
    }

    fun setVolume(convoKey: String, volume: Float) {
        volumes[convoKey] = volume
        AppHub.voiceEngine.setListenVolume(convoKey, volume)
    }

    /** Plays the voice [message] back. */
    fun playVoice(message: Message) = AppHub.replayMessage(message)

    /** Mutes [channel] on this phone (its talk then starts muted), or unmutes it. */
    fun toggleMute(channel: Channel) {
        val now = AppHub.channelsById[channel.id] ?: return
        AppHub.channelsById[channel.id] = now.copy(isMuted = !now.isMuted)
    }
}
