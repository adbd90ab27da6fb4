package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import push.app.core.Channel
import push.app.core.DispatchOffer

/** The Jobs section's card of the driver's fleets ([DashboardSections] kind 1), as kind 2 holds the posted jobs. */
@Composable
fun ListSection(items: List<Any?>, callback: (Any?) -> Unit) {
    JobDashboardPanel(null) { DashboardSections(1, callback, items)() }
}

/** A fleet's round badge: the first letter of the channel's name. */
@Composable
fun GroupsRow(channel: Channel, size: Int) = ui.Avatar(channel.name, "", size.dp)

/** A posted job's row; a tap hands the offer to [callback]. */
@Composable
fun OfferCard(offer: DispatchOffer, callback: (Any?) -> Unit) {
    Box(Modifier.clickable { callback(offer) }) { PostedOfferRow(offer) }
}
