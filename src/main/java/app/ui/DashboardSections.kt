/*
 * Renders a dashboard section in Compose, picking its content by the integer kind and sending taps
 * to one shared callback. The items list is untyped, so each branch casts it to what it needs:
 * kind 1 casts to Channel and the fallback branch casts to DispatchOffer. An item of the wrong
 * type throws ClassCastException during composition. Kind 2 builds and invokes a kind 3 instance
 * inside a panel, passing the same items and callback through.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import push.app.core.Channel
import push.app.core.DispatchOffer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.HorizontalDivider as Divider

// kind: 0 = list item for the sections, 1 = fleets panel content,
// 2 = list item holding the posted jobs panel, 3 = posted jobs panel content
class DashboardSections(
    private val kind: Int,
    private val callback: (Any?) -> Unit,
    private val items: List<Any?>,
) {
    /**
     * Operator invoke lets a section be called like a function, as in DashboardSections(3, cb,
     * items)(), emitting its UI into the caller's composition.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // Kind 0 passes the list and callback through unchanged, with no casting here.
                ListSection(items, callback)
            }

            1 -> {
                // The badge count is items.size, so an empty list shows 0 above the placeholder.
                LabelWithBadge("Your fleets", items.size)
                Spacer(Modifier.height(8.dp))
                if (items.isEmpty()) {
                    showLabelPair(
                        Icons.Filled.Groups,
                        "You are not in a taxi fleet yet",
                        "Ride offers come from taxi channels. Join or be invited to one and it will appear here — until then no offer can reach you."
                    )
                } else {
                    items.forEachIndexed { index, item ->
                        val channel = item as Channel
                        // Dividers go only between rows: with 3 channels, indices 1 and 2 each add
                        // one, giving 2 dividers.
                        if (index > 0) {
                            Divider()
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { callback(channel) }
                                .padding(vertical = 9.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            GroupsRow(channel, 34)
                            Spacer(Modifier.width(11.dp))
                            // Weight 1 gives this column the width left after the 34 sized icon
                            // and the 11dp spacer, so long names are cut to one ellipsized line.
                            Column(Modifier.weight(1.0f)) {
                                val name = channel.name
                                Text(
                                    text = name,
                                    color = AppTheme.colors.textPrimary,
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppStyles.typography.bodyLarge
                                )
                                Text(
                                    text = if (channel.connectedCount == 1) "1 connected" else "${channel.connectedCount} connected",
                                    color = AppTheme.colors.textSecondary,
                                    style = AppStyles.typography.bodySmall
                                )
                            }
                        }
                    }
                }
            }

            2 -> {
                JobDashboardPanel(null) {
                    DashboardSections(3, callback, items)()
                }
            }

            else -> {
                // This branch handles kind 3 and any other kind value not matched above.
                LabelWithBadge("Jobs I posted", items.size)
                Spacer(Modifier.height(4.dp))
                items.forEachIndexed { index, item ->
                    val offer = item as DispatchOffer
                    if (index > 0) {
                        Divider()
                    }
                    // Offer cards share the callback used for channels, so one handler receives
                    // both kinds of tap.
                    OfferCard(offer, callback)
                }
            }
        }
    }
}
