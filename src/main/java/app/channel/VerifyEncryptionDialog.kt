package app.channel

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import app.ui.AppTheme
import app.ui.CallRequestAction
import app.ui.VerificationScreen
import push.app.core.DeviceKey
import push.app.core.PublicUser

/**
 * "Verify encryption" from a direct conversation's menu (ChannelActionHandler):
 * VerificationScreen (mode 0; its user is the contact compared with, its peer the signed-in user) compares
 * this phone's registered device key with one of [peer]'s keys through CryptoUtil.safetyNumber; a key
 * that number refuses (malformed) gives no identity.
 * "Mark as verified" (CallRequestAction) stores the number for this pair of devices in
 * AppHub.verificationStore; the column then says "Verified on this device" until it is cleared or a key changes.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun VerifyEncryptionDialog(peer: PublicUser, onDismiss: () -> Unit) {
    val me = AppHub.currentUser
    val myDevice = me?.devices?.firstOrNull { it.publicKey == AppHub.maybeVault().publicKey }
    val peerKeys = peer.devices.filter { it.publicKey.isNotEmpty() }
    val picked = remember(peer.id) { mutableStateOf(peerKeys.firstOrNull()) }
    val peerKey: DeviceKey? = picked.value
    val identity = if (me != null && myDevice != null && peerKey != null) {
        try { CryptoUtil.safetyNumber(me.id, myDevice, peer.id, peerKey) } catch (e: IllegalArgumentException) { null }
    } else null
    val tick = remember { mutableIntStateOf(0) }
    tick.intValue
    val verified = identity != null && AppHub.verificationStore.isVerified(myDevice!!, peer.id, peerKey!!, identity.digits)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Verify encryption") },
        text = VerificationScreen(peer, AppTheme.colors, me, myDevice, peerKeys, identity, peerKey, verified, picked) as @Composable () -> Unit,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        dismissButton = if (identity == null) null else {
            { TextButton(onClick = CallRequestAction(myDevice!!, peer, peerKey!!, identity, verified, tick)) {
                Text(if (verified) "Clear verification" else "Mark as verified") } }
        },
    )
}
