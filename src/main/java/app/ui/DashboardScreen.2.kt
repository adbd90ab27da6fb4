package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import kotlinx.coroutines.launch
import push.app.core.Channel
import push.app.core.PublicUser
import push.app.ui.FleetUnit

val deadlineOptions: List<DeadlineOption>

@Composable
fun DashboardSummary(
    fleet: List<FleetUnit>,
    fleetLoaded: Boolean,
    lastFixAtMillis: Long?,
    onBack: () -> Unit,
) {
    val colors = AppTheme.colors
    val isCompact = AppTheme.dimens.isCompact
    // Counts only units whose availability is CURRENT. For example, 3 current units out of 5 shows
    // "3/5".
    val activeUnits = fleet.count { it.availability() == Availability.CURRENT }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isCompact) 46.dp else 56.dp)
            .background(colors.surface)
            .padding(end = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                imageVector = LucideIcons.ArrowLeft,
                contentDescription = "Back",
                tint = colors.ink3,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "DISPATCH",
                color = colors.accent,
                letterSpacing = 1.2.sp,
                style = OverlineStyle,
            )
            // The backend status line is dropped on compact layouts to fit the shorter 46dp bar.
            if (!isCompact) {
                val backendOnline = AppHub.backendLinked
                Text(
                    text = if (backendOnline) "Operations online" else "Reconnecting…",
                    color = if (backendOnline) colors.tint else colors.warn,
                    style = AppStyles.statusLine,
                )
            }
        }
        // Until the first load finishes this shows an ellipsis rather than "0/0", so an empty
        // fleet is not confused with a fleet that has not loaded yet.
        JobStatusRow(
            text = if (!fleetLoaded) "…" else "$activeUnits/${fleet.size}",
            label = "POSITIONS",
            labelColor = colors.good,
        )
        Spacer(Modifier.width(14.dp))
        JobStatusRow(
            text = AppHub.channels.size.toString(),
            label = "LIVE VIDEO",
            labelColor = if (AppHub.channels.isEmpty()) colors.ink3 else colors.warn,
        )
        // The fix age appears only on non-compact layouts, and only after a fix time has been
        // recorded.
        if (!isCompact && lastFixAtMillis != null) {
            Spacer(Modifier.width(12.dp))
            // The epoch millis are turned into an ISO-8601 instant string before formatFixAge
            // takes them.
            Text(
                text = formatFixAge(Instant.ofEpochMilli(lastFixAtMillis).toString()),
                color = colors.ink3,
                style = AppStyles.hubCaption,
            )
        }
    }
}

@Composable
fun TabChip(label: String, selected: Boolean, alert: Boolean = false, onClick: () -> Unit) {
    val accent = if (alert) AppTheme.colors.warn else AppTheme.colors.accent
    // Selected chips get a faint wash of their accent colour.
    val container = if (selected) accent.copy(alpha = 0.18f) else AppTheme.colors.panel
    Surface(
        modifier = Modifier.clip(CircleShape).clickable(onClick = onClick),
        shape = CircleShape,
        color = container,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = if (selected) accent else AppTheme.colors.ink3,
            style = AppStyles.statusLine,
        )
    }
}

@Composable
fun DashboardScreen(onBack: () -> Unit, onOpen: (String) -> Unit, dispatcherMode: Boolean) {
    val colors = AppTheme.colors
    val scope = rememberCoroutineScope()
    // Keying on dispatcherMode resets the tab when the mode flips: dispatchers start on Jobs and
    // everyone else starts on Fleet. The saved tab survives recreation only while the mode stays
    // the same.
    val tab = rememberSaveable(dispatcherMode) {
        mutableStateOf(if (dispatcherMode) DashboardTab.Jobs else DashboardTab.Fleet)
    }
    val fleet = remember { mutableStateOf<List<FleetUnit>>(emptyList()) }
    val fleetLoaded = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val fleetError = remember { mutableStateOf<String?>(null) }
    val lastFixAt = remember { mutableStateOf<Long?>(null) }
    val focusedUnitId = rememberSaveable { mutableStateOf<String?>(null) }
    // The Unit key loads the fleet once when this screen enters composition. Later reloads come
    // only from the refresh callback FleetPanel receives.
    LaunchedEffect(Unit) {
        refreshFleet(refreshing, fleet, fleetLoaded, fleetError, lastFixAt)
    }
    val user: PublicUser? = AppHub.currentUser
    val userId = user?.id
    // Keyed on the user id, so the people list reloads when the signed-in user changes, including
    // sign-out to null.
    LaunchedEffect(userId) {
        AppHub.refreshPeople()
    }
    // Channels are sorted by kind, then name, then id, so the order stays stable even when two
    // channels share a kind and name. The id is the final tie-break.
    val channels = AppHub.channelStore.channels.sortedWith(
        compareBy<Channel>({ it.kind }, { it.name }, { it.id }),
    )
    val selectedChannelId = rememberSaveable { mutableStateOf<String?>(null) }
    val channelIds = channels.map { it.id }
    val liveSessions = AppHub.liveStore.sessions.toList()
    // Keeps the selection pointing at a channel that is still listed.
    LaunchedEffect(channelIds, liveSessions) {
        // Runs on every change to the channel ids or live sessions. A null selection or one whose
        // channel has left the list falls back to the first channel in sort order, or to null when
        // the list is empty.
        if (channels.none { it.id == selectedChannelId.value }) {
            selectedChannelId.value = channels.firstOrNull()?.id
        }
    }
    // Null when there are no channels. LivePanel and ChannelDock must handle a missing channel.
    val channel = channels.firstOrNull { it.id == selectedChannelId.value }
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        DashboardSummary(fleet.value, fleetLoaded.value, lastFixAt.value, onBack)
        DashboardTabBar(tab.value, { tab.value = it })
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when (tab.value) {
                DashboardTab.Fleet -> FleetPanel(
                    fleet.value,
                    fleetLoaded.value,
                    refreshing.value,
                    fleetError.value,
                    focusedUnitId.value,
                    { focusedUnitId.value = null },
                    { tab.value = DashboardTab.Jobs },
                    { scope.launch { refreshFleet(refreshing, fleet, fleetLoaded, fleetError, lastFixAt) } },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                // Picking a unit in Jobs stores its id before switching to Fleet, so FleetPanel
                // gets the focus on its first composition. FleetPanel clears the focus through its
                // callback.
                DashboardTab.Jobs -> JobsPanel(
                    fleet.value,
                    dispatcherMode,
                    { unitId ->
                        focusedUnitId.value = unitId
                        tab.value = DashboardTab.Fleet
                    },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                DashboardTab.Channels -> ChannelsPanel(
                    channels,
                    selectedChannelId.value,
                    { selectedChannelId.value = it },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                DashboardTab.Live -> LivePanel(
                    channel,
                    { tab.value = DashboardTab.Channels },
                    Modifier.fillMaxSize(),
                )
                DashboardTab.People -> PeoplePanel(onOpen, Modifier.fillMaxSize())
            }
        }
        ChannelDock(
            channel,
            { tab.value = DashboardTab.Live },
            { if (channel != null) onOpen(channel.id) },
        )
    }
}
