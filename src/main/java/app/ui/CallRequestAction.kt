/*
 * Toggles a peer device's safety-number verification. When verified is false it stores the
 * number's digits under the key for this device, peer user and peer device; otherwise it removes
 * that entry. It then increments refreshTick so that readers of the counter recompose.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import app.push.events.SafetyNumber
import security.VerificationStore
import app.dispatch2.AppHub
import push.app.core.DeviceKey
import push.app.core.PublicUser

class CallRequestAction(
    val myDevice: DeviceKey,
    val peer: PublicUser,
    val peerDevice: DeviceKey,
    val number: SafetyNumber,
    val verified: Boolean,
    val refreshTick: MutableIntState
) : () -> Unit {

    override fun invoke() {
        val store = AppHub.verificationStore
        val peerUserId = peer.id
        val entries = store.entries
        val key = VerificationStore.entryKey(myDevice, peerUserId, peerDevice)
        // Toggle: store the number when not yet verified, otherwise forget it
        if (!verified) {
            entries.put(key, number.digits)
        } else {
            entries.remove(key)
        }
        refreshTick.intValue += 1
    }
}
