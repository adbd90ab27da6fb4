package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import control.AppController
import tt.push.app.R
import tt.push.app.voice.PhoneBridgeEngine

// The parts of the radio Bridge screen (PhoneBridgeScreen).

/** The radio's audio: where it comes in and goes out, and the level each way. */
@Composable
fun AudioLevelsCard(status: PhoneBridgeEngine.Status, inputLevel: FloatState, outputLevel: FloatState) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("RADIO AUDIO", color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        InfoRow("Input from radio", status.inputRoute ?: "Not connected")
        LevelMeter("RADIO  →  relay.example", inputLevel.floatValue, AppTheme.colors.accent)
        InfoRow("Output to radio", status.outputRoute ?: "Not connected")
        LevelMeter("relay.example  →  RADIO", outputLevel.floatValue, AppTheme.colors.accentSecondary)
    }
}

/** What a Bridge phone is: a dedicated appliance on one licence, and how the radio is wired. */
@Composable
fun BridgeInfoCard() {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Dedicated appliance", color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(
            "This phone cannot be used for calls, messages or normal push.tt features while Bridge mode is active. One device licence is assigned to this Bridge.",
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
        Text(
            "Headset mode uses the radio's VOX. Keep the radio on external power, disable battery optimisation, and use an isolated interface with level control.",
            color = AppTheme.colors.warning,
            fontSize = 12.sp,
        )
    }
}

@Composable
fun EraseButtonLabel() = Text("Erase Bridge configuration", color = AppTheme.colors.danger)

/** Erases the Bridge (back to sign-in) and closes the question. */
@Composable
fun EraseConfirmButton(showEraseDialog: MutableState<Boolean>) =
    TextButton(onClick = { showEraseDialog.value = false; AppController.eraseBridge() }) { Text("Erase", color = AppTheme.colors.danger) }

@Composable
fun EraseCancelButton(showEraseDialog: MutableState<Boolean>) =
    TextButton(onClick = { showEraseDialog.value = false }) { Text(stringResource(R.string.action_cancel)) }

@Composable
fun EraseDialogTitle() = Text("Erase this Phone Bridge?")

@Composable
fun EraseDialogText() =
    Text("The phone will stop relaying immediately and return to sign-in. An administrator must still revoke the Bridge in Console.")

/** The brand's mark: a rounded square of the brand colour, [size] dp wide, with the name's initial. */
@Composable
fun BrandMark(size: Int) = Box(
    Modifier.size(size.dp).background(AppTheme.colors.primary, RoundedCornerShape(size.dp / 4)),
    contentAlignment = Alignment.Center,
) {
    Text(AppTheme.colors.brandName.take(1), color = AppTheme.colors.onPrimary, fontSize = (size / 2).sp, fontWeight = FontWeight.Bold)
}

/** The brand's name as a word mark; [muted] draws it in the secondary text colour. */
@Composable
fun Wordmark(fontSize: TextUnit, muted: Boolean) =
    Text(AppTheme.colors.brandName, color = if (muted) AppTheme.colors.textSecondary else AppTheme.colors.textPrimary, fontSize = fontSize, fontWeight = FontWeight.Bold)
