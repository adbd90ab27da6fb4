/*
 * Draws the phone bridge screen in Compose: a header, a status card, an audio level card, an info
 * card, and an erase button with a confirmation dialog. PhoneBridgeScreen reads the bridge status
 * and channel from AppController. It also starts a one-time effect that lets AppController write
 * live input and output levels into two local float states. Those states go to AudioLevelsCard,
 * and the status mode picks the accent color for the status card. LevelMeter and InfoRow are small
 * building blocks for label-and-value displays.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import control.AppController
import push.app.core.Channel
import tt.push.app.voice.PhoneBridgeEngine

/**
 * Shows a small caption above a thin bar that fills to the given level. The level is passed
 * through a lambda, and it is meant as a fraction from 0 to 1 of the bar's width.
 */
@Composable
fun LevelMeter(label: String, level: Float, color: Color) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = AppTheme.colors.textSecondary, fontSize = 10.sp, letterSpacing = 0.8.sp)
        LinearProgressIndicator(
            progress = { level },
            modifier = Modifier.fillMaxWidth().height(6.dp),
            color = color,
            trackColor = AppTheme.colors.track,
        )
    }
}

@Composable
fun PhoneBridgeScreen() {
    // Status and channel are read on each composition. The channel is nullable and goes to the
    // status card as it is.
    val status = AppController.bridgeStatus.value
    val channel: Channel? = AppController.bridgeChannel.value
    // The level states are remembered so they survive recomposition. They start at 0, so both
    // meters show empty until the first sample arrives.
    val inputLevel = remember { mutableFloatStateOf(0f) }
    val outputLevel = remember { mutableFloatStateOf(0f) }
    // This flag drives the erase dialog. The outlined button sets it, and the dialog's buttons get
    // the same state object so they can clear it.
    val showEraseDialog = remember { mutableStateOf(false) }
    // Because the key is Unit, the effect starts once when the screen enters composition and is
    // cancelled when it leaves. sampleLevels gets the mutable states themselves so it can write to
    // them.
    LaunchedEffect(Unit) { AppController.sampleLevels(inputLevel, outputLevel) }
    // The mode picks the accent. For example, RADIO_TO_PUSH gets the highlight color, while BUSY
    // and both waiting modes share one fixed color. Any mode not listed here falls back to the
    // secondary text color.
    val accent = when (status.mode) {
        PhoneBridgeEngine.Mode.READY -> AppTheme.colors.accent
        PhoneBridgeEngine.Mode.RADIO_TO_PUSH -> AppTheme.colors.highlight
        PhoneBridgeEngine.Mode.PUSH_TO_RADIO -> AppTheme.colors.accent
        PhoneBridgeEngine.Mode.BUSY,
        PhoneBridgeEngine.Mode.WAITING_FOR_AUDIO,
        PhoneBridgeEngine.Mode.WAITING_FOR_KEY -> Color(0xFFFFB020)
        PhoneBridgeEngine.Mode.ERROR -> AppTheme.colors.error
        else -> AppTheme.colors.textSecondary
    }

    // The column scrolls vertically so the lower cards and the erase button stay reachable on
    // short screens.
    Column(
        Modifier.fillMaxSize()
            .background(AppTheme.colors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 22.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BrandMark(44)
            Column(Modifier.padding(start = 12.dp)) {
                Wordmark(23.sp, false)
                Text(
                    "PHONE BRIDGE",
                    color = AppTheme.colors.textSecondary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.8.sp,
                )
            }
        }

        Card(
            Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        ) { bridgeStatusCardContent(status, channel, accent)() }

        Card(
            Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        ) { AudioLevelsCard(status, inputLevel, outputLevel) }

        Card(
            Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surfaceVariant),
        ) { BridgeInfoCard() }

        Spacer(Modifier.height(4.dp))
        // The click only raises the dialog flag, and nothing is erased from this button directly.
        OutlinedButton(
            onClick = { showEraseDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
        ) { EraseButtonLabel() }
        Text(
            "Erasing this phone does not release the licence. Revoke the Bridge in Console to invalidate its token and return the licence.",
            color = AppTheme.colors.textHint,
            fontSize = 10.sp,
        )
    }

    // The dialog sits outside the scrolling Column, so it shows over the screen. Back or an
    // outside tap clears the flag and hides it.
    if (showEraseDialog.value) {
        AlertDialog(
            onDismissRequest = { showEraseDialog.value = false },
            confirmButton = { EraseConfirmButton(showEraseDialog) },
            dismissButton = { EraseCancelButton(showEraseDialog) },
            title = { EraseDialogTitle() },
            text = { EraseDialogText() },
        )
    }
}

/**
 * Puts the label at the left edge and the value at the right edge, with the value in monospace.
 */
@Composable
fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = AppTheme.colors.textSecondary, fontSize = 12.sp)
        Text(value, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
    }
}
