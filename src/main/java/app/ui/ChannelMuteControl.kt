/*
 * Supplies composable content for two slots chosen by kind: kind 0 renders a Mute/Unmute button
 * label in a row, and any other kind renders the channel's card as a lazy list item. Arguments
 * arrive untyped and are cast, so a wrong scope type throws ClassCastException.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import push.app.core.Channel

/** Contents for a channel's mute button and its list item, selected by [kind]. */
class ChannelMuteControl(
    private val kind: Int, private val channel: Channel
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val scope = p1 as RowScope
                val sp = p2 as Composer
                p3 as Int
                // The label names the action, not the state: a muted channel reads "Unmute".
                Text(if (channel.muted) "Unmute" else "Mute")
            }

            else -> {
                val item = p1 as LazyItemScope
                val sp = p2 as Composer
                p3 as Int
                ChannelCard(null, ChannelRowContent(channel, 3))
            }
        }
    }
}
