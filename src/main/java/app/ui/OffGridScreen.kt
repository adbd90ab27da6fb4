package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import he.DeferredAction
import offgrid.EndedState
import offgrid.FloorRequest
import offgrid.OffGridGroup
import offgrid.Role
import offgrid.StepAction
import offgrid.VerifyingState
import tt.push.app.voice.OpusEncoder
import wire.Serializer
import java.security.SecureRandom

/**
 * The off-grid radio: a Wi-Fi Direct talk group without a server. No other screen holds one; this
 * one is made of the parts: the "Off-grid radio" tile (ContentLambda2 kind 0), which opens
 * the radio as StateSyncCoroutine.stopOffGridGroup does, a nearby radio's Connect row (kind 8, tapping it
 * runs DeferredAction kind 8), the code to compare, the roster, and push-to-talk (CompositeUiAction case
 * 8's press, over OffGridGroup's floor). The nearby permission the radio asks for (nearbySettingsAction)
 * and the microphone are asked of the phone. The group closes when the screen is left.
 */
@Composable
fun OffGridScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val group = remember { OffGridGroup(context) }
    DisposableEffect(group) { onDispose { group.close() } }
    BackHandler(onBack = onBack)
    val colors = AppTheme.colors
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        // The nearby permission granted: the search the radio could not start runs now.
        if (granted[Manifest.permission.NEARBY_WIFI_DEVICES] == true || granted[Manifest.permission.ACCESS_FINE_LOCATION] == true) group.resume()
    }
    val wanted = group.nearbySettingsAction.value
    LaunchedEffect(wanted) {
        if (wanted != null) {
            group.nearbySettingsAction.value = null
            ask.launch(arrayOf(wanted))
        }
    }
    val opened = remember { mutableListOf<Boolean>() }
    // The tile opens the radio the first time (service, Wi-Fi Direct channel, search, roster timer) and searches again after.
    val onSelect: () -> Unit = {
        if (opened.isEmpty()) {
            opened.add(true)
            group.startOffGridService()
            group.transport.runOnMainThread(StepAction(group.transport, 1), false)
            group.resume()
            group.mainHandler.post(group.timeoutTask)
        } else {
            group.resume()
        }
    }
    val status = group.statusText.value
    val code = group.getVerificationCode()
    val ended = group.rosterState.state as? EndedState
    LazyColumn(Modifier.fillMaxSize()) {
        item { TextButton(onClick = onBack) { Text("Back") } }
        item(content = ContentLambda2(0, onSelect, colors) as @Composable LazyItemScope.() -> Unit)
        item {
            Text(status, Modifier.padding(horizontal = 16.dp), color = colors.textPrimary)
            group.getVerificationText()?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = colors.danger) }
            if (ended != null && !group.groupActive.value) Text("Group ended: " + ended.reason.name.lowercase().replace('_', ' '), Modifier.padding(horizontal = 16.dp), color = colors.textSecondary)
        }
        items(group.nearbyPeers.value) { peer ->
            Button(
                onClick = { group.transport.runOnMainThread(DeferredAction(8, group.transport, peer), false) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                content = ContentLambda2(8, peer, colors) as @Composable RowScope.() -> Unit
            )
        }
        group.role?.let { role -> item { Text(if (role == Role.GROUP_OWNER) "This phone owns the group" else "This phone is a member", Modifier.padding(horizontal = 16.dp), color = colors.textSecondary) } }
        if (code != null && group.rosterState.state is VerifyingState) item {
            Text("Code $code: does every radio show it?", Modifier.padding(horizontal = 16.dp), color = colors.textPrimary)
            TextButton(onClick = { group.confirmCode() }) { Text("Codes match") }
            TextButton(onClick = { group.rejectCode() }) { Text("Codes differ") }
        }
        if (group.roster.isNotEmpty()) item { Text("Roster", Modifier.padding(horizontal = 16.dp), color = colors.accent) }
        items(group.roster) { member ->
            val me = if (member.publicKey == group.publicKey) " (this phone)" else ""
            Text(OffGridGroup.radioLabel(member.publicKey) + me, Modifier.padding(horizontal = 16.dp), color = colors.textPrimary)
        }
        group.talkerLabel.value?.let { talker -> item { Text("$talker is talking", Modifier.padding(horizontal = 16.dp), color = colors.accent) } }
        // Keyed, so that the press under way survives the rows inserted above it (the talker).
        if (group.groupActive.value) item(key = "talk") {
            if (group.isReady()) {
                val press = { pressToTalk(context, { ask.launch(arrayOf(Manifest.permission.RECORD_AUDIO)) }, group) }
                Box(
                    Modifier.fillMaxWidth().padding(16.dp)
                        .semantics(mergeDescendants = true) { onClick("Hold to talk") { press(); true } }
                        .pointerInput(group) { detectTapGestures(onPress = { press(); try { tryAwaitRelease() } finally { group.releaseMic() } }) }
                ) { Text("Hold to talk", color = colors.accent) }
            }
            TextButton(onClick = { group.leaveGroup() }) { Text("Leave group") }
        }
    }
}

/**
 * Push-to-talk pressed (CompositeUiAction case 8): with the microphone allowed, asks the group owner for the
 * floor (the owner takes it itself); without it, asks for the microphone.
 */
private fun pressToTalk(context: Context, askMicrophone: () -> Unit, group: OffGridGroup) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return askMicrophone()
    requestFloor(group)
}

/** The floor request of [pressToTalk], once the microphone is allowed (a nearby radio's press makes the same). */
fun requestFloor(group: OffGridGroup) {
    if (!group.isReady() || group.sessionKey == null || group.pttHeld.value) return
    group.setTransmitFlag(true)
    group.speakerGate.pressedAt = SystemClock.elapsedRealtime()
    group.pendingEncoder = OpusEncoder.createOrNull()
    val codec = if (group.pendingEncoder != null) "opus/16000" else "pcm16/16000"
    val request = FloorRequest(codec, ByteArray(8).also(SecureRandom()::nextBytes), group.epoch)
    if (group.role == Role.GROUP_OWNER) return group.onRemoteStream(group.publicKey, request)
    val owner = group.remoteKey
    if (owner != null && group.transport.sendTo(owner, Serializer.serialize(request))) {
        group.setStatus("Requesting the floor…")
    } else {
        group.setTransmitFlag(false)
        group.speakerGate.pressedAt = null
        group.pendingEncoder?.release()
        group.pendingEncoder = null
        group.setStatus("Could not reach the group owner")
    }
}
