/*
 * Runs one Wi-Fi Direct session: it holds the P2P channel and the current PeerTransport, frames
 * outgoing payloads for the owner or client role, and tears everything down when the group is lost
 * or the session closes. Main-thread work goes through runOnMainThread. postIfCurrent drops
 * actions once generation has moved on or the transport has been replaced. scheduleRetry posts a
 * connection-info request 500 ms later while retryPending is set. Failures become status text
 * through the OffGridGroup view model, and after close only actions marked allowWhenClosed still
 * run.
 */
package offgrid

import android.Manifest
import android.content.BroadcastReceiver
import app.compat.util.SystemBroadcastReceiver
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.net.Socket

/**
 * One local Wi-Fi Direct session: the P2P channel, the active group transport and the
 * connection-info retry timer.
 */
class WifiDirectSession(
    context: Context,
    val localKey: String,
    val viewModel: OffGridGroup,
) : Closeable {
    /**
     * The application context is stored rather than the caller's, so holding it for the whole
     * session keeps no shorter-lived context alive.
     */
    val context: Context = context.applicationContext
    /**
     * Main-looper handler: the retry timer and all posted actions run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null when the device has no Wi-Fi P2P service; the calls here skip their P2P work when it is
     * null.
     */
    val p2pManager = this.context.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
    val connectivityManager = this.context.getSystemService(ConnectivityManager::class.java)
    /**
     * While this is null, removeGroup, requestConnectionInfo and the cancel step of
     * reportConnectFailure do nothing.
     */
    var channel: WifiP2pManager.Channel? = null
    /**
     * Anything other than NoSocketPlan makes onGroupLost report the loss; the watchdog fails the
     * connect only while this is AwaitingInvitation.
     */
    var state: SocketPlan = NoSocketPlan
    var groupFormed = false
    var connectRequested = false
    /**
     * Gates scheduleRetry; cancelRetry clears it together with retryDeadline.
     */
    var retryPending = false
    var retryDeadline = 0L
    var handshakeDone = false

    /** Incremented whenever the session drops its transport. */
    var generation = 0L

    /**
     * Read and written without a lock, so volatile makes each write visible to other threads.
     */
    @Volatile
    var deviceKey: String? = null

    /**
     * Null whenever no group transport is active; sendTo and broadcast then return false.
     */
    @Volatile
    var groupSession: PeerTransport? = null

    @Volatile
    @get:JvmName("isClosed")
    var closed = false
    /**
     * Fails the connect only if the state is still AwaitingInvitation when this fires; once the
     * state has moved on it does nothing.
     */
    val watchdog = Runnable {
        if (state is AwaitingInvitation) reportConnectFailure()
    }
    private val retryRunnable = Runnable { requestConnectionInfo() }

    /**
     * Stays -1 until a failure code is stored; reportConnectFailure compares it with
     * WifiP2pManager.ERROR to pick its message.
     */
    var lastError = -1

    /**
     * Returns true at once when permission is granted. Otherwise it publishes the needed
     * permission name (NEARBY_WIFI_DEVICES on Android 13+, fine location before), clears the
     * connecting flag, sets a status and returns false so the caller stops.
     */
    fun ensureNearbyPermission(): Boolean {
        if (hasNearbyPermission()) return true
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.NEARBY_WIFI_DEVICES
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }
        viewModel.nearbySettingsAction.value = permission
        viewModel.connecting.value = false
        viewModel.setStatus("Nearby-device permission is required")
        return false
    }

    /**
     * Removing the pending runnable before posting keeps at most one request queued, so repeated
     * calls restart the 500 ms delay instead of stacking requests.
     */
    fun scheduleRetry() {
        if (closed || !retryPending) return
        handler.removeCallbacks(retryRunnable)
        handler.postDelayed(retryRunnable, 500L)
    }

    /**
     * Returns false when there is no transport, the payload exceeds 1,048,576 bytes, the target is
     * this device's own key, or the role is neither owner nor client.
     */
    fun sendTo(toPublicKey: String, payload: ByteArray): Boolean {
        val transport = groupSession ?: return false
        if (payload.size > 1048576 || toPublicKey == transport.localKey) return false
        return when (transport.state) {
            // The owner writes straight to the peer's socket: byte 7, then its own key as sender,
            // then the payload.
            ConnectionState.OWNER -> {
                // An unknown key yields null here and sendTo returns false.
                val socket = synchronized(transport.stateLock) {
                    transport.connectionsByKey[toPublicKey]
                } ?: return false
                val frame = ByteArrayOutputStream().let { bytes ->
                    DataOutputStream(bytes).use { out ->
                        out.writeByte(7)
                        PeerTransport.writePublicKey(out, transport.localKey)
                        PeerTransport.writePayload(out, payload)
                    }
                    bytes.toByteArray()
                }
                val sent = socket.sendAsync(frame)
                // Only the failed peer is dropped; other connections stay.
                if (!sent) transport.removePeer(toPublicKey, socket)
                sent
            }

            // A client has no direct link to peers, so it sends byte 5, the destination key and
            // the payload through the owner connection.
            ConnectionState.CLIENT -> {
                val owner = synchronized(transport.stateLock) {
                    // Because synchronized is inline, this return leaves sendTo itself. Peers
                    // absent from knownPeers are refused.
                    if (toPublicKey !in transport.knownPeers) return false
                    transport.ownerConnection
                } ?: return false
                val frame = ByteArrayOutputStream().let { bytes ->
                    DataOutputStream(bytes).use { out ->
                        out.writeByte(5)
                        PeerTransport.writePublicKey(out, toPublicKey)
                        PeerTransport.writePayload(out, payload)
                    }
                    bytes.toByteArray()
                }
                val sent = owner.sendAsync(frame)
                // A failed send closes the whole owner link, since it is the client's only path.
                if (!sent) transport.closeConnection(owner)
                sent
            }

            else -> false
        }
    }

    /**
     * Uses the same size cap as sendTo but needs no target key.
     */
    fun broadcast(payload: ByteArray): Boolean {
        val transport = groupSession ?: return false
        if (payload.size > 1048576) return false
        return when (transport.state) {
            ConnectionState.OWNER -> {
                val frame = ByteArrayOutputStream().let { bytes ->
                    DataOutputStream(bytes).use { out ->
                        out.writeByte(7)
                        PeerTransport.writePublicKey(out, transport.localKey)
                        PeerTransport.writePayload(out, payload)
                    }
                    bytes.toByteArray()
                }
                // Failed peers are removed one at a time. The result is true even when every send
                // failed or there were no peers.
                for ((key, socket) in transport.snapshotConnections()) {
                    if (!socket.sendAsync(frame)) transport.removePeer(key, socket)
                }
                true
            }

            ConnectionState.CLIENT -> {
                // A client broadcast needs both an owner connection and at least one known peer,
                // or it returns false.
                val owner = synchronized(transport.stateLock) {
                    val connection = transport.ownerConnection ?: return false
                    if (transport.knownPeers.isEmpty()) return false
                    connection
                }
                val frame = ByteArrayOutputStream().let { bytes ->
                    DataOutputStream(bytes).use { out ->
                        out.writeByte(6)
                        PeerTransport.writePayload(out, payload)
                    }
                    bytes.toByteArray()
                }
                val sent = owner.sendAsync(frame)
                if (!sent) transport.closeConnection(owner)
                sent
            }

            else -> false
        }
    }

    /**
     * Stops retries and cancels the pending connect when the manager, channel and permission
     * allow. It then picks a message: Location off first, otherwise lastError equal to ERROR,
     * otherwise the invitation hint. For example, with Location on and lastError still -1, the
     * invitation message is shown.
     */
    fun reportConnectFailure() {
        val m = channel
        cancelRetry()
        if (p2pManager != null && m != null && hasNearbyPermission()) {
            p2pManager.cancelConnect(m, NoOpActionListener.INSTANCE)
        }
        reportError(
            Action.CONNECT,
            when {
                !isLocationEnabled() ->
                    "Could not form a nearby group. This phone's Location setting is off, and most " +
                        "handsets find no nearby radios while it is — turn Location on and try again. " +
                        "talkie.example does not use your position; Android requires the switch for nearby Wi-Fi."
                lastError == WifiP2pManager.ERROR ->
                    "Could not form a nearby group — this phone never saw the other radio. Keep both " +
                        "on this screen, within a few metres, with Wi-Fi on."
                else ->
                    "Could not form a nearby group. The other phone shows an \"Invitation to connect\" " +
                        "notice that has to be accepted, and Android cancels it after about thirty " +
                        "seconds — try again and accept it there."
            },
        )
    }

    /** Closes the active transport and removes the Wi-Fi Direct group. */
    override fun close() {
        // closed is set first, so actions queued through runOnMainThread skip when they run.
        // groupSession is cleared and generation bumped before the transport is closed, so that
        // transport's pending callbacks fail the postIfCurrent check.
        if (closed) return
        closed = true
        val activeTransport = groupSession.also { groupSession = null }
        generation++
        cancelRetry()
        activeTransport?.close()
        // allowWhenClosed is required because closed is already true at this point.
        runOnMainThread({ removeGroup() }, allowWhenClosed = true)
    }

    fun cancelRetry() {
        retryPending = false
        retryDeadline = 0L
        handler.removeCallbacks(retryRunnable)
    }

    /**
     * Always drops the transport, bumps generation and resets state, but reports to the view model
     * only if a socket plan was active. A second call therefore stays quiet.
     */
    fun onGroupLost(reason: LeaveReason) {
        val hadActiveSocket = state !is NoSocketPlan
        generation++
        val transport = groupSession
        groupSession = null
        state = NoSocketPlan
        transport?.close()
        if (!hadActiveSocket) return

        viewModel.logEvent(Stage.GROUP, "group lost: $reason")
        // Only OWNER_GONE becomes ExitReason.OWNER_GONE; LEFT and CONNECTION_LOST both record
        // LEFT. An existing EndedState is never overwritten, so the first reason wins.
        if (reason == LeaveReason.OWNER_GONE) {
            val rosterState = viewModel.rosterState
            if (rosterState.state !is EndedState) rosterState.state = EndedState(ExitReason.OWNER_GONE)
        } else {
            val rosterState = viewModel.rosterState
            if (rosterState.state !is EndedState) rosterState.state = EndedState(ExitReason.LEFT)
        }
        viewModel.clearGroupState()
        viewModel.groupActive.value = false
        viewModel.setVerifiedFlag(false)
        viewModel.setStatus(
            when (reason) {
                LeaveReason.LEFT -> "Off-grid group left"
                LeaveReason.OWNER_GONE -> "The group owner left — group closed"
                LeaveReason.CONNECTION_LOST -> "Nearby connection lost"
            },
        )
    }

    /**
     * Runs inline on the main thread and posts otherwise. A posted action checks closed again when
     * it runs, since close may happen in between.
     */
    fun runOnMainThread(action: () -> Any?, allowWhenClosed: Boolean = false) {
        if (closed && !allowWhenClosed) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post { if (!closed || allowWhenClosed) action() }
        }
    }

    fun reportError(action: Action, message: String) {
        viewModel.failOperation(action, message)
    }

    /** Reads the live Location switch; treated as on when it cannot be read. */
    fun isLocationEnabled(): Boolean = runCatching {
        // Any exception, such as a missing service, yields true through getOrDefault, so the
        // failure message does not blame Location.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // API 28+ reads the single Location switch; older versions count it on if either the
        // network or the GPS provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) lm.isLocationEnabled
        else lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }.getOrDefault(true)

    fun hasNearbyPermission(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.NEARBY_WIFI_DEVICES
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }
        // Picks the same permission as ensureNearbyPermission but only checks it, with no side
        // effects.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Skips silently without permission, manager or channel; the result is ignored through
     * NoOpActionListener.
     */
    fun removeGroup() {
        if (!hasNearbyPermission()) return
        val manager = p2pManager ?: return
        val current = channel ?: return
        manager.removeGroup(current, NoOpActionListener.INSTANCE)
    }

    fun requestConnectionInfo() {
        if (closed || !hasNearbyPermission()) return
        val manager = p2pManager ?: return
        val current = channel ?: return
        // Each call creates a listener bound to the channel that was current when the request was
        // made.
        manager.requestConnectionInfo(current, WifiDirectConnectionListener(this, current))
    }

    /** Runs [action] on the main thread while [transport] is still the transport of [expectedGeneration]. */
    fun postIfCurrent(expectedGeneration: Long, action: () -> Any?, transport: PeerTransport) {
        runOnMainThread({
            // Checks when the action runs, not when it is posted, and compares the transport by
            // identity, so a transport swapped in between is ignored.
            if (generation == expectedGeneration && groupSession === transport) action()
        }, false)
    }

    /** The receiver of the Wi-Fi Direct broadcasts that step 1 registers. */
    val receiver: BroadcastReceiver = SystemBroadcastReceiver(this, 4)

    /** Starts the nearby radio search on the open channel. */
    fun startDiscovery() {
        StepAction(this, 2).invoke()
    }

    /** Leaves the group and removes it from the platform. */
    fun disconnect() {
        StepAction(this, 0).invoke()
    }

    /** The connect attempt's thirty seconds ran out before the group formed. */
    fun reportHandshakeTimeout() {
        // Uses the same failure path as the watchdog, so both give the same messages.
        reportConnectFailure()
    }

    /** A member's socket reaches the owner over the group's own interface; nothing to bind beyond it. */
    fun bindClientSocket(socket: Socket) = Unit

    companion object {
        /** Runs a transport event's [action] on the main thread while [session] still has [generation] and [transport]. */
        @JvmStatic
        fun dispatch(generation: Long, action: () -> Any?, transport: PeerTransport, session: WifiDirectSession?) {
            // A null session drops the action.
            session?.runOnMainThread(EpochGuardedAction(generation, action, transport, session), false)
        }
    }

    /** Maps a WifiP2pManager failure code to a status line. */
    fun errorMessage(code: Int): String = when (code) {
        // Any other code is shown as its number.
        WifiP2pManager.P2P_UNSUPPORTED -> "Wi-Fi Direct is not supported"
        WifiP2pManager.BUSY -> "Wi-Fi Direct is busy"
        WifiP2pManager.ERROR -> "Wi-Fi Direct framework error"
        else -> "Wi-Fi Direct error $code"
    }
}
