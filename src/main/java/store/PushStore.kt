package store

import androidx.compose.runtime.State
import app.dispatch2.AppHub
import app.push.events.ConnectionTarget
import push.app.core.Channel
import push.app.core.Contact
import tt.push.app.voice.VoiceEngine

/**
 * What the talk panel (PttScreen's TalkPanel) reads of the signed-in state: the channels, the
 * contacts with their live presence, who is talking where, and whether talk can reach a target.
 * It holds nothing itself; everything is the hub's ([AppHub]), read so that the panel follows it.
 */
object PushStore {
    /** The target behind a conversation key ("c:<channel id>", "d:<user id>", "echo"), or null. */
    fun targetForKey(key: String): ConnectionTarget? = AppHub.resolveConvoTarget(key)

    /** The channels this user is in, by id. */
    val channels: Map<String, Channel> get() = AppHub.channelsById.channels.associateBy { it.id }

    /** The contacts by user id, each with the presence the realtime socket reported last. */
    val contacts: Map<String, Contact>
        get() = AppHub.contacts.mapValues { (id, contact) ->
            AppHub.usersById[id]?.status?.let { contact.copy(status = it) } ?: contact
        }

    /** Conversation key to the name of whoever is talking there. */
    val activeSpeakers: Map<String, String> get() = AppHub.activeStreamNames

    /** This phone's talk state (idle until the voice engine reports one). */
    val talkState: State<VoiceEngine.TalkState> = object : State<VoiceEngine.TalkState> {
        override val value: VoiceEngine.TalkState get() = AppHub.pttActiveState.value ?: VoiceEngine.TalkState.IDLE
    }

    /** Whether this phone holds the key to talk to [target]. */
    fun canReach(target: ConnectionTarget): Boolean = AppHub.canTalkTo(target)

    /** Whether the realtime connection is up, so talk requests reach the server. */
    fun isOnline(): Boolean = AppHub.isTalkAllowed()
}
