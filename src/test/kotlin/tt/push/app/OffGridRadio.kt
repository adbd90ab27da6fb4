package tt.push.app

import android.content.Context
import app.dispatch2.AppHub
import app.dispatch2.DeviceVault
import app.push.events.BridgeManager
import he.DeferredAction
import offgrid.OffGridGroup
import offgrid.StepAction
import wire.Serializer

/**
 * An off-grid radio: this phone's group, or another radio's in the same process (its own device key,
 * so the two are two members). No other screen holds a group (only its parts: the
 * "Off-grid radio" tile and a peer's Connect row in app.ui.ContentLambda2, the push-to-talk press in
 * app.ui.CompositeUiAction case 8, the start in app.dispatch2.StateSyncCoroutine), so each action is
 * what those parts call.
 */
class OffGridRadio(context: Context, val name: String, otherDevice: Boolean) {
    val group: OffGridGroup = if (!otherDevice) OffGridGroup(context) else asDevice(context, name) { OffGridGroup(context) }

    /** Opens off-grid as the screen's start does (StateSyncCoroutine): the service, the channel, discovery, the roster timer. */
    fun open() {
        NearbyRadios.nextName = name
        group.startOffGridService()
        group.transport.runOnMainThread(StepAction(group.transport, 1), false)
        // The next radio opened is this phone's again (its off-grid screen), unless another is named.
        NearbyRadios.nextName = "This phone"
        group.resume()
        group.mainHandler.post(group.timeoutTask)
    }

    /** Searches again, as the screen's refresh does. */
    fun find() = group.resume()

    /** Taps Connect on the nearby radio named [peer] (DeferredAction kind 8). */
    fun connect(peer: String) {
        val found = group.nearbyPeers.value.firstOrNull { it.displayName == peer }
            ?: return group.setErrorMessage("No nearby radio named $peer")
        group.transport.runOnMainThread(DeferredAction(8, group.transport, found), false)
    }

    /** Holds push-to-talk: asks the owner for the floor (CompositeUiAction case 8, with the microphone allowed). */
    fun press() = app.ui.requestFloor(group)

    /** One start-command action: open, allow (the nearby and microphone permissions asked for), find, connect:NAME, confirm or reject (the code), press, release, leave, forge. */
    fun step(action: String) {
        when {
            action == "open" -> open()
            action == "allow" -> org.robolectric.Shadows.shadowOf(group.transport.context as android.app.Application)
                .grantPermissions(android.Manifest.permission.NEARBY_WIFI_DEVICES, android.Manifest.permission.RECORD_AUDIO)
            action == "find" -> find()
            action.startsWith("connect:") -> connect(action.removePrefix("connect:"))
            action == "confirm" -> group.confirmCode()
            action == "reject" -> group.rejectCode()
            action == "press" -> press()
            action == "release" -> group.releaseMic()
            action == "leave" -> group.leaveGroup()
            // An impostor's reveal: a nonce that does not match this radio's commitment, sent to the owner.
            action == "forge" -> group.remoteKey?.let { group.transport.sendTo(it, Serializer.serialize(offgrid.Reveal(group.epoch, ByteArray(32)))) }
            else -> throw IllegalArgumentException("unknown off-grid action $action")
        }
    }

    /** What the screen would show of this radio. */
    fun state(): String = "--- $name: '${group.statusText.value}'" +
        (group.getVerificationText()?.let { " error '$it'" } ?: "") +
        (if (group.nearbyPeers.value.isNotEmpty()) ", nearby ${group.nearbyPeers.value.map { it.displayName }}" else "") +
        (group.role?.let { ", $it" } ?: "") +
        (if (group.roster.isNotEmpty()) ", roster of ${group.roster.size}" else "") +
        (group.getVerificationCode()?.let { ", code $it" } ?: "") +
        (group.rosterState.state?.let { state -> ", " + ((state as? offgrid.EndedState)?.let { "ended: ${it.reason}" } ?: state.javaClass.simpleName) } ?: "") +
        (group.talkerLabel.value?.let { ", talking: $it" } ?: "")

    companion object {
        /** Makes [make] with AppHub's device key swapped for radio [name]'s own, as another phone would have. */
        private fun <T> asDevice(context: Context, name: String, make: () -> T): T {
            val own = AppHub.vault
            val lazy = AppHub::class.java.getDeclaredField("vault\$delegate").apply { isAccessible = true }.get(AppHub)
            val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            val prefs = context.getSharedPreferences("radio-$name", Context.MODE_PRIVATE)
            value.set(lazy, BridgeManager(DeviceVault(prefs).keyPair, prefs))
            return try { make() } finally { value.set(lazy, own) }
        }
    }
}
