/*
 * Returns the card body as a composable lambda with a ColumnScope receiver, so callers hand it to
 * a column-based container instead of calling it directly. It stacks a header row, a detail line
 * and an optional channel line. The dot colour comes from the caller and is not derived from the
 * mode.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import push.app.core.Channel
import tt.push.app.voice.PhoneBridgeEngine
import app.dispatch2.BridgeStatusOverrides

// Card content: status dot with title, detail line and the bridged channel.
fun bridgeStatusCardContent(
    status: PhoneBridgeEngine.Status,
    channel: Channel?,
    backgroundColor: Color,
): @Composable ColumnScope.() -> Unit = {
    Column(
        Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The dot and the title are centred vertically against each other, so the 11 dp dot lines
        // up with the 18 sp title.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(11.dp).background(backgroundColor, CircleShape),
            )
            // The when is used as a value with no else branch, so it must cover every Mode; adding
            // a Mode constant stops compilation here until it gets a title.
            val statusTitle = when (status.mode) {
                PhoneBridgeEngine.Mode.DISCONNECTED -> "Offline"
                PhoneBridgeEngine.Mode.STARTING -> "Starting"
                PhoneBridgeEngine.Mode.WAITING_FOR_KEY -> "Waiting for channel key"
                PhoneBridgeEngine.Mode.READY -> "Bridge ready"
                PhoneBridgeEngine.Mode.RADIO_TO_PUSH -> "Receiving from radio"
                PhoneBridgeEngine.Mode.PUSH_TO_RADIO -> "Transmitting to radio"
                PhoneBridgeEngine.Mode.BUSY -> "Channel busy"
                PhoneBridgeEngine.Mode.WAITING_FOR_AUDIO -> "Connect radio audio"
                PhoneBridgeEngine.Mode.ERROR -> "Bridge needs attention"
            }
            // The arguments are, in order, text, modifier, colour and font size; the 9 dp start
            // padding is the gap after the dot.
            Text(
                statusTitle,
                Modifier.padding(start = 9.dp),
                AppTheme.colors.textPrimary,
                18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Read through the Compose runtime getValue delegate, so it is observed as state; a
        // non-null override replaces the engine's detail, and null falls back to status.detail.
        val detail by BridgeStatusOverrides.detail
        Text(
            detail ?: status.detail,
            color = AppTheme.colors.textSecondary,
            fontSize = 13.sp,
        )
        // With no channel, this line is left out and the card ends after the detail text.
        channel?.also channel@{
            Text(
                "# ${it.name}",
                color = AppTheme.colors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
