package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeLocals
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A round avatar in [color] ("#RRGGBB") showing the first letter of [label]. */
@Composable
fun Avatar(label: String, color: String, size: Dp) {
    val fill = runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrDefault(ThemeLocals.colors.accent)
    Box(Modifier.size(size).background(fill, CircleShape), contentAlignment = Alignment.Center) {
        Text(label.take(1).uppercase(), color = Color.White, fontSize = (size.value * 0.4f).sp)
    }
}

/** The hairline above a panel at the foot of a screen. */
@Composable
fun PanelDivider() {
    HorizontalDivider(thickness = 1.dp, color = ThemeLocals.colors.divider)
}

/** The local time of day of an ISO instant, as "HH:mm"; text that is no instant is shown as is. */
fun formatTime(iso: String): String =
    runCatching { DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(Instant.parse(iso)) }.getOrDefault(iso)
