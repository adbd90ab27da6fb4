package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.AppHub
import app.push.service.ForwardingPhase
import tt.push.app.bridge.ReceiverBridgeService

/**
 * The screen of a phone enrolled as an ADS-B or AIS Bridge: its receiver card (where the local
 * receiver is chosen and forwarding started) and the forwarding's state.
 */
@Composable
fun ReceiverBridgeScreen() {
    val kind = AppHub.statusMessage.orEmpty()
    val context = LocalContext.current
    val saved = AppHub.vault.store.getSetting("bridge_receiver_url") ?: AppHub.receiverUrlState.value.orEmpty()
    val sourceType = remember { mutableStateOf(if (saved.startsWith("sbs://")) DataLink.BASESTATION else DataLink.JSON) }
    val jsonUrl = remember { mutableStateOf(if (saved.startsWith("sbs://")) "" else saved) }
    val baseStationHost = remember { mutableStateOf(if (saved.startsWith("sbs://")) saved.removePrefix("sbs://") else "") }
    val status = ReceiverBridgeService.status.value
    val running = status.phase == ForwardingPhase.STARTING || status.phase == ForwardingPhase.FORWARDING
    val card = ReceiverSourceCard(kind == "adsb", saved, running, sourceType, context, jsonUrl, baseStationHost)
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("${kind.uppercase()} BRIDGE", color = AppColors.current.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = AppColors.current.surface)) {
            card(this, currentComposer, 0)
        }
        AppHub.formError.value?.let { Text(it, color = AppColors.current.danger, fontSize = 12.sp) }
        status.accepted?.let { Text("Last forward: $it accepted", color = AppColors.current.muted, fontSize = 12.sp) }
    }
}

/** One choice of a radio group: a title and a line under it. */
@Composable
fun RadioRow(title: String, subtitle: String, selected: Boolean, onSelect: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onSelect), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onSelect)
        Column {
            Text(title, color = AppColors.current.textPrimary, fontSize = 14.sp)
            Text(subtitle, color = AppColors.current.muted, fontSize = 11.sp)
        }
    }
}

/** Opens the store page of the app [packageName], or its web page when no store app is installed. */
fun Context.installAdsbApp(packageName: String) {
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(market)
    } catch (_: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Shrinks the element a little while a finger is on it. */
fun Modifier.pressScale(): Modifier = composed {
    var pressed by remember { mutableStateOf(false) }
    graphicsLayer { val s = if (pressed) 0.97f else 1f; scaleX = s; scaleY = s }
        .pointerInput(Unit) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                pressed = true
                waitForUpOrCancellation()
                pressed = false
            }
        }
}

/** The colours of a main action button: the accent with its text colour. */
@Composable
fun primaryButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(containerColor = AppColors.current.accent, contentColor = AppColors.current.onAccent)

/** The raised look of a main action button while it can be pressed; a disabled one lies flat. */
fun Modifier.primaryButtonShadow(enabled: Boolean): Modifier =
    if (enabled) shadow(6.dp, CircleShape) else this
