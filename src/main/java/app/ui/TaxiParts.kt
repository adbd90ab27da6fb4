package app.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.theme.ThemeColors
import app.theme.ThemeLocals

/** The colours of the taxi screens (their jade look): the theme's colours. */
@Composable
fun jadeTheme(): ThemeColors = ThemeLocals.colors

/** The typography of the taxi screens: the app theme's. */
val JadeTypography: Typography
    get() = AppTheme.typography

/** The line under a taxi screen's top bar. */
@Composable
fun JadeDivider() = HorizontalDivider(color = jadeTheme().divider)

/** The height of a taxi screen's top bar. */
fun topBarHeight(): Dp = 56.dp

/**
 * A taxi channel picked on the taxi screen ([channelId]): its name and description, the pickup, and
 * the ride request, which is made in the channel's conversation (as on the home list); a channel not
 * joined yet can't take one.
 */
@Composable
fun ChannelDetailScreen(onBack: () -> Unit, channelId: String, pickup: String) {
    val channel = AppHub.channelStore.channels.firstOrNull { it.id == channelId }
    val name = channel?.name ?: "Taxi channel"
    TaxiScreenFrame(name, onBack) {
        item { InfoBanner(name, channel?.description?.ifEmpty { null } ?: if (channel == null) "Join this channel on the home list to request a ride." else "Taxi channel") }
        if (pickup.isNotEmpty()) item { LabeledCount("Pickup: $pickup") }
        item { ShiftsHelpers.actionButton(channel != null) { AppHub.resolveConvoTarget("c:$channelId")?.let { AppHub.selectThread(it) } } }
    }
}
