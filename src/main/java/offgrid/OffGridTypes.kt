package offgrid

import java.net.Socket

// The group's small types that the off-grid files name and no file defines.

/** The reasons a group closes; the session names them as leave reasons. */
typealias LeaveReason = DisconnectReason

/** This radio's role in the group, as the group and the transport's events name it. */
typealias PeerRole = Role

/** Work the transport's events hand to the session: a member arriving or leaving, or a socket error. */
typealias SessionTask = PeerRosterTask

/** A decoded group message: every one carries its epoch. */
typealias OffGridMessage = Epoched

/** A floor start or end the owner publishes. */
typealias FloorEvent = SpeakerEvent

/** A floor start or end, as the owner records it before publishing. */
abstract class SpeakerEvent

/** A state of the key ceremony: committing, verified, revealing, ready or aborted. */
abstract class CeremonyPhase

/** Every member's commitment is in; reveals may start. */
object Verified : CeremonyPhase() {
    override fun toString(): String = "Verified"
}

/** The owner has no other radio to form a roster with. */
object Alone

/** A roster session's state: verifying the code, live, or ended. */
abstract class SessionRosterState

/** What the session builds a socket for once the group forms. */
interface SocketPlan

/** No group, or nothing to build. */
object NoSocketPlan : SocketPlan

/** The group formed with this radio as its owner: listen for members. */
object OwnerListenPlan : SocketPlan

/** A connect request waits for the other radio to accept its invitation. */
object AwaitingInvitation : SocketPlan

/** Binds a member's socket to the group's network before it connects. */
fun interface RelayScheduler {
    fun bind(socket: Socket)
}

/** What the transport reports: stages, its role, members arriving and leaving, data, loss and errors. */
interface SocketEvents {
    fun stage(stage: Stage, detail: String)

    fun role(role: Role, ownerKey: String)

    fun addPeerKey(publicKey: String)

    fun reportPeer(publicKey: String)

    fun data(fromKey: String, payload: ByteArray)

    fun onGroupLost(reason: DisconnectReason)

    fun reportError(error: String)
}

/** The time push-to-talk was pressed while its floor request waits; null when none waits. */
class FloorGate {
    var pressedAt: Long? = null
}
