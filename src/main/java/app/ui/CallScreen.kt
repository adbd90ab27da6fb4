/*
 * Renders the in-call screen for `PhoneCall` as one Compose column: warning banner, peer, state
 * label, elapsed timer, optional DTMF keypad, three toggle buttons and an end/close bar.
 * `callScreen` reads state, peer, error, muted, speaker and connectedAtRealtime from `PhoneCall`
 * while composing, and sends presses back through toggleMute, toggleSpeaker and sendDtmf.
 * `actionButton` and `keypadKey` supply the round and rounded-square button styles it builds on.
 * The screen leaves through `onDone`, either from the bottom bar's `ActionHandler` or
 * automatically once the state is Idle.
 */
package app.ui

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import tt.push.app.voice.PhoneCall

/**
 * In-app call UI for [PhoneCall]. State + controls render from the
 * `PhoneCall` singleton; a clock state ticks the elapsed timer (a live `elapsedRealtime` read is
 * not a Compose observable). This is a carrier call, not an encrypted session — the screen says
 * so.
 */

object CallScreen {
    /**
     * Round toggle button, a circle because the 40dp corner radius is half its 80dp size;
     * `selected` drives the fill and border, and `enabled` both greys the label and blocks clicks.
     */
    @Composable
    fun actionButton(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
        val colors = AppTheme.colors
        // Selected buttons get a faint primary wash; unselected ones sit on the plain surface
        // colour.
        val bg =
            if (selected) {
                colors.primary.copy(alpha = 0.14f)
            } else {
                colors.surface
            }
        // Disabled wins over selected for the label colour, so a muted button greys out once the
        // call is no longer connected, while its border still follows `selected`.
        val tint =
            if (!enabled) {
                colors.outline
            } else if (selected) {
                colors.primary
            } else {
                colors.textSecondary
            }
        Box(
            modifier =
                Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(40.dp))
                    .background(bg)
                    .border(1.dp, if (selected) colors.primary else colors.outline, RoundedCornerShape(40.dp))
                    .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center
        ) { Text(label, color = tint, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) }
    }

    /**
     * Caller's modifier comes first so a Row weight sizes the key before the 4dp padding, which
     * leaves visible gaps between neighbouring keys.
     */
    @Composable
    fun keypadKey(digit: String, modifier: Modifier, onKey: () -> Unit) {
        val colors = AppTheme.colors
        Box(
            modifier =
                modifier
                    .padding(4.dp)
                    .height(52.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.surface)
                    .border(1.dp, colors.outline, RoundedCornerShape(16.dp))
                    .clickable(onClick = onKey),
            contentAlignment = Alignment.Center
        ) { Text(digit, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = colors.onSurface) }
    }

    @Composable
    fun callScreen(onDone: () -> Unit) {
        val colors = AppTheme.colors
        val ctx = LocalContext.current
        val call = PhoneCall
        val state = call.state
        val beep = rememberBeepCallback()
        // Remembered so the tick value survives recomposition; it starts at the current
        // elapsedRealtime so the first frame already has a sensible reading.
        val clock = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
        // Keeps the clock moving while the call is connected so the elapsed timer recomposes (CallDurationTicker).
        LaunchedEffect(state) { CallDurationTicker(state, clock).run() }
        // Null hides the timer whenever connectedAtRealtime is unset; a negative difference is
        // clamped to 0. Example: start 60_000 and clock 125_500 give 65_500 ms, which is 65
        // seconds.
        val elapsed =
            call.connectedAtRealtime?.let { start ->
                ((clock.longValue - start) / 1000).let { if (it < 0) 0L else it }
            }
        // Both values are local to this composition; closing the keypad does not clear `dialed`,
        // so reopening it shows the digits typed earlier.
        var keypadOpen by remember { mutableStateOf(false) }
        var dialed by remember { mutableStateOf("") }
        Column(
            modifier = Modifier.fillMaxSize().background(colors.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Leftover height is shared 0.6 to 1 between this spacer and the one under the timer,
            // which keeps the header block above centre.
            Spacer(Modifier.weight(0.6f))
            Text(
                "CARRIER CALL — NOT ENCRYPTED",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                color = colors.warning,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.1.em,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(22.dp))
            // A dash stands in for an empty peer string so the header line is never blank.
            Text(
                call.peer.ifEmpty { "—" },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                color = colors.onSurface,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center
            )
            val stateLabel =
                when (state) {
                    PhoneCall.State.Connecting -> "CONNECTING…"
                    PhoneCall.State.Ringing -> "RINGING…"
                    PhoneCall.State.Connected -> "CONNECTED"
                    // Ended shows the uppercased error when `PhoneCall` has one, otherwise a
                    // generic label; Idle shows nothing because the effect at the bottom closes
                    // the screen.
                    PhoneCall.State.Ended -> call.error?.uppercase() ?: "CALL ENDED"
                    PhoneCall.State.Idle -> ""
                }
            Text(
                stateLabel,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(top = 14.dp),
                color = if (state == PhoneCall.State.Ended && call.error != null) colors.error else colors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.08.em,
                textAlign = TextAlign.Center
            )
            if (elapsed != null) {
                // Minutes are not zero-padded and can exceed 59; the earlier 65 seconds prints as
                // 1:05.
                Text(
                    String.format("%d:%02d", elapsed / 60, elapsed % 60),
                    modifier = Modifier.padding(top = 20.dp),
                    color = colors.primary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace
                )
            }
            Spacer(Modifier.weight(1f))

            if (keypadOpen) {
                Text(
                    dialed.ifEmpty { " " },
                    modifier = Modifier.padding(bottom = 6.dp),
                    color = colors.textSecondary,
                    fontSize = 20.sp,
                    fontFamily = FontFamily.Monospace
                )
                Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                    // Four rows of three keys, each given equal width by weight(1f).
                    listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("*", "0", "#")).forEach { row ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            row.forEach { digit ->
                                keypadKey(digit, Modifier.weight(1f)) {
                                    beep()
                                    dialed += digit
                                    PhoneCall.sendDtmf(digit)
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }

            Row(
                modifier = Modifier.padding(bottom = 40.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Mute and Keypad only respond while Connected; disabling Keypad does not reset
                // `keypadOpen`, so an open keypad stays visible after the call drops.
                actionButton("Mute", call.muted, state == PhoneCall.State.Connected) { call.toggleMute() }
                Spacer(Modifier.width(14.dp))
                actionButton("Keypad", keypadOpen, state == PhoneCall.State.Connected) { keypadOpen = !keypadOpen }
                Spacer(Modifier.width(14.dp))
                // Speaker stays enabled in every state.
                actionButton("Speaker", call.speaker, true) { call.toggleSpeaker() }
            }
            // Idle is grouped with Ended so the bar switches to its Close look in both.
            val callEnded = state == PhoneCall.State.Ended || state == PhoneCall.State.Idle
            // Live calls get a solid red bar with white text; ended calls get a bordered surface
            // bar instead.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 40.dp)
                        .padding(bottom = 40.dp)
                        .height(64.dp)
                        .clip(RoundedCornerShape(32.dp))
                        .background(if (callEnded) colors.surface else Color(0xFFEF4444))
                        .then(
                            if (callEnded) {
                                Modifier.border(1.dp, colors.outline, RoundedCornerShape(32.dp))
                            } else {
                                Modifier
                            }
                        )
                        .clickable {
                            // Both branches build an `ActionHandler` with mode 2 and `onDone` and
                            // invoke it at once; only the last flag differs, set to true when the
                            // call has ended.
                            if (callEnded) {
                                ActionHandler(2, onDone, true)()
                            } else {
                                ActionHandler(2, onDone, false)()
                            }
                        },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    if (callEnded) "Close" else "End call",
                    color = if (callEnded) colors.textSecondary else Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Declared after the layout and keyed on state, so it re-runs on each state change and
        // calls `onDone` as soon as the state is Idle, including on first composition.
        LaunchedEffect(state) {
            if (state == PhoneCall.State.Idle) {
                onDone()
            }
        }
    }
}
