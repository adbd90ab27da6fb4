/*
 * Builds a full-screen incoming-call view from PhoneCall.incoming, and draws nothing when no call
 * is pending. The sender, the receiving number and two round buttons sit in one column, and
 * weighted spacers push the text up and the buttons to the bottom. ActionButton draws each button
 * as a colored circle with a glyph and a caption. Decline gets its handler from ActionHandler2,
 * and Accept is built by PayloadAction around onAccept.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import tt.push.app.voice.PhoneCall

@Composable
fun IncomingCallContent(onAccept: () -> Unit) {
    val colors = AppTheme.colors
    val context = LocalContext.current
    // When no call is pending the function returns before any layout is emitted, so the screen
    // stays blank.
    val incoming = PhoneCall.incoming ?: return
    Column(
        modifier = Modifier.fillMaxSize().background(colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 0.4f and 1f weights split the leftover height 0.4 to 1, so with 700 dp free about
        // 200 dp sits above the label and 500 dp below the numbers.
        Spacer(modifier = Modifier.weight(0.4f))
        Text(
            "INCOMING CALL",
            color = colors.accent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.12.em,
        )
        Text(
            "Unknown caller",
            color = colors.textPrimary,
            fontSize = 22.sp,
            modifier = Modifier.padding(top = 20.dp),
        )
        Text(
            incoming.from.takeIf { it.isNotEmpty() } ?: "Withheld",
            color = colors.textPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(top = 6.dp),
        )
        Text(
            "to ${incoming.to}",
            color = colors.textSecondary,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 14.dp),
        )
        Spacer(modifier = Modifier.weight(1f))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 52.dp),
        ) {
            // remember keyed on context keeps one decline handler across recompositions and
            // rebuilds it only when the context changes.
            ActionButton("Decline", Color(0xFFEF4444), remember(context) { ActionHandler2(context, 1) as () -> Unit })
            Spacer(modifier = Modifier.width(72.dp))
            (PayloadAction("Accept", Color(0xFF16A34A).value.toLong(), onAccept, 0) as @Composable () -> Unit)()
        }
    }
}

@Composable
fun ActionButton(label: String, color: Color, onClick: () -> Unit) {
    val colors = AppTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // A corner radius of 46 dp is half the 92 dp side, so the box is a full circle. clip comes
        // before background and clickable, so the fill and the press feedback stay inside the
        // circle.
        Box(
            modifier = Modifier
                .size(92.dp)
                .clip(RoundedCornerShape(46.dp))
                .background(color)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Only the exact label "Accept" gets the phone glyph, and any other label, including
            // "Decline", shows the cross.
            Text(
                if (label == "Accept") "✆" else "✕",
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Text(
            label,
            color = colors.textSecondary,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 12.dp),
        )
    }
}
