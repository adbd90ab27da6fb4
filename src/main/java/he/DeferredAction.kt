/*
 * Packs many small deferred operations into one function object: the integer kind picks a branch,
 * and first and second are its operands, cast to whatever that branch expects. The branches cover
 * several kinds of work: removing a location listener, reading kotlinx.serialization descriptors
 * and JSON element names, and applying a password-complexity policy. Others drive a Wi-Fi Direct
 * session through channel loss and connect, pass values to callbacks, AppHub calls or Compose
 * MutableState, and launch map or VPN-settings intents. Each invoke runs its branch once, and no
 * state is kept between calls beyond what the operands hold.
 */
package he

import app.camera.task.Controller
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import g2.ChoreographerHolder
import androidx.compose.ui.platform.UriHandler
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import app.push.events.ConnectionTarget
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import push.app.core.AvailabilityException
import push.app.core.Contact
import push.app.core.DevicePolicy
import push.app.core.DispatchActor
import push.app.core.DispatchRideLocation
import push.app.core.DispatchRidePosition
import push.app.core.DispatchRouteRecord
import push.app.core.ManagedHandset
import push.app.core.PublicUser
import push.app.core.StoreProduct
import push.app.ui.FleetUnit
import offgrid.Action
import offgrid.ActionResultListener
import offgrid.ChannelDisconnectListener
import offgrid.DiscoveredPeer
import offgrid.LeaveReason
import offgrid.WifiDirectSession
import app.dispatch2.AppHub
import app.dispatch2.OrgMember
import androidx.compose.runtime.MutableState
import app.ui.BillingPeriod
import app.ui.MapMenuSetting
import app.ui.NavSection
import app.ui.Plan

/**
 * The branch and operands are fixed at construction; a kind with no matching branch, including a
 * negative one or one above 28, falls to the VPN-settings branch. Operands of the wrong type fail
 * with ClassCastException only when invoked.
 */
class DeferredAction(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            // Stops the listener in second from receiving updates from the LocationManager reached
            // through the holder's controller.
            0 -> (((first as ChoreographerHolder).controller as Controller).service as LocationManager).removeUpdates(second as LocationListener)
            1 -> return (second as KSerializer<*>).descriptor
            2 -> return (first as KSerializer<*>).descriptor
            3 -> return (second as KSerializer<*>).descriptor
            // Builds a map from each element name to its index, e.g. elements id and name give
            // {id=0, name=1}; if a name repeats, the last index wins.
            4 -> return (first as SerialDescriptor).let { d -> (0 until d.elementsCount).associateBy(d::getElementName) }
            // Produces the JSON name of every element, in element order, by passing the naming
            // strategy the descriptor, the index and the declared name.
            5 -> return (first as SerialDescriptor).let { d -> Array(d.elementsCount) { (second as JsonNamingStrategy).serialNameForJson(d, it, d.getElementName(it)) } }
            6 -> {
                val policy = first as DevicePolicy
                // Any value other than the three listed strings maps to no complexity requirement.
                val complexity = when (policy.passwordComplexity) {
                    "high" -> DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH
                    "medium" -> DevicePolicyManager.PASSWORD_COMPLEXITY_MEDIUM
                    "low" -> DevicePolicyManager.PASSWORD_COMPLEXITY_LOW
                    else -> DevicePolicyManager.PASSWORD_COMPLEXITY_NONE
                }
                // The complexity setter needs API 31; older releases accept only a policy of
                // exactly none, so an unrecognised string that mapped to none above still throws
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (second as DevicePolicyManager).setRequiredPasswordComplexity(complexity)
                } else if (policy.passwordComplexity != "none") {
                    throw UnsupportedOperationException("needs Android 12")
                }
            }
            7 -> {
                val session = first as WifiDirectSession
                val manager = second as WifiP2pManager
                // A closed session ignores the loss; otherwise the dead channel is dropped and any
                // pending retry is cancelled before the group is reported lost.
                if (!session.closed) {
                    session.channel = null
                    session.cancelRetry()
                    session.onGroupLost(LeaveReason.CONNECTION_LOST)

                    // The channel is re-created only once; a second loss is reported.
                    if (!session.connectRequested) {
                        session.connectRequested = true
                        // The new channel runs on the main looper with a disconnect listener for
                        // the same session and manager, and connection info is requested on it
                        // straight away.
                        session.channel = manager.initialize(
                            session.context,
                            Looper.getMainLooper(),
                            ChannelDisconnectListener(session, manager)
                        )
                        session.requestConnectionInfo()
                    } else {
                        session.reportError(Action.START, "Wi-Fi Direct framework channel was lost")
                    }
                }
            }
            8 -> {
                val session = first as WifiDirectSession
                val peer = second as DiscoveredPeer
                // Nothing happens when the session is closed or the nearby permission check fails;
                // the check runs only for an open session.
                if (!session.closed && session.ensureNearbyPermission()) {
                    // A connect that is already pending blocks a new one, so overlapping attempts
                    // are dropped without any report.
                    if (!session.retryPending) {
                        if (peer.deviceAddress.isBlank()) {
                            session.reportError(Action.CONNECT, "Nearby device has no Wi-Fi Direct address")
                        } else {
                            val manager = session.p2pManager
                            if (manager == null) {
                                session.reportError(Action.CONNECT, "Wi-Fi Direct is unavailable")
                            } else {
                                val channel = session.channel
                                if (channel == null) {
                                    session.reportError(Action.CONNECT, "Wi-Fi Direct channel is unavailable")
                                } else {
                                    session.handshakeDone = false
                                    session.deviceKey = null
                                    // Connect attempt counts as pending for 30 seconds
                                    session.retryPending = true
                                    // Example: with elapsedRealtime at 100000 the deadline becomes
                                    // 130000; this clock is monotonic, so wall-clock changes don't
                                    // move it.
                                    session.retryDeadline = SystemClock.elapsedRealtime() + 30_000L
                                    val config = WifiP2pConfig()
                                    config.deviceAddress = peer.deviceAddress
                                    config.wps = WpsInfo().apply { setup = WpsInfo.PBC }
                                    manager.connect(channel, config, ActionResultListener(session, channel, 0))
                                }
                            }
                        }
                    }
                }
            }

            9 -> return AppHub.talkClient().startTalk(first as ConnectionTarget, second as PublicUser, false)
            10 -> AppHub.loadUser((first as PublicUser).id, second as (PublicUser?) -> Unit)
            11 -> (second as MutableState<Any?>).value = ((first as OrgMember).id)
            12 -> (second as MutableState<Any?>).value = ((first as ManagedHandset).id)
            13 -> AppHub.resolveAvailability(((first as AvailabilityException).id), second as (String?) -> Unit)
            14 -> {
                val context = first as Context
                val unit = second as FleetUnit
                val lat = unit.lat
                val lon = unit.lon
                // A unit missing either coordinate is skipped with no feedback.
                if (lat != null && lon != null) {
                    // The person's name is URI-encoded inside the label so that spaces or
                    // parentheses in it don't break the query, e.g. coordinates 1.5 and 2.5 give
                    // geo:1.5,2.5?q=1.5,2.5(name).
                    val geo = "geo:$lat,$lon?q=$lat,$lon(${Uri.encode(unit.person)})"
                    // Any failure to start the activity, such as no app handling geo URIs, is
                    // swallowed, as in branch 22.
                    runCatching {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo)))
                    }
                }
            }
            15 -> (first as (Contact) -> Unit)(second as Contact)
            16 -> (first as (String) -> Unit)("d:${(second as DispatchRouteRecord).assignee.id}")
            17 -> (first as (NavSection) -> Unit)(second as NavSection)
            // The ratio is clamped to 0..1: 3 and 4 give 0.75, 5 and 4 give 1.0, and a positive
            // numerator over zero gives infinity, which clamps to 1.
            18 -> return ((first as Int).toFloat() / (second as Int).toFloat()).coerceIn(0f, 1f)
            19 -> {
                (first as ClipboardManager).setText(AnnotatedString(second as String))
                AppHub.postStatus(1800L, "Copied")
            }
            20 -> (first as (String) -> Unit)("d:${(second as DispatchActor).id}")
            21 -> AppHub.updateRoute(((first as DispatchRouteRecord).id), (second as String))
            22 -> {
                val position = first as DispatchRidePosition
                val context = second as Context
                val geo = "${position.lat},${position.lon}"
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$geo?q=$geo(Driver)")))
                }
            }

            // The flag passed is true unless a location is present and its sharing is exactly
            // true; a non-null hint given to the callback is posted as a status message.
            23 -> AppHub.reportLocation(first as DispatchRouteRecord, (second as DispatchRideLocation?)?.sharing != true, { hint: String? -> hint?.let { AppHub.postStatus(1_800L, it) } })
            24 -> (second as MutableState<Any?>).value = ((first as Set<*>))
            25 -> AppHub.startPurchase((first as StoreProduct).id, (second as UriHandler)::openUri, null)
            26 -> (second as MutableState<Any?>).value = ((first as BillingPeriod))
            27 -> (second as MutableState<Any?>).value = ((first as Plan).name)
            // A disabled setting is ignored; for an enabled one the state is set to false before
            // the setting's own onClick runs.
            28 -> if ((first as MapMenuSetting).enabled) {
                (second as MutableState<Any?>).value = (false)
                first.onClick()
            }

            else -> {
                // Catch-all branch: opens the VPN settings screen and runs the callback only if
                // starting it threw, e.g. when no activity handles that screen.
                val context = first as Context
                val callback = second as () -> Any?
                if (runCatching {
                        context.startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                    }.exceptionOrNull() != null) {
                    callback()
                }
            }
        }
        return Unit
    }
}
