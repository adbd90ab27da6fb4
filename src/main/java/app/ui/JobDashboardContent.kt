/*
 * Builds the job-creation section of the dashboard: a heading, then an organisation block chosen
 * by the user's role and dispatch settings, then a two-column grid of channel cards.
 * JobDashboardItem puts this content inside a JobDashboardPanel for use as a lazy list item.
 * Tapping a channel card writes that channel into the shared selectedChannel state. The
 * nearby-colleagues entry sets it back to null.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.ChannelsIcon
import app.common.NearbyIcon
import app.dispatch2.AppHub
import app.icons.OrgJobIcon
import tt.push.app.R
import push.app.core.Channel

@Composable
fun LazyItemScope.JobDashboardItem(
    onCreateJob: () -> Unit,
    channels: List<Channel>,
    selectedChannel: MutableState<Channel?>,
) {
    JobDashboardPanel(null) {
        JobDashboardContent(onCreateJob, channels, selectedChannel)
    }
}

@Composable
fun ColumnScope.JobDashboardContent(
    onCreateJob: () -> Unit,
    channels: List<Channel>,
    selectedChannel: MutableState<Channel?>,
) {
    // The org may be null, in which case the job noun lookup receives a null dispatch mode.
    val org = AppHub.org
    LabelWithBadge(
        label = stringResource(
            R.string.jobs_create, stringResource(OrgHelper.jobNouns(org?.dispatchMode).nouns)
        ), info = "Dispatch through your organisation or offer work directly to a channel."
    )
    Spacer(modifier = Modifier.height(height = 14.dp))
    // The first matching branch wins, so an admin sees the organisation-job button even when
    // dispatch is enabled. If neither branch matches, no organisation block is drawn.
    when {
        AppHub.isAdmin -> {
            PrimaryButton("New organisation job", onCreateJob, Modifier.fillMaxWidth(), icon = OrgJobIcon)
            Spacer(modifier = Modifier.height(height = 7.dp))
            Text(
                "Assign, track and follow paid organisation jobs.",
                color = appColors().secondaryText,
                style = AppTypography.caption
            )
        }

        AppHub.org != null && AppHub.isDispatchEnabledForOrg -> NearbyColleaguesSection(
            NearbyIcon, onClick = { selectedChannel.value = null }
        )
    }
    // This repeats the two conditions of the when above, so the 18dp gap appears only when an
    // organisation block was actually drawn.
    if (AppHub.isAdmin || (!(AppHub.org == null) && AppHub.isDispatchEnabledForOrg)) {
        Spacer(modifier = Modifier.height(height = 18.dp))
    }
    Text("POST TO A CHANNEL", color = appColors().secondaryText, style = SectionLabelStyle)
    Spacer(modifier = Modifier.height(height = 3.dp))
    Text(
        "Free \u00b7 taxi channels use designated drivers \u00b7 first to accept gets it",
        color = appColors().secondaryText,
        style = AppTypography.caption
    )
    // One gap value sets both the vertical space between rows and the horizontal space between
    // cards, which keeps the grid evenly spaced.
    val cardGap = 10f
    Spacer(modifier = Modifier.height(height = cardGap.dp))
    if (channels.isEmpty()) {
        EmptyChannels(
            ChannelsIcon, "No posting channels", "Join a channel with job posting enabled to use the free flow."
        )
    } else {
        // Two channel cards per row
        val rows = channels.chunked(2)
        // For example, five channels give rows of 2, 2 and 1. Spacers go before rows 1 and 2 only,
        // so there is no gap above the first row.
        rows.forEachIndexed { rowIndex, rowItems ->
            if (rowIndex > 0) {
                Spacer(modifier = Modifier.height(height = cardGap.dp))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(cardGap.dp)
            ) {
                // Each card has weight 1, so the two cards in a full row split the width equally.
                rowItems.forEach { channel ->
                    ChannelCard(
                        channel = channel,
                        onClick = { selectedChannel.value = channel },
                        modifier = Modifier.weight(1f, true)
                    )
                }
                // A lone card keeps half the row width
                if (rowItems.size == 1) Spacer(modifier = Modifier.weight(1f, true))
            }
        }
    }
}
