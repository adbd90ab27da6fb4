package app.channel

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import app.ui.AppTheme
import app.ui.VerificationScreen
import push.app.core.DeviceKey
import push.app.core.PublicUser

/**
 * "Verify encryption" from a direct conversation's menu (ChannelActionHandler): the first commit's
 * VerificationScreen (mode 0; its user is the contact compared with, its peer the signed-in user) compares
 * this phone's registered device key with one of [peer]'s keys through CryptoUtil.safetyNumber; a key
 * that number refuses (malformed) gives no identity.
 * No file stores a verified mark, so the column shows "Not verified on this device".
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
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Verify encryption") },
        text = VerificationScreen(peer, AppTheme.colors, me, myDevice, peerKeys, identity, peerKey, false, picked) as @Composable () -> Unit,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}
