/*
 * Adds one item per member to a lazy list, preceded by a "self" item only while
 * AppHub.isInboundEnabled() is true.
 */
package app.channel

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import tt.push.app.ui.talk.ChannelMember
import app.dispatch2.AppHub

fun LazyListScope.MemberRowList(
    members: List<ChannelMember>,
    highlightSelf: Boolean
) {
    if (AppHub.isInboundEnabled()) {
        item(key = "self") {
            SelfBanner(highlight = highlightSelf)
        }
    }

    // Member ids are the keys, so each id must be unique; lazy lists reject duplicate keys.
    items(
        members,
        key = { it.id }
    ) { member ->
        MemberListItemContent(item = member, isSelf = highlightSelf)
    }
}

@Composable
private fun SelfBanner(highlight: Boolean) {

}
