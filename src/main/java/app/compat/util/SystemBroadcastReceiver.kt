/*
 * Routes several kinds of system broadcasts through one receiver class: `kind` is fixed by the
 * constructor, and `onReceive` casts `target` to the type that kind expects. Kind 1 waits for a
 * connectivity change and then, once `a()` on its target is true, starts a sync and unregisters
 * itself. Kind 2 forwards airplane-mode and connectivity changes as handler messages. Kind 3
 * releases a menu and kind 0 relays media mount events. Every other kind drives a Wi-Fi Direct
 * session.
 */
package app.compat.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.y
import com.squareup.picasso.i0_2
import app.menu.ReceiverMenuBase
import offgrid.LeaveReason
import offgrid.PeerListener
import offgrid.WifiDirectSession

@Suppress("DEPRECATION")
class SystemBroadcastReceiver : BroadcastReceiver {
    /**
     * Fixed for the receiver's lifetime; a `target` of the wrong type for this kind throws
     * ClassCastException on the first broadcast.
     */
    val kind: Int
    /**
     * Kind 1 sets this to null after it fires, so the same receiver acts at most once per
     * registration.
     */
    var target: Any? = null

    /**
     * Leaves `target` null, so it must be assigned before `register()` runs, because `register()`
     * casts it to a non-null `y`.
     */
    constructor() {
        this.kind = 1
    }

    /**
     * The caller picks the kind, for example 0 with a DelayedIdleTask, 3 with a ReceiverMenuBase,
     * or any value outside 0 to 3 with a WifiDirectSession.
     */
    constructor(target: Any?, i: Int) {
        this.kind = i
        this.target = target
    }

    constructor(target: com.squareup.picasso.l_2) {
        this.kind = 2
        this.target = target
    }

    /**
     * Only kind 1 pairs with this method, because the matching unregister happens in that branch
     * of `onReceive`; log level 3 is Log.DEBUG.
     */
    fun register() {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        val f = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        (this.target as y).C.b.registerReceiver(this, f)
    }

    override fun onReceive(context: Context, intent: Intent) {
        var z = false
        when (kind) {
            1 -> {
                // This is a nullable cast because `target` is cleared after the first sync, so a
                // late broadcast just returns.
                val task = this.target as y?
                if (task != null && task.a()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    val syncTask = this.target as y
                    // Unregistering needs `target`, so it must come before `target` is cleared on
                    // the next lines.
                    FirebaseMessaging.b(syncTask, 0L)
                    (this.target as y).C.b.unregisterReceiver(this)
                    this.target = null
                    return
                }
                // While `a()` is false the receiver stays registered and checks again on the next
                // change.
                return
            }
            2 -> {
                val dispatcher = this.target as com.squareup.picasso.l_2
                if (intent != null) {
                    if ("android.intent.action.AIRPLANE_MODE" == intent.action) {
                        if (intent.hasExtra("state")) {
                            // If the `state` extra is absent, nothing is sent; otherwise message
                            // 10 carries 1 or 0 in arg1.
                            val isAirplaneMode = (if (intent.getBooleanExtra("state", false)) 1 else 0)
                            val handler = dispatcher.h
                            handler.sendMessage(handler.obtainMessage(10, isAirplaneMode, 0))
                        }
                    } else {
                        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
                            val access = i0_2.a

                            // The active network is read at delivery time and may be null when
                            // nothing is connected; it travels as the `obj` of message 9.
                            val networkInfo = (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                            val handler = dispatcher.h
                            handler.sendMessage(handler.obtainMessage(9, networkInfo))
                        }
                    }
                }
                return
            }
            3 -> {
                (this.target as ReceiverMenuBase).release()
            }
            0 -> {
                val mediaListener = this.target as DelayedIdleTask
                val action = intent.action
                if ("android.intent.action.MEDIA_MOUNTED" == action) {
                    mediaListener.onMediaMounted()
                } else {
                    if ("android.intent.action.MEDIA_UNMOUNTED" == action) {
                        mediaListener.onMediaUnmounted()
                    }
                }
            }
            else -> {
                val session = this.target as WifiDirectSession
                val action = intent.action
                when {
                    action == "android.net.wifi.p2p.CONNECTION_STATE_CHANGE" -> session.requestConnectionInfo()
                    action == "android.net.wifi.p2p.STATE_CHANGED" -> {
                        // A missing extra falls back to 1 (WIFI_P2P_STATE_DISABLED), so it counts
                        // as disabled.
                        if (intent.getIntExtra("wifi_p2p_state", 1) == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                            z = true
                        }
                        val viewModel = session.viewModel
                        viewModel.ownerFlag.value = z
                        // Once disabled, the status text is set, any pending retry is cancelled
                        // and the group is ended with CONNECTION_LOST.
                        if (!z) {
                            viewModel.setStatus("Wi-Fi Direct is unavailable")
                        }
                        if (!z) {
                            session.cancelRetry()
                            session.onGroupLost(LeaveReason.CONNECTION_LOST)
                        }
                    }
                    action == "android.net.wifi.p2p.PEERS_CHANGED" -> {
                        // Peers are requested only while the session is open, has the permission,
                        // and has both a manager and a channel; results go to a listener bound to
                        // that channel.
                        if (!session.closed && session.hasNearbyPermission()) {
                            val manager = session.p2pManager
                            if (manager != null) {
                                val channel = session.channel
                                if (channel != null) {
                                    manager.requestPeers(channel, PeerListener(session, channel))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
