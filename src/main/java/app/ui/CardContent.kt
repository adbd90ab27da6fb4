/*
 * Renders one recent-conversation entry as row content, or only its unread count, depending on
 * kind. The full row has three parts: an avatar chosen by the target's type, a weighted middle
 * column with the title, an optional indicator and the latest message preview, and a trailing
 * column with formatted preview text and an unread badge. The badge reuses this same class with
 * kind 0, so one type supplies both the row and its badge's content.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dispatch2.RecentEntry
import app.push.events.ConnectionTarget

/**
 * kind 0 draws only the count; any other value draws the full row.
 */
class CardContent(
    val item: RecentEntry,
    val kind: Int,
) : @Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(scope: RowScope) {
        when (kind) {
            // Badge content: the unread count.
            0 -> Text(item.unreadCount.toString())
            else -> {
                val target = item.target
                val last = item.lastMessage
                // The when covers all three target shapes, so an entry with no target still gets
                // an avatar, built from fixed name and color values.
                when (target) {
                    is ConnectionTarget.ChannelTarget -> Components.channelRow(
                        channel = target.channel,
                    )
                    is ConnectionTarget.DmTarget -> Components.userRow(
                        displayName = target.user.displayName,
                        avatarColor = target.user.avatarColor,
                    )
                    ConnectionTarget.NoTarget -> Components.userRow(
                        displayName = "Echo",
                        avatarColor = "#FF7A00",
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // Modifier.weight is a RowScope extension, so the column must be built inside the
                // scope passed to invoke. Weight 1f gives it the width left after the avatar and
                // the trailing column.
                with(scope) {
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = target.title,
                                color = themeColors().text,
                                fontSize = 15.sp,
                                fontWeight = w3.s_2.Q,
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            if (target.showsIndicator) {
                                Components.indicator(true)
                            }
                        }
                        if (last != null) {
                            Components.messagePreview(last)
                        }
                    }
                }
                Column(horizontalAlignment = Alignment.End) {
                    // With no last message the formatter gets an empty string, so the trailing
                    // text is composed in every case.
                    val preview = last?.body ?: ""
                    Text(
                        text = Components.formatPreview(preview),
                        color = themeColors().secondaryText,
                        fontSize = 11.sp,
                    )
                    // A count of zero or less shows neither the badge nor the spacer above it.
                    if (item.unreadCount > 0) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Badge(content = CardContent(item, 0))
                    }
                }
            }
        }
    }
}
