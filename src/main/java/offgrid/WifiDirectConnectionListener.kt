/*
 * Reacts to Wi-Fi Direct connection info for a WifiDirectSession: it drops callbacks after close
 * or from a replaced channel, picks a SocketPlan and logs the choice. An invalid plan tears the
 * group down. No plan either re-arms a pending retry or reports the group lost. A live plan
 * requests group info, then replaces the session's PeerTransport unless the same plan already has
 * one. The session's state, generation, groupSession, handshakeDone and retry fields are read and
 * changed here.
 */
package offgrid

import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.SystemClock
import app.transport.TimestampedSocketInfo
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Connection-info handler. Decides what kind of
 * socket to build after the group forms:
 *
 * - Group not formed, or handshake done: no socket.
 * - Group formed and we are owner: listen as owner.
 * - Group formed and we are client: connect to the
 *   owner's groupOwnerAddress.
 * - Client group without an owner address: report an
 *   error and remove the group.
 */
class WifiDirectConnectionListener(
    val controller: WifiDirectSession,
    val channel: WifiP2pManager.Channel
) : WifiP2pManager.ConnectionInfoListener {
    override fun onConnectionInfoAvailable(info: WifiP2pInfo?) {
        val controller = controller

        val channel = channel
        if (controller.closed) {
            return
        }
        // Only callbacks for the session's current channel are handled; a listener built for an
        // older channel returns here.
        if (controller.channel !== channel) {
            return
        } // stale channel
        if (controller.closed) {
            return
        }
        val formed = info!!.groupFormed
        val isOwner = info.isGroupOwner
        val ownerAddress = info.groupOwnerAddress
        // handshakeDone is checked first, so once the handshake has finished, even a formed owner
        // group yields NoSocketPlan.
        val plan: SocketPlan = if (controller.handshakeDone || !formed) {
            NoSocketPlan
        } else if (isOwner) {
            OwnerListenPlan
        } else if (ownerAddress != null) {
            Connect(ownerAddress)
        } else {
            Invalid()
        }
        val label = when (plan) {
            NoSocketPlan -> "no socket"
            OwnerListenPlan -> "listen as owner"
            is Connect -> "connect to " + plan.ownerAddress.hostAddress
            else -> "INVALID: Wi-Fi Direct formed a client group without an owner address"
        }
        // Logs the raw facts with the chosen label, for example formed=true owner=false
        // ownerAddress=none followed by the INVALID message.
        controller.viewModel.logStage(
            Stage.GROUP, "formed=" + formed + " owner=" + isOwner +
                    " ownerAddress=" + (ownerAddress?.hostAddress ?: "none") +
                    " → " + label
        )
        // An ownerless client group cannot be used: retries stop, the error is reported, and the
        // group is reported lost before it is removed.
        if (plan is Invalid) {
            controller.cancelRetry()
            controller.reportError(
                Action.CONNECT,
                "Wi-Fi Direct formed a client group without an owner address"
            )
            controller.onGroupLost(LeaveReason.CONNECTION_LOST)
            controller.removeGroup()
            return
        }

        // When no socket is wanted, a pending retry for an unfinished handshake takes priority
        // over tearing anything down.
        if (plan === NoSocketPlan) {
            if (controller.retryPending && !controller.handshakeDone) {
                // A retry is pending: keep waiting for it until its
                // deadline, then report a handshake timeout.
                if (SystemClock.elapsedRealtime() < controller.retryDeadline) {
                    controller.scheduleRetry()
                } else {
                    controller.reportHandshakeTimeout()
                }
                return
            }

            // Otherwise the session forgets its device key and, if it had a socket plan, reports
            // why that plan was lost.
            controller.cancelRetry()
            controller.deviceKey = null
            val hadPlan = controller.state !== NoSocketPlan
            if (hadPlan) {
                // A finished handshake counts as LEFT, a lost client connection as OWNER_GONE, and
                // any other plan, such as an owner listen, as CONNECTION_LOST.
                val reason: LeaveReason = if (controller.handshakeDone) {
                    LeaveReason.LEFT
                } else if (controller.state is Connect) {
                    LeaveReason.OWNER_GONE
                } else {
                    LeaveReason.CONNECTION_LOST
                }
                controller.onGroupLost(reason)
            }
            // When the group is still formed, handshakeDone stays set, so later callbacks keep
            // choosing NoSocketPlan.
            if (!info.groupFormed) {
                // The group is gone: clear the handshake flag.
                controller.handshakeDone = false
                return
            }
            return
        }


        // The group has a live socket plan: clear any pending retry.
        controller.cancelRetry()
        // The flag is cleared for every live plan, even when the plan turns out below to match the
        // current one.
        controller.handshakeDone = false
        // Group info is requested only while the session is open and has permission, through its
        // current channel; GroupInfoCallback receives both the session and that channel.
        if (!controller.closed && controller.hasNearbyPermission()) {
            controller.p2pManager?.let { p2pManager ->
                controller.channel?.let { channel ->
                    p2pManager.requestGroupInfo(
                        channel,
                        GroupInfoCallback(controller, channel)
                    )
                }
            }
        }
        // Connect plans compare by owner address, so a repeat callback for the same owner keeps
        // the existing transport.
        if (plan == controller.state && controller.groupSession != null) {
            return
        } // same socket plan — no churn

        // Switching plans reports the previous one lost before the new transport is built.
        if (controller.state !== NoSocketPlan) {
            controller.onGroupLost(LeaveReason.CONNECTION_LOST)
        }

        // Earlier branches returned for NoSocketPlan and Invalid, so only the two live plans reach
        // here.
        check(plan === OwnerListenPlan || plan is Connect)
        controller.state = plan
        // Each new transport gets a fresh generation number, stored in the TimestampedSocketInfo
        // along with the session as owner.
        controller.generation += 1
        val generation = controller.generation
        val timedSocket = TimestampedSocketInfo(generation)
        timedSocket.owner = controller
        timedSocket.value = generation

        // The transport receives the local key, that socket info and a reference to the session's
        // bindClientSocket.
        val sockets = PeerTransport(
            controller.localKey,
            timedSocket,
            controller::bindClientSocket
        )
        // The socket info's extra holds a Ref wrapping the transport, so the info points back at
        // the PeerTransport that holds it.
        timedSocket.extra = Ref.ObjectRef<PeerTransport>().also { it.element = sockets }
        // groupSession is set before starting, so it is already non-null if the start throws.
        controller.groupSession = sockets
        try {
            if (plan === OwnerListenPlan) {
                sockets.startOwner()
            } else if (plan is Connect) {
                sockets.connectClient(plan.ownerAddress)
            } else {
                throw IllegalStateException("socket plan changed before start")
            }
        } catch (e: IOException) {
            // An IOException from starting reports a SOCKET error, marks the group lost and
            // removes it; other exceptions propagate.
            controller.reportError(
                Action.SOCKET,
                e.message ?: "Could not start Wi-Fi Direct socket"
            )
            controller.onGroupLost(LeaveReason.CONNECTION_LOST)
            controller.removeGroup()
        }
    }
}
