package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import push.app.core.Channel

/** The text styles the dashboard and channel rows name, from the app theme's typography. */
object AppStyles {
    @JvmField val typography = AppTheme.typography
    @JvmField val titleSmall: TextStyle = typography.titleSmall
    @JvmField val bodySmall: TextStyle = typography.bodySmall
    @JvmField val tabLabel: TextStyle = typography.labelSmall
    @JvmField val statusLine: TextStyle = typography.labelMedium
    @JvmField val hubCaption: TextStyle = typography.labelSmall
    @JvmField val bodyMedium: TextStyle = typography.bodyMedium
    @JvmField val titleMedium: TextStyle = typography.titleMedium
    @JvmField val badgeStyle: TextStyle = typography.labelSmall
}

/** An icon in the theme's secondary text colour. */
@Composable
fun AppIcon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier) {
    Icon(imageVector, contentDescription, modifier, tint = AppTheme.colors.textSecondary)
}

/** The small badges after a channel's name in its row. */
object BuildUtils {
    /** A flag in the caution colour, for a flagged channel. */
    @JvmStatic
    fun flagBadge(visible: Boolean, composer: Composer, changed: Int) = composer.compose(changed) {
        if (visible) Icon(Icons.Filled.Flag, "Flagged", Modifier.size(14.dp), tint = AppTheme.colors.caution)
    }

    /** The channel's tag as a small label. */
    @JvmStatic
    fun tagBadge(visible: Boolean, label: String, composer: Composer, changed: Int) = composer.compose(changed) {
        if (visible) Text(
            label,
            Modifier.background(AppTheme.colors.surfaceVariant, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp),
            color = AppTheme.colors.textSecondary,
            style = AppStyles.tabLabel,
        )
    }
}

/** Content the channel row's buttons share. */
object JobFormStrings {
    /** The row's trailing button: opens the channel (ScreenContent kind 10, its chevron). */
    @JvmField
    val iconButtonContent: @Composable () -> Unit = {
        ScreenContent(10, AppTheme.colors)()
    }
}

/** A button label that follows an on/off state: kind 3 the monitor button, kind 4 the primary-channel button. */
class ToggleButtonContent(val on: Boolean, val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.compose(changed) {
        Text(
            when (kind) {
                3 -> if (on) "Listening" else "Listen"
                else -> if (on) "Primary" else "Make primary"
            }
        )
    }
}

/** The label of a channel row's action button; kind 0 opens the channel. */
class ChannelActionContent(val kind: Int, val channel: Channel) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.compose(changed) {
        Text("Open")
    }
}

/** A channel row's action; kind 0 opens the channel's conversation. */
class ChannelClickAction(val kind: Int, val channel: Channel) : () -> Unit {
    override fun invoke() {
        // ChannelActionLambda3 (its default kind hands on the channel's ChannelTarget).
        ChannelActionLambda3({ target: Any? -> AppHub.selectThread(target as ChannelTarget) }, channel, 4).invoke()
    }
}
