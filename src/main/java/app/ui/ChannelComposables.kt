/*
 * Renders one of several small pieces of channel UI, chosen by an integer kind: the full channel
 * item, a mute-state icon, a booking-website row, a title with help text, or the title and body of
 * a delete prompt. Each call reads the channel and kind fixed at construction and emits only the
 * matching composables, so the caller decides where they go.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.icons.SoundOnIcon
import app.icons.MutedIcon
import app.icons.WebsiteIcon
import app.theme.ThemeLocals
import app.icons.ChevronIcon
import tt.push.app.R
import push.app.core.Channel

/**
 * Kinds 0 through 4 pick a specific layout; any other value falls through to the deletion warning
 * text.
 */
class ChannelComposables(
    private val channel: Channel,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ChannelItem(channel)

            1 -> {
                // The content description names the opposite state's action, so a muted channel
                // gets the unmute string and an unmuted one the mute string; the icon sizes also
                // differ, 17 dp versus 19 dp.
                if (channel.isMuted) {
                    Icon(
                        imageVector = MutedIcon,
                        contentDescription = stringResource(id = R.string.monitor_unmute),
                        modifier = Modifier.size(17.dp),
                        tint = ThemeLocals.colors.textSecondary,
                    )
                } else {
                    AppIcon(
                        imageVector = SoundOnIcon,
                        contentDescription = stringResource(id = R.string.monitor_mute),
                        modifier = Modifier.size(19.dp),
                    )
                }
            }

            2 -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppIcon(imageVector = WebsiteIcon, contentDescription = null)
                    Spacer(modifier = Modifier.width(10.dp))
                    // Weight 1f gives the two text lines all the width left after the leading icon
                    // and spacer, which keeps the chevron at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "${channel.name} booking website",
                            color = AppTheme.colors.textPrimary,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            text = stringResource(id = R.string.taxi_publish_help),
                            color = AppTheme.colors.textSecondary,
                            style = AppTypography.bodySmall,
                        )
                    }
                    Icon(
                        imageVector = ChevronIcon,
                        contentDescription = null,
                        tint = AppTheme.colors.textSecondary,
                    )
                }
            }

            3 -> {
                Text(
                    text = channel.name,
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = AppTypography.titleMedium,
                )
                // The name and help text are emitted without a wrapping Column, so the caller's
                // layout decides how they stack around this 4 dp gap.
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(id = R.string.taxi_website_help),
                    color = AppTheme.colors.textSecondary,
                    style = AppTypography.bodySmall,
                )
            }

            // The title puts a '#' before the channel name, so a channel named general reads
            // 'Delete #general?'.
            4 -> Text(
                text = "Delete #${channel.name}?",
                color = AppTheme.colors.textPrimary,
                style = AppTypography.titleMedium,
            )

            else -> Text(
                text = "The channel and everything said in it are deleted for all " +
                    "${channel.memberCount} members. This cannot be undone.",
                color = AppTheme.colors.textSecondary,
                style = AppTypography.bodyMedium,
            )
        }
    }
}
