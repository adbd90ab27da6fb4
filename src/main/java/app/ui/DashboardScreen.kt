/*
 * Builds a dispatch dashboard in Jetpack Compose: a summary header, a tab bar that switches
 * between the Fleet, Jobs, Channels, Live and People panels, and a push-to-talk bar for the
 * selected channel. DashboardScreen owns the shared state. It loads fleet positions through
 * DashboardScreen.fetchLocations into remembered states, keeps the chosen tab, channel and focused
 * unit, and passes values down with lambdas that write back. showFleetMap stacks the map (a
 * MapLibre view or OfflineMap), its layer menu, place search and notice in one Box, and adds a
 * card for the selected unit or for drafting a job that AppHub.sendDispatchJob sends.
 * DispatchContent lists the dispatch routes held in AppHub and offers a creation form to admins.
 * Top-level helpers turn status codes, fix timestamps and speeds into display text.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.runtime.currentComposer
import app.compose.compose
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableState
import app.push.events.ApiClient
import push.app.ui.FleetResponse
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.Instant
import kotlin.math.roundToInt
import push.app.core.Channel
import push.app.core.Contact
import push.app.ui.FleetUnit
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import session.SessionStore
import push.app.core.NavigationSettings
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.IconButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.channel.TalkAttemptSlot
import app.channel.TalkState as TalkStatus
import app.channel.TalkStatusUtils
import app.dispatch2.AppHub
import app.icons.ChevronIcon
import app.icons.EncryptedIcon
import app.icons.RadioIcon
import app.icons.ReceivingIcon
import app.icons.TalkIcon
import app.push.events.ChannelTarget
import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import geo.GeoPoint
import app.compat.util.ModifierExt
import tt.push.app.maplibre.MapLibreDispatchMapRenderer
import push.app.ui.FleetPoint
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload
import androidx.compose.material3.Switch
import feed.defaultFeedController
import icons.EmptyFeedIcon
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import modifiers.feedLayout
import playback.FeedConfig
import push.app.core.PublicUser
import video.VideoHub
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material.icons.automirrored.filled.ArrowBack

/**
 * Service kinds as key-to-label pairs. Because this is a list and not a map, the order is fixed,
 * and finding the label for a key means scanning the pairs.
 */
val serviceTypes = listOf(
    "route" to "General",
    "call" to "Service call",
    "delivery" to "Delivery",
    "pickup" to "Pickup",
    "service" to "Service job",
    "other" to "Other",
)

/** A deadline choice: its minutes (null for none) and its label. */
typealias DeadlineOption = Pair<Int?, String>

/**
 * The null entry stands for no deadline and comes first. The others are minutes, so 120 pairs with
 * "2 hours". Any code that turns a choice into a time has to handle the null first.
 */
val deadlineOptions: List<DeadlineOption>
    = listOf(
    null to "No deadline",
    30 to "30 min",
    60 to "1 hour",
    120 to "2 hours",
    240 to "4 hours",
)

/**
 * Known status codes map to fixed labels, and "received" and "delivered" both show as "Delivered".
 * Unknown codes fall through to a readable form: underscores become spaces and only the first
 * character is raised, so "on_hold" becomes "On hold".
 */
fun statusText(status: String): String = when (status) {
    "dispatched" -> "Sent"
    "received" -> "Delivered"
    "viewed" -> "Viewed"
    "accepted" -> "Accepted"
    "declined" -> "Declined"
    "cancelled" -> "Cancelled"
    "in_progress" -> "In progress"
    "en_route" -> "En route"
    "arrived" -> "Arrived"
    "completed" -> "Completed"
    "failed" -> "Failed"
    "delivered" -> "Delivered"
    else -> status.replace('_', ' ').replaceFirstChar { it.uppercase() }
}

/**
 * Finds the contact and the device that a job for this unit should go to. It returns null when the
 * unit has no username, when no contact has that username, or when the matched contact has no
 * devices at all. DispatchContent and showFleetMap treat a non-null result as the condition for
 * offering or sending a job.
 */
fun FleetUnit.resolveRecipient(contacts: Collection<Contact>): DispatchTarget? {
    val contactId = username ?: return null
    val contact = contacts.firstOrNull { it.username == contactId } ?: return null
    // When both are set, the radio device id takes precedence over the unit's own device id.
    val preferredResource = radioDeviceId ?: deviceId
    // Falls back to the contact's first device when the unit's own device is not listed.
    val device = contact.devices.firstOrNull { it.id == preferredResource } ?: contact.devices.firstOrNull() ?: return null
    return DispatchTarget(contact, device.id)
}

/**
 * The four end states. Every other code, including an unknown one, counts as still active.
 * DispatchContent uses this both to hide finished jobs while history is off and to count active
 * jobs in its header.
 */
fun isTerminalStatus(status: String): Boolean {
    return status in setOf("completed", "declined", "cancelled", "failed")
}

/**
 * Gives a relative age for an ISO-8601 instant. Null or blank input gives "no fix", and a string
 * that Instant.parse rejects is shown as its first 16 characters. Each bucket uses integer
 * division, so a fix 150000 ms old gives 150000 / 60000 = 2 and reads "2m ago", and one 90 minutes
 * old reads "1h ago".
 */
fun formatFixAge(capturedAt: String?): String {
    val now = System.currentTimeMillis()
    if (capturedAt.isNullOrBlank()) return "no fix"
    val timestamp = runCatching { Instant.parse(capturedAt).toEpochMilli() }.getOrNull()
        ?: return capturedAt.take(16)
    // A timestamp in the future gives a negative difference. That falls into the first branch and
    // reads "just now".
    val diffMs = now - timestamp
    return when {
        diffMs < 60_000 -> "just now"
        diffMs < 3_600_000 -> "${diffMs / 60_000}m ago"
        diffMs < 86_400_000 -> "${diffMs / 3_600_000}h ago"
        else -> "${diffMs / 86_400_000}d ago"
    }
}

/**
 * One label per availability state. The when has no else branch, so a new state fails to compile
 * until it gets a label here.
 */
fun positionStatusText(state: AvailabilityStatus): String = when (state) {
    AvailabilityStatus.CURRENT -> "Position current"
    AvailabilityStatus.DELAYED -> "Position delayed"
    AvailabilityStatus.STALE -> "Position stale"
    AvailabilityStatus.NEVER -> "No position reported"
    AvailabilityStatus.DISABLED -> "Location reporting disabled"
}

/**
 * One label per radio connection state, exhaustive in the same way. DashboardScreen.Color gives
 * the matching dot colour for each state.
 */
fun radioStatusText(state: ConnectionState): String = when (state) {
    ConnectionState.CONNECTED -> "Radio connected"
    ConnectionState.RECONNECTING -> "Radio reconnecting"
    ConnectionState.OFFLINE -> "Radio offline"
    ConnectionState.UNKNOWN -> "Radio connection unknown"
}

/**
 * This getter is composable because it reads AppTheme.colors. NEVER and DISABLED share the muted
 * colour, so only the text from positionStatusText tells them apart.
 */
val AvailabilityStatus.color: Color
    @Composable get() = when (this) {
        AvailabilityStatus.CURRENT -> AppTheme.colors.positive
        AvailabilityStatus.DELAYED -> AppTheme.colors.caution
        AvailabilityStatus.STALE -> AppTheme.colors.negative
        AvailabilityStatus.NEVER, AvailabilityStatus.DISABLED -> AppTheme.colors.textMuted
    }

/**
 * Multiplying metres per second by 3.6 gives km/h, which is then rounded to the nearest whole
 * number: 4.2 m/s becomes 15.12 and shows "15 km/h". Null, NaN and infinite speeds show an em dash
 * instead.
 */
fun formatSpeed(speedMps: Double?): String {
    val kilometersPerHour = speedMps?.takeIf { it.isFinite() }?.times(3.6) ?: return "\u2014"
    return "${kilometersPerHour.roundToInt()} km/h"
}

/**
 * A rounded channel row whose fill and border show its state. A live speaker takes precedence over
 * highlighting, and highlighting takes precedence over the plain surface. The content comes from
 * ChannelRowContent, which receives the speaker name, the monitored and highlighted flags and the
 * click handlers, with onDoubleClick passed as its onAction.
 */
@Composable
fun ChannelItem(
    channel: Channel,
    monitored: Boolean,
    highlighted: Boolean,
    speakerName: String?,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDoubleClick: () -> Unit,
) {
    // A non-null speakerName is all that marks the row as speaking. The name itself is only
    // forwarded to the content.
    val isSpeaking = speakerName != null
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = when {
            isSpeaking -> AppTheme.colors.speaking.copy(alpha = 0.11f)
            highlighted -> AppTheme.colors.accent.copy(alpha = 0.10f)
            else -> AppTheme.colors.surface
        },
        border = BorderStroke(
            1.dp,
            when {
                isSpeaking -> AppTheme.colors.speaking.copy(alpha = 0.55f)
                highlighted -> AppTheme.colors.accent.copy(alpha = 0.45f)
                else -> AppTheme.colors.outline
            },
        ),
    ) {
        // ChannelRowContent yields a composable lambda. It is invoked right away inside the
        // Surface content, with currentComposer and 0 as its changed flags.
        ChannelRowContent(
            channel = channel,
            talking = isSpeaking,
            onClick = onClick,
            speakerName = speakerName,
            monitored = monitored,
            onLongClick = onLongClick,
            onAction = onDoubleClick,
            highlighted = highlighted,
        ).invoke(currentComposer, 0)
    }
}

/**
 * Lists channels so the user can pick one. Every row is built unmonitored, unhighlighted and
 * without a speaker, and double clicks do nothing, so only taps and long presses reach the caller.
 */
@Composable
fun ChannelList(
    channels: List<Channel>,
    title: String,
    onSelect: (Channel) -> Unit,
    onLongSelect: (Channel) -> Unit,
    modifier: Modifier,
) {
    // With no channels, an explanatory card takes the same modifier, and the early return skips
    // building the LazyColumn.
    if (channels.isEmpty()) {
        InfoCard(
            icon = Icons.Default.Groups,
            title = "No channels",
            subtitle = "Join or create a channel before opening a dispatch watch.",
            modifier = modifier,
        )
        return
    }

    LazyColumn(
        modifier = modifier
            .background(AppTheme.colors.background),
        contentPadding = PaddingValues(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // items gets no key here, so each row's state follows its list position rather than the
        // channel id.
        items(channels) { channel ->
            ChannelItem(
                channel = channel,
                monitored = false,
                highlighted = false,
                speakerName = null,
                onClick = { onSelect(channel) },
                onLongClick = { onLongSelect(channel) },
                onDoubleClick = {},
            )
        }
    }
}

/**
 * A centred empty-state block: an icon in a 58dp muted circle, then a title and a subtitle. 30dp
 * of padding is added to the caller's modifier, and both texts are centre-aligned so long messages
 * wrap evenly.
 */
@Composable
fun InfoCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    modifier: Modifier,
) {
    Column(
        modifier = modifier.padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(58.dp)
                .background(AppTheme.colors.surfaceMuted, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The null content description marks the icon as decorative; the title text carries
            // the meaning.
            AppIcon(icon, null, Modifier.size(27.dp))
        }
        Spacer(Modifier.height(12.dp))
        Text(title, color = AppTheme.colors.textPrimary, textAlign = TextAlign.Center, style = AppStyles.titleSmall)
        Text(subtitle, modifier = Modifier.padding(top = 5.dp), color = AppTheme.colors.textSecondary, textAlign = TextAlign.Center, style = AppStyles.bodySmall)
    }
}

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Turning the 3D map on closes the overlay, gives the camera a pitch if it has none
// and shows a loading label; turning it off clears the loading state.
fun onMap3dToggled(
    overlayOpen: MutableState<Boolean>,
    pitch: MutableState<Float>,
    mapLoading: MutableState<Boolean>,
    loadingLabel: MutableState<String?>,
    enabled: Boolean
) {
    if (enabled) {
        overlayOpen.value = false
        // Only a flat camera, with a pitch of 0 or less, is raised to 20 degrees. A pitch of 35 is
        // kept as it is, so turning 3D on again keeps an angle that was already chosen.
        if (pitch.value <= 0f) {
            pitch.value = 20f
        }
        mapLoading.value = true
        loadingLabel.value = "Loading 3D map\u2026"
        return
    }
    // Turning 3D off leaves overlayOpen and pitch unchanged and clears only the loading flag and
    // label.
    mapLoading.value = false
    loadingLabel.value = null
}

/**
 * A coloured 7dp dot beside a bold 13sp label, with an 8sp caption under the label.
 */
@Composable
fun StatusLegendItem(label: String, caption: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(7.dp).background(color, CircleShape))
        Spacer(modifier = Modifier.width(5.dp))
        Column {
            Text(label, color = AppTheme.colors.text, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(caption, color = AppTheme.colors.subtle, fontSize = 8.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// Dashboard screen pieces: the distance card, the action row, the unit list,
// the selectable list, the titled text block, the location fetch and the
// connection colour lookup.
object DashboardScreen {
    /**
     * Bottom card for drafting a job for one unit. It wraps JobFormScreen in a rounded, nearly
     * opaque surface and forwards the draft, the edit flag, the status text, the saving flag and
     * every callback. The form owns the fields and reports edits through onReset, which receives
     * the changed DispatchJobDraft.
     */
    @Composable
    fun DistanceCard(
        rx: FleetUnit,
        peer: Contact?,
        us: GeoPoint?,
        form: DispatchJobDraft,
        editable: Boolean,
        resetVisible: Boolean,
        resetName: String?,
        onReset: (DispatchJobDraft) -> Unit,
        onCall: () -> Unit,
        onContact: () -> Unit,
        onAssign: () -> Unit,
        onMessage: () -> Unit,
        onTrail: () -> Unit,
        modifier: Modifier,
    ) {
        // Great-circle distance in kilometres (haversine).
        val distance: Double? =
            if (us != null) {
                val lat = rx.lat
                val lon = rx.lon
                if (lat != null && lon != null) {
                    val earthRadiusKm = 6371.0
                    val halfDLat = (us.latitude - lat) * (PI / 180) / 2
                    val halfDLon = (us.longitude - lon) * (PI / 180) / 2
                    val h =
                        sin(halfDLat) * sin(halfDLat) +
                            cos(lat * (PI / 180)) * cos(us.latitude * (PI / 180)) *
                            sin(halfDLon) * sin(halfDLon)
                    2 * earthRadiusKm * asin(sqrt(h.coerceIn(0.0, 1.0)))
                } else {
                    null
                }
            } else {
                null
            }
        // imePadding lifts the card above the on-screen keyboard while the form is being typed
        // into.
        Surface(
            modifier = modifier.fillMaxWidth().imePadding()
                .widthIn(max = 560.dp),
            shape = RoundedCornerShape(18.dp),
            color = appColors().surface.copy(alpha = 0.98f),
            tonalElevation = 12.dp,
        ) {
            Column(
                modifier =
                Modifier.padding(
                    horizontal = AppSpacing.Screen,
                    vertical = 10.dp,
                ),
                content = {
                    // JobFormScreen works the distance out again from the unit and the destination.
                    JobFormScreen(
                        destination = us,
                        editingJob = editable,
                        onConfirmDestination = onContact,
                        job = form,
                        onJobChange = onReset,
                        contact = peer,
                        statusText = resetName,
                        onClearDestination = onMessage,
                        unit = rx,
                        onSend = onTrail,
                        onSelectDestination = onCall,
                        onClose = onAssign,
                        saving = resetVisible,
                        modifier = Modifier,
                    )
                },
            )
        }
    }

    /**
     * A text button holding MessageRow. The label becomes MessageRow's content description and
     * endVector its trailing icon. A disabled button ignores taps. showActionRow reaches this
     * composable from an explicit composer.
     */
    @Composable
    fun ActionRow(
        label: String,
        endVector: ImageVector,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        TextButton(
            onClick = onClick,
            enabled = enabled,
        ) {
            MessageRow(
                contentDescription = label,
                endIcon = endVector,
                iconSpacing = 9.dp,
            )
        }
    }

    /**
     * One equal-width column per NavSection entry, in declaration order. Each column shows an icon
     * and a label, and the active one adds a 24dp indicator bar. A null selection leaves every tab
     * inactive. Tapping calls onSelect even for the tab that is already active.
     */
    @Composable
    fun TabBar(
        selected: NavSection?,
        onSelect: (NavSection) -> Unit
    ) {
        val c = AppTheme.colors
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .background(c.surface, RectangleShape)
                .border(0.5.dp, c.border, RectangleShape)
        ) {
            NavSection.entries.forEach { section ->
                val active = selected == section
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onSelect(section) },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This when is used as a value and has no else branch, so a new NavSection
                    // entry fails to compile until it gets an icon here.
                    Icon(
                        when (section) {
                            NavSection.Fleet -> Icons.Filled.LocalShipping
                            NavSection.Jobs -> Icons.Filled.Work
                            NavSection.Channels -> Icons.Filled.Forum
                            NavSection.Live -> Icons.Filled.Videocam
                            NavSection.People -> Icons.Filled.People
                        },
                        section.label,
                        modifier = Modifier.size(18.dp),
                        tint = if (active) c.accent else c.muted
                    )
                    Text(
                        text = section.label,
                        color = if (active) c.textPrimary else c.muted,
                        style = AppStyles.tabLabel
                    )
                    if (active) {
                        Box(
                            Modifier
                                .width(24.dp)
                                .height(2.dp)
                                .background(c.indicator)
                        )
                    }
                }
            }
        }
    }

    /**
     * A small labelled value on a rounded panel: a muted 9sp label above the value text. The
     * caller's modifier comes before the background and the 9dp padding, so its size and placement
     * apply outside both.
     */
    @Composable
    fun TitledText(
        label: String,
        value: String,
        modifier: Modifier,
    ) {
        Column(
            modifier =
            modifier
                .background(
                    themeColors().panel,
                    RoundedCornerShape(10.dp),
                ).padding(9.dp),
        ) {
            Text(
                text = label,
                color = themeColors().muted,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = value,
                color = themeColors().text,
                style = AppTypography.bodySmall,
            )
        }
    }

    // Loads the fleet locations once at a time and records the outcome in the given states.
    suspend fun fetchLocations(
        loading: MutableState<Boolean>,
        _http: MutableState<List<FleetUnit>>,
        loaded: MutableState<Boolean>,
        onLoad: MutableState<String?>,
        onCheck: MutableState<Long?>,
    ) {
        // A call made while another is still running returns at once, so overlapping refreshes do
        // not both write the fleet list. The flag is a plain check, not a lock, so this holds
        // because the calls come from composition coroutines that share the main thread.
        if (loading.value) return
        loading.value = true
        // The GET and the decoding share one runCatching, so a network error and a malformed body
        // both end in the failure branch.
        runCatching {
            ApiClient.json
                .decodeFromString(
                    FleetResponse.serializer(),
                    ApiClient.getResource("/org/locations"),
                ).devices
        }.onSuccess { units ->
            _http.value = units
            // A success clears any earlier error and stamps the device clock time.
            // DashboardSummary shows that stamp as the age of the last fix.
            loaded.value = true
            onLoad.value = null
            onCheck.value = System.currentTimeMillis()
        }.onFailure {
            // A failure still sets loaded so the spinner stops, but it leaves the previous unit
            // list in place. The error text therefore shows alongside any units from an earlier
            // load.
            loaded.value = true
            onLoad.value = "Location reporting is unavailable."
        }
        // The flag is cleared on both paths, so the next refresh is allowed to run.
        loading.value = false
    }

    /**
     * Dot colour for a radio connection state, one branch per state, matching the labels from
     * radioStatusText.
     */
    @Composable
    fun Color(state: ConnectionState): Color =
        when (state) {
            ConnectionState.CONNECTED -> themeColors().green
            ConnectionState.RECONNECTING -> themeColors().amber
            ConnectionState.OFFLINE -> themeColors().red
            ConnectionState.UNKNOWN -> themeColors().muted
        }

    /**
     * Draws the fleet map. When useNativeRenderer is set and a MapLibreDispatchMapRenderer can be
     * built, it hosts that renderer's Android view and pushes a fresh MapState on each
     * recomposition. Otherwise OfflineMap draws the units, the trail, the destination and the
     * measuring overlay. Callbacks from the native view go through rememberUpdatedState holders,
     * so the view, which is created once, always calls the newest lambdas.
     */
    @Composable
    fun DispatchMap(
        units: List<FleetUnit>,
        selectedId: String?,
        trail: List<FleetPoint>,
        destination: GeoPoint?,
        routeMode: Boolean,
        showTrail: Boolean,
        showLabels: Boolean,
        zoom: Double,
        useNativeRenderer: Boolean,
        fitNonce: Int,
        onSelectUnit: (String) -> Unit,
        onMapDestination: (GeoPoint) -> Unit,
        onTileReady: () -> Unit,
        onNativeUnavailable: (String) -> Unit,
        onTileUnavailable: (String) -> Unit,
        modifier: Modifier,
        measure: MeasureOverlay? = null,
        center: GeoPoint? = null,
    ) {
        val c = AppTheme.colors
        val context = LocalContext.current
        // The native renderer is built reflectively; any failure leaves it null so the offline map is shown.
        val renderer = remember(context.applicationContext, useNativeRenderer) {
            // The renderer is remembered per application context and flag. It survives
            // recomposition and is built again only when one of those keys changes.
            if (useNativeRenderer) {
                val applicationContext: Context = context.applicationContext
                runCatching {
                    MapLibreDispatchMapRenderer::class.java
                        .getDeclaredConstructor(Context::class.java)
                        .newInstance(applicationContext.applicationContext) as DispatchMapRenderer
                }.getOrNull()
            } else {
                null
            }
        }
        val currentOnSelectUnit by rememberUpdatedState(onSelectUnit)
        val currentOnMapDestination by rememberUpdatedState(onMapDestination)
        val currentOnTileReady by rememberUpdatedState(onTileReady)
        val currentOnNativeUnavailable by rememberUpdatedState(onNativeUnavailable)
        rememberUpdatedState(onTileUnavailable)
        // Reports a missing native renderer through onNativeUnavailable, at most once per change
        // of the renderer or the flag, so the caller can switch to the fallback.
        LaunchedEffect(renderer, useNativeRenderer) {
            if (useNativeRenderer && renderer == null) {
                currentOnNativeUnavailable("MapLibre renderer unavailable")
            }
        }
        if (renderer != null && useNativeRenderer) {
            // Units without both coordinates are left off the native map. The unit whose deviceId
            // equals selectedId is marked as selected.
            val mapUnits = units.mapNotNull { unit ->
                val latitude = unit.lat
                val longitude = unit.lon
                if (latitude != null && longitude != null) {
                    MapUnit(
                        unit.deviceId,
                        unit.displayName(),
                        latitude,
                        longitude,
                        unit.headingDeg,
                        unit.availability(),
                        unit.deviceId == selectedId
                    )
                } else {
                    null
                }
            }
            val mapTrail = trail.map { point -> MapPoint(point.lat, point.lon) }
            val mapDestination = if (destination != null) MapPoint(destination.latitude, destination.longitude) else null
            // Rebuilt on every recomposition. fitNonce is part of the state, so a bumped value
            // reaches the renderer as a changed state even when nothing else changed.
            val mapState = MapState(mapUnits, mapTrail, mapDestination, routeMode, showTrail, showLabels, zoom, fitNonce)
            // factory runs once per view. update runs after it and again on each recomposition
            // with the latest mapState. onRelease hands the view back to the renderer when it
            // leaves the composition.
            AndroidView(
                factory = { viewContext ->
                    renderer.createView(
                        viewContext,
                        c,
                        { id -> currentOnSelectUnit(id) },
                        { point -> currentOnMapDestination(point) },
                        { currentOnTileReady() },
                        { reason -> currentOnNativeUnavailable(reason) }
                    )
                },
                modifier = ModifierExt.mapFrame(modifier),
                onRelease = renderer::release,
                update = { view -> renderer.render(view, mapState) }
            )
        } else {
            // The fallback also receives the measuring overlay and the centre point; the native
            // branch does not pass them on.
            OfflineMap(
                units,
                selectedId,
                trail,
                destination,
                routeMode,
                fitNonce,
                onSelectUnit,
                onMapDestination,
                onTileReady,
                onTileUnavailable,
                modifier,
                measure,
                center
            )
        }
    }

    /**
     * Wraps UnitDetailContent in the same rounded, nearly opaque surface that DistanceCard uses.
     * Each argument goes to a parameter with a different name: units become fixes, editable
     * becomes trailLoading, resetName becomes subtitle and resetVisible becomes dispatchEnabled.
     * The callbacks become the dismiss, conversation, trail, dispatch and map actions.
     */
    @Composable
    fun UnitList(
        rx: FleetUnit,
        units: List<FleetPoint>,
        editable: Boolean,
        resetName: String?,
        peer: Contact?,
        resetVisible: Boolean,
        onCall: () -> Unit,
        onReset: (Contact) -> Unit,
        onContact: () -> Unit,
        onAssign: () -> Unit,
        onMessage: () -> Unit,
        modifier: Modifier,
    ) {
        Surface(
            modifier = modifier
                .fillMaxWidth()
                .widthIn(max = 310.dp),
            shape = RoundedCornerShape(18.dp),
            color = appColors().surface.copy(alpha = 0.98f),
            tonalElevation = 12.dp,
        ) {
            Column(
                modifier =
                Modifier.padding(
                    horizontal = AppSpacing.Screen,
                    vertical = 10.dp,
                ),
                content = {
                    UnitDetailContent(
                        subtitle = resetName,
                        fixes = units,
                        dispatchEnabled = resetVisible,
                        contact = peer,
                        onDismiss = onCall,
                        unit = rx,
                        onOpenConversation = onReset,
                        trailLoading = editable,
                        onToggleTrail = onContact,
                        onDispatchJob = onAssign,
                        onOpenMap = onMessage,
                    )
                },
            )
        }
    }

    /**
     * A scrollable list for picking a unit. The rows come from selectableItems, and the caller's
     * modifier comes before the full width and the translucent background.
     */
    @Composable
    fun SelectableList(
        options: List<FleetUnit>,
        title: String?,
        onSelect: (String?) -> Unit,
        modifier: Modifier,
    ) {
        LazyColumn(
            modifier =
            modifier
                .fillMaxWidth()
                .background(
                    color = appColors().background.copy(alpha = 0.88f),
                ),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            selectableItems(options, title, onSelect)
        }
    }

    // One row per unit: its name, then how fresh its position is; a tap picks the unit.
    fun LazyListScope.selectableItems(options: List<FleetUnit>, title: String?, onSelect: (String?) -> Unit) {
        // Rows are keyed by deviceId, and LazyColumn throws when two items share a key, so options
        // must not repeat a device id.
        items(options, key = { it.deviceId }) { unit ->
            Column(
                Modifier.fillMaxWidth()
                    .background(appColors().surface, RoundedCornerShape(10.dp))
                    .clickable { onSelect(unit.deviceId) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // Here title holds the selected unit's id. The row whose deviceId equals it shows
                // its name in the accent colour, and the other rows use the primary text colour.
                Text(
                    unit.displayName(),
                    color = if (unit.deviceId == title) appColors().accent else appColors().textPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(positionStatusText(unit.availability()), color = appColors().textMuted, fontSize = 12.sp)
            }
        }
    }

    /** The unit card's action button, [label] after [icon] (ActionRow; DeferredComposable's kind 0); defaults bit 4: [enabled] true. */
    @JvmStatic
    fun showActionRow(changed: Int, defaults: Int, onClick: () -> Unit, label: String, icon: ImageVector, composer: androidx.compose.runtime.Composer, enabled: Boolean) =
        composer.compose(changed) { ActionRow(label, icon, defaults and 4 != 0 || enabled, onClick) }

    /**
     * A count and its label on one line ([text], then [label] in [labelColor]): the fleet toolbar's units reporting.
     * DelayedTextAction (kind 1) is its restart lambda.
     */
    @JvmStatic
    @JvmName("JobStatusRow")
    fun JobStatusRow(text: String, label: String, labelColor: Color, composer: androidx.compose.runtime.Composer, changed: Int) {
        // Opens a restart group under a fixed key, composes the top-level JobStatusRow through
        // compose(changed), then closes the group.
        val c = composer.startRestartGroup(0x10b5a7e1)
        c.compose(changed) { app.ui.JobStatusRow(text, label, labelColor) }
        // endRestartGroup returns null when nothing read inside the group can change, and then no
        // restart is registered. Otherwise the scope reruns by invoking DelayedTextAction, kind 1,
        // with the same text, label, the colour's packed value as a Long and changed, on the next
        // composer.
        c.endRestartGroup()?.updateScope { next, _ -> DelayedTextAction(text, label, labelColor.value.toLong(), changed, 1).invoke(next, 0) }
    }
}

/**
 * The Jobs list. It reads dispatch routes, org settings and the current user from AppHub, then
 * shows a header with counts, a create form for admins when dispatch is on, the selected job's
 * card and the job rows. busy only affects whether the form starts open. onCreate goes to the form
 * and onCancel to the detail card.
 */
@Composable
fun DispatchContent(
    units: List<FleetUnit>,
    busy: Boolean,
    onCreate: (String) -> Unit,
    onCancel: (String) -> Unit,
    modifier: Modifier
) {
    val org = AppHub.org
    val settings = org?.settings
    // True only when an org, its settings and a navigation block all exist and that block is
    // enabled. A missing piece anywhere counts as off.
    val navigationEnabled = org != null && settings != null && settings.navigation != null && settings.navigation?.enabled == true
    val me = AppHub.currentUser
    // Only the exact role string "admin" counts. Any other role, or no current user, disables
    // creation.
    val isAdmin = me?.orgRole == "admin"

    // showForm is the history switch. When it is true, finished jobs stay in the list and the
    // toggle button reads "Active". It is saved state, so it survives recreation.
    var showForm by rememberSaveable { mutableStateOf(false) }
    var selectedJob by rememberSaveable { mutableStateOf("") }
    val detailState = rememberSaveable { mutableStateOf(false) }
    // Keyed on busy, navigationEnabled and isAdmin, so the open state resets whenever one of them
    // changes. The form starts open only when all three are true.
    var createOpen by rememberSaveable(busy, navigationEnabled, isAdmin) {
        mutableStateOf(busy && navigationEnabled && isAdmin)
    }

    // Finished jobs are only listed while the history view is on.
    val jobs = AppHub.dispatchRoutes.values
        .filter { showForm || !isTerminalStatus(it.status) }
        .sortedByDescending { it.createdAt }
    // An empty selectedJob matches no route, so no detail card is shown.
    val record = AppHub.dispatchRoutes[selectedJob]
    // A unit is offered to the form only if it has a location and resolveRecipient finds a contact
    // with a device for it.
    val dispatchable = units.filter { it.location() != null && it.resolveRecipient(AppHub.contacts.values) != null }

    // Refreshes the route records once when this content enters composition. The header's refresh
    // button does the same on demand.
    LaunchedEffect(Unit) {
        AppHub.refreshRouteRecords()
    }
    // Keyed on the visible job ids. When the selected job drops out of the list, for example by
    // finishing while history is off, the selection is cleared and its card closes.
    LaunchedEffect(jobs.map { it.id }) {
        if (jobs.none { it.id == selectedJob }) selectedJob = ""
    }

    Column(
        modifier = modifier
            .background(AppTheme.colors.panel)
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("JOBS", color = AppTheme.colors.title, style = ThemeDefaults.sectionLabel)
                // Counts over all routes, not the filtered list, so the header reads the same with
                // history on or off. Two open routes and five finished ones show "2 active · 7
                // total".
                val active = AppHub.dispatchRoutes.values.count { !isTerminalStatus(it.status) }
                Text(
                    "$active active · ${AppHub.dispatchRoutes.size} total",
                    color = AppTheme.colors.muted,
                    style = AppTypography.bodySmall
                )
            }
            TextButton(onClick = { showForm = !showForm }) {
                Text(if (showForm) "Active" else "History")
            }
            IconButton(onClick = { AppHub.refreshRouteRecords() }) {
                Icon(Icons.Default.Refresh, contentDescription = null)
            }
        }

        // The button toggles the form and is disabled unless navigation is on and the user is an
        // admin. The text below names the failed condition, checking admin first.
        Button(
            onClick = { createOpen = !createOpen },
            modifier = accentButtonModifier(
                Modifier.fillMaxWidth().padding(bottom = 8.dp),
                navigationEnabled && isAdmin
            ),
            enabled = navigationEnabled && isAdmin,
            colors = accentButtonColors()
        ) { Text(if (createOpen) "Close" else "Create job") }

        if (!isAdmin) {
            Text(
                "Only organisation admins can create dispatch jobs.",
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppTheme.colors.subtle,
                style = AppTypography.labelSmall
            )
        } else if (!navigationEnabled) {
            Text(
                "Job dispatch is off in organisation settings.",
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppTheme.colors.subtle,
                style = AppTypography.labelSmall
            )
        }

        // The form also checks both conditions at render time, so losing admin rights or
        // navigation hides it even while createOpen is still true.
        if (createOpen && navigationEnabled && isAdmin) {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                shape = RoundedCornerShape(12.dp),
                color = AppTheme.colors.card,
                border = BorderStroke(1.dp, AppTheme.colors.title.copy(alpha = 0.45f))
            ) {
                CreateJobForm(units = dispatchable, onCreate = onCreate, onClose = { createOpen = false })
            }
        }

        if (record != null) {
            // payload and details may be null and are passed to JobDetailCard as they are. unit is
            // null when the route's unitId matches no loaded unit.
            val payload: RoutePayload? = AppHub.routePayload(record)
            val details: RouteDispatchDetails? = payload?.dispatch
            val unit = units.firstOrNull { it.deviceId == record.unitId }
            // The four moving states share the active colour, completed uses success, and the
            // three stopped states use danger. Anything else, such as dispatched or viewed, falls
            // back to the title colour. The card border is this colour at 45% alpha.
            val statusColor = when (record.status) {
                "accepted", "in_progress", "arrived", "en_route" -> AppTheme.colors.active
                "completed" -> AppTheme.colors.success
                "failed", "cancelled", "declined" -> AppTheme.colors.danger
                else -> AppTheme.colors.title
            }
            Surface(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                shape = RoundedCornerShape(14.dp),
                color = AppTheme.colors.card,
                border = BorderStroke(1.dp, statusColor.copy(alpha = 0.45f))
            ) {
                JobDetailCard(details, record, payload, units, detailState, unit, statusColor, onCancel)
            }
        }

        // The empty card's title follows the history switch. Both the card and the list fill the
        // remaining height through weight(1f).
        if (jobs.isEmpty()) {
            InfoCard(
                Icons.Outlined.Info,
                if (showForm) "No dispatch history" else "No active jobs",
                "Create a job above, choose its unit, then set the destination on the map.",
                Modifier.weight(1f).fillMaxWidth()
            )
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Rows are keyed by route id. Tapping the selected row again clears the selection.
                items(jobs, key = { it.id }) { job ->
                    JobRow(
                        job,
                        units,
                        selected = job.id == selectedJob,
                        onClick = { selectedJob = if (selectedJob == job.id) "" else job.id }
                    )
                }
            }
        }
    }
}

/**
 * The fleet map tab. It keeps selection, trail, map style, measuring, search target and job-draft
 * state locally. Over the map it shows one of three things: a job card when a unit is picked for
 * dispatch, a unit card when a unit is selected, or a unit list. Only units with a location are
 * drawn. loaded and locationError drive the spinner and the empty card. recordingState is a unit
 * id to focus, onRequestLocation runs after focusing it or when nothing is mapped,
 * onToggleLocationEnabled runs after a job is sent, and onRecordStart goes to the tile's play
 * control.
 */
@Composable
fun showFleetMap(
    units: List<FleetUnit>,
    loaded: Boolean,
    locationEnabled: Boolean,
    locationError: String?,
    recordingState: String?,
    onRequestLocation: () -> Unit,
    onToggleLocationEnabled: () -> Unit,
    onRecordStart: () -> Unit,
    onNavigate: (String) -> Unit,
    modifier: Modifier,
) {
    val colors = appColors()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Units without a location never reach the map, the distance card or the empty-state check.
    val mappedUnits = units.filter { it.location() != null }
    var selectedUnitId by rememberSaveable { mutableStateOf<String?>(null) }
    var focusRefreshToken by remember { mutableIntStateOf(0) }
    // The raw state objects are kept next to the delegated vars because OutdoorsToggleAction and
    // ToggleSliderAction receive the state objects and write to them directly.
    val detailsState = rememberSaveable { mutableStateOf(false) }; var mapDetailsVisible by detailsState
    val rotationState = rememberSaveable { mutableStateOf(0f) }; var mapRotationDegrees by rotationState
    // The map style choice lives in a private shared-preferences file.
    val preferences = remember(context.applicationContext) {
        context.applicationContext.getSharedPreferences("traffic-map", Context.MODE_PRIVATE)
    }
    // Reads "dispatch-outdoors" once, defaulting to true. It is remembered without a key, so a
    // value written elsewhere is only picked up after this composable leaves the composition and
    // comes back.
    val outdoorsState = remember {
        mutableStateOf(preferences.getBoolean("dispatch-outdoors", true))
    }
    val outdoorsMap by outdoorsState
    // Any rotation above zero counts as the tilted 3D view, and 0 means flat.
    val rotatedView = mapRotationDegrees > 0f
    val fullscreenState = remember { mutableStateOf(false) }; var fullscreenMapVisible by fullscreenState
    // The vector map shows only while the details flag is on and the fullscreen flag is off. The
    // native map's unavailability callback sets the fullscreen flag, which makes this false and
    // drops back to the street map.
    val edgeToEdgeMap = mapDetailsVisible && !fullscreenMapVisible
    // The trail is stored together with the id of its unit, so a trail loaded for one unit is
    // never drawn for another.
    var unitTrail by remember { mutableStateOf<Pair<String, List<FleetPoint>>?>(null) }
    var trailLoading by remember { mutableStateOf(false) }
    var trailError by remember { mutableStateOf<String?>(null) }
    var distanceUnitId by remember { mutableStateOf<String?>(null) }
    var distanceTarget by remember { mutableStateOf<GeoPoint?>(null) }
    // The draft for the job card. It is replaced with a fresh DispatchJobDraft whenever the card
    // opens, closes or sends a job.
    var pendingDispatchAction by remember { mutableStateOf(DispatchJobDraft()) }
    var onboardCollapsed by remember { mutableStateOf(true) }
    var tileSelectionMode by remember { mutableStateOf(false) }
    var dispatchStatus by remember { mutableStateOf<String?>(null) }
    val noticeState = remember { mutableStateOf<String?>(null) }; var mapNotice by noticeState
    // Measuring on the street map (the map menu's measure entries, MapModeSwitch): taps add points
    // to the overlay, whose distance or area shows as the map's notice.
    val measureMode = remember { mutableStateOf<MeasureType?>(null) }
    val measureView = remember { mutableStateOf<android.view.View?>(null) }
    // The place picked in the map's place search (PlaceSearch): the map centres on it.
    var placeTarget by remember { mutableStateOf<GeoPoint?>(null) }
    // The overlay gets the accent colour as ARGB plus white, and reports its text back. An empty
    // text clears the notice. Because it is remembered without a key, it keeps the accent colour
    // from the first composition.
    val measure = remember { MeasureOverlay(colors.accent.toArgb(), android.graphics.Color.WHITE) { mapNotice = it.ifEmpty { null } } }
    // The selection is looked up among all units, but the dispatch unit only among mapped units,
    // so a unit that loses its location also loses its job card.
    val unit = units.find { it.deviceId == selectedUnitId }
    val distanceUnit = mappedUnits.find { it.deviceId == distanceUnitId }
    // The job's contact and device come from the session's contacts. Both are null when
    // resolveRecipient finds nothing, and sending then does nothing.
    val dispatchRecipient = distanceUnit?.let { it.resolveRecipient(SessionStore.state.contacts) }
    val dispatchContact = dispatchRecipient?.peer
    val dispatchIdentity = dispatchRecipient?.deviceId
    val mappedUnitIds = mappedUnits.map { it.deviceId }
    // Reruns when the focus id or the set of mapped unit ids changes.
    LaunchedEffect(recordingState, mappedUnitIds) {
        if (loaded && mappedUnits.isEmpty()) onRequestLocation()
        // A focused unit is selected only if it is on the map, and then onRequestLocation is
        // called. A focus on an unmapped unit waits for the next change of ids.
        if (recordingState != null && mappedUnits.any { it.deviceId == recordingState }) {
            selectedUnitId = recordingState
            onRequestLocation()
        }
        // When the unit picked for dispatch loses its position, the whole draft is dropped, the
        // same way the card's close action drops it.
        if (distanceUnitId != null && mappedUnits.none { it.deviceId == distanceUnitId }) {
            distanceUnitId = null
            distanceTarget = null
            pendingDispatchAction = DispatchJobDraft()
            onboardCollapsed = true
            dispatchStatus = null
        }
        // With nothing selected, bumping the token asks the map to fit the fleet after each change
        // in mapped units, as the "Fit the whole fleet" entry does.
        if (selectedUnitId == null) focusRefreshToken++
    }
    // Switching units drops a trail that belongs to a different unit and clears any trail error.
    // Selecting the same unit again keeps its trail.
    LaunchedEffect(selectedUnitId) {
        if (unitTrail?.first != selectedUnitId) unitTrail = null
        trailError = null
    }
    Box(modifier = modifier.background(colors.background)) {
        // The map is in route mode while a unit is picked for dispatch, and taps on it then set
        // distanceTarget.
        DashboardScreen.DispatchMap(
            mappedUnits,
            selectedUnitId,
            unitTrail?.second ?: emptyList(),
            distanceTarget,
            distanceUnit != null,
            outdoorsMap,
            rotatedView,
            mapRotationDegrees.toDouble(),
            edgeToEdgeMap,
            focusRefreshToken,
            { selectedUnitId = it },
            { point ->
                distanceTarget = point
                // Picking a new destination clears an earlier send error and collapses the form.
                dispatchStatus = null
                onboardCollapsed = true
            },
            { mapNotice = null },
            { message ->
                if (mapDetailsVisible) fullscreenMapVisible = true
                // The fullscreen flag is set only when the vector map was chosen. Setting it
                // switches to the street fallback, and the reason becomes the notice.
                mapNotice = message
            },
            { mapNotice = it },
            Modifier.fillMaxSize(),
            measure,
            placeTarget,
        )
        // The 3D view angle only applies while the vector map is shown.
        val tiltedVectorMap = edgeToEdgeMap && rotatedView
        // The legend follows the active map, and only the street map adds the OpenStreetMap
        // credit.
        MapLayerMenu(
            if (edgeToEdgeMap) vectorMapLegend else streetMapLegend,
            items = listOf(
                MapMenuSetting(
                    "MapLibre vector map",
                    "OpenFreeMap with open 3D layers",
                    edgeToEdgeMap,
                    true,
                    {
                        mapDetailsVisible = true
                        fullscreenMapVisible = false
                        mapNotice = null
                    },
                ),
                MapMenuSetting(
                    "Street fallback",
                    "Lower-storage OpenStreetMap view",
                    !edgeToEdgeMap,
                    onClick = {
                        mapDetailsVisible = false
                        mapRotationDegrees = 0f
                        mapNotice = null
                    },
                ),
                MapMenuSetting(
                    "Outdoors map",
                    selected = outdoorsMap,
                    // On the street map the outdoors or light style also opens the vector map (updateMapLoading).
                    onClick = { OutdoorsToggleAction(preferences, edgeToEdgeMap, outdoorsState, fullscreenState, rotationState, detailsState, noticeState, 0)() },
                ),
                MapMenuSetting(
                    "Light map",
                    selected = !outdoorsMap,
                    onClick = { OutdoorsToggleAction(preferences, edgeToEdgeMap, outdoorsState, fullscreenState, rotationState, detailsState, noticeState, 1)() },
                ),
                MapMenuSetting(
                    "3D buildings",
                    if (tiltedVectorMap) "${mapRotationDegrees.roundToInt()}\u00b0 view angle" else "Flat north-up view",
                    tiltedVectorMap,
                    true,
                    // ToggleSliderAction: from the street view it opens the vector map
                    // tilted 20° ("Loading 3D map…"); a tilted vector map goes flat, a flat one to 20°.
                    ToggleSliderAction(edgeToEdgeMap, rotatedView, fullscreenState, rotationState, detailsState, noticeState) as () -> Unit,
                ),
                MapMenuSetting("Fit the whole fleet", onClick = { focusRefreshToken++ }),
                MapMenuSetting("Measure distance", selected = measureMode.value == MeasureType.DISTANCE,
                    onClick = DistanceMeasureAction(measureView, measure, measureMode, null)),
                MapMenuSetting("Measure area", selected = measureMode.value == MeasureType.AREA,
                    onClick = AreaMeasureAction(measureView, measure, measureMode, null)),
                MapMenuSetting("Stop measuring", enabled = measureMode.value != null,
                    onClick = MapModeSwitch(measureView, measure, null, measureMode)),
            ),
            attribution = if (edgeToEdgeMap) null else "\u00a9 OpenStreetMap contributors",
            modifier = Modifier.align(Alignment.BottomStart).navigationBarsPadding()
                .padding(start = 12.dp, bottom = 104.dp),
        )
        // A picked place recentres the map through placeTarget, and its name shows as the notice.
        PlaceSearch({ place -> placeTarget = GeoPoint(place.lat, place.lon); mapNotice = place.name },
            Modifier.align(Alignment.TopStart).padding(start = 12.dp, top = 130.dp))
        // The top tile receives the count of CURRENT units, the fleet size, locationEnabled,
        // whether the vector map shows, the rotation and the trail length. It also gets handlers
        // to switch maps, set the rotation, refit the fleet and clear the trail.
        showVideoTile(
            units.count { it.availability() == AvailabilityStatus.CURRENT },
            units.size,
            locationEnabled,
            edgeToEdgeMap,
            mapRotationDegrees,
            unitTrail?.second?.size,
            onRecordStart,
            {
                // Flips between the vector and street maps. Leaving the vector map also flattens
                // the view.
                mapDetailsVisible = !edgeToEdgeMap
                fullscreenMapVisible = false
                if (edgeToEdgeMap) mapRotationDegrees = 0f
                mapNotice = null
            },
            { mapRotationDegrees = it },
            { focusRefreshToken++ },
            { unitTrail = null },
            Modifier.align(Alignment.TopCenter).padding(8.dp),
        )
        // Only one notice shows at a time. A later message replaces the earlier one, and the
        // tile-ready callback clears it.
        mapNotice?.let { notice ->
            Surface(
                modifier = Modifier.align(Alignment.TopCenter).padding(start = 12.dp, top = 66.dp, end = 12.dp),
                shape = RoundedCornerShape(10.dp),
                color = colors.surface.copy(alpha = 0.96f),
                border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.55f)),
            ) {
                Text(notice, modifier = Modifier.padding(12.dp), color = colors.accent)
            }
        }
        // Once loaded with nothing to map, the card shows the load error if there is one, and
        // otherwise a hint about enabling location.
        if (loaded && mappedUnits.isEmpty()) {
            val title = if (locationError != null) "Fleet location unavailable" else "No units reporting"
            val body =
                locationError ?: "Units appear after Device Manager location is enabled and a handset reports a fix."
            InfoCard(Icons.Default.Map, title, body, Modifier.align(Alignment.Center))
        }
        if (!loaded) {
            CircularProgressIndicator(Modifier.size(28.dp).align(Alignment.Center), color = colors.accent)
        }
        // The dispatch card takes precedence over the unit card, and the unit card over the list.
        // The list appears only when there are units.
        if (distanceUnit != null) {
            DashboardScreen.DistanceCard(
                distanceUnit,
                dispatchContact,
                distanceTarget,
                pendingDispatchAction,
                !onboardCollapsed,
                tileSelectionMode,
                dispatchStatus,
                { pendingDispatchAction = it },
                { onboardCollapsed = true },
                { onboardCollapsed = false },
                {
                    // Closing the card forgets the unit, the destination and the draft.
                    distanceUnitId = null
                    distanceTarget = null
                    pendingDispatchAction = DispatchJobDraft()
                    onboardCollapsed = true
                    dispatchStatus = null
                },
                {
                    // Clearing the destination keeps the unit and the draft and only collapses the
                    // form.
                    distanceTarget = null
                    dispatchStatus = null
                    onboardCollapsed = true
                },
                {
                    // Sending needs a contact, a device and a destination, and the tap does
                    // nothing if any is missing. The destination is read into a local first, so
                    // the coroutine uses the value from the moment of the tap.
                    val target = distanceTarget
                    if (dispatchContact != null && dispatchIdentity != null && target != null) {
                        // The card shows as saving while the job is sent; a refused job keeps the
                        // card open with the error.
                        tileSelectionMode = true
                        dispatchStatus = null
                        scope.launch {
                            // sendDispatchJob's result is stored as dispatchStatus, and the card
                            // shows it. Null counts as success.
                            dispatchStatus = AppHub.sendDispatchJob(distanceUnit, dispatchContact, target, pendingDispatchAction)
                            tileSelectionMode = false
                            if (dispatchStatus != null) return@launch
                            // On success the caller's onToggleLocationEnabled runs, then the draft
                            // resets and the card closes. The unit selection stays as it was.
                            onToggleLocationEnabled()
                            pendingDispatchAction = DispatchJobDraft()
                            distanceUnitId = null
                            onboardCollapsed = true
                        }
                    }
                },
                Modifier.align(Alignment.BottomCenter).padding(8.dp),
            )
        } else if (unit != null) {
            // The trail is used only if it belongs to this unit; otherwise the card gets an empty
            // list.
            val trailPoints = unitTrail?.takeIf { it.first == unit.deviceId }?.second ?: emptyList()
            val responder = unit.username?.let { userId ->
                SessionStore.state.contacts.firstOrNull { it.username == userId }
            }
            // Dispatch from the unit card follows the session org's navigation setting.
            val navigationEnabled = SessionStore.currentOrg()?.settings?.navigation?.enabled == true
            DashboardScreen.UnitList(
                unit,
                trailPoints,
                trailLoading,
                trailError,
                responder,
                navigationEnabled,
                { selectedUnitId = null },
                { contact -> AppHub.resolveConvoTarget("d:" + contact.id)?.let { AppHub.selectThread(it) } },
                {
                    // The same action hides a trail that is showing or loads one. While loading,
                    // trailLoading is true, and a failure keeps its message for the card.
                    if (trailPoints.isNotEmpty()) unitTrail = null else scope.launch {
                        trailLoading = true
                        trailError = null
                        runCatching { loadUnitTrail(unit) }
                            .onSuccess { unitTrail = unit.deviceId to it }
                            .onFailure { trailError = it.message }
                        trailLoading = false
                    }
                },
                {
                    // Starting a dispatch opens the job card for this unit with no destination yet
                    // and a fresh draft.
                    distanceUnitId = unit.deviceId
                    distanceTarget = null
                    pendingDispatchAction = DispatchJobDraft()
                    onboardCollapsed = true
                    dispatchStatus = null
                },
                { openUnitLocation(context, unit) },
                Modifier.align(Alignment.BottomCenter).padding(8.dp),
            )
        } else if (units.isNotEmpty()) {
            // MultiAction (kind 0) draws the list.
            MultiAction(
                units,
                selectedUnitId,
                { it: String? -> selectedUnitId = it },
                Modifier.align(Alignment.BottomCenter), 0, 0
            ).invoke(currentComposer, 0)
        }
    }
}

/**
 * Dashboard UI blocks: the channel panel with its push-to-talk pad and the
 * contact card row. Purely presentational; callers pass in the data and the
 * click handlers.
 */
@Composable
fun ChannelPanel(
    activeChannel: Channel?,
    onTalkDown: () -> Unit,
    onTalkUp: () -> Unit
) {
    val colors = AppTheme.colors
    val compact = AppTheme.compact
    val target = activeChannel?.let { ChannelTarget(it) }
    val activeStreamId = activeChannel?.let { AppHub.activeStreamNames["c:${it.id}"] }
    // With no channel the state is OFFLINE. Otherwise resolveTalkState combines several inputs:
    // the voice engine's state (IDLE when it has none), the channel's active stream name, a key
    // flag that is true when the target is not available or AppHub allows talking to it, and the
    // hub's connection gate.
    val talkState = if (target == null) {
        TalkStatus.OFFLINE
    } else {
        TalkStatusUtils.resolveTalkState(
            talk = AppHub.pttActiveState.value ?: tt.push.app.voice.VoiceEngine.TalkState.IDLE,
            s = activeStreamId,
            hasKey = !target.isAvailable() || AppHub.canTalkTo(target),
            connected = AppHub.isTalkAllowed(),
            voiceEnabled = true,
            available = false
        )
    }
    val statusText = when {
        activeChannel == null -> "Choose a channel"
        else -> TalkStatusUtils.talkStatusText(talkState, activeStreamId)
    }
    // Only IDLE lets a press start talking. Every other state, including RECEIVING and BUSY, dims
    // the button's border.
    val canTalkNow = talkState == TalkStatus.IDLE
    // These holders let the gesture handler, which restarts only when the channel id changes, read
    // the current target, permission and status.
    val currentTarget = rememberUpdatedState(target)
    val canTalk = rememberUpdatedState(canTalkNow)
    val statusForActions = rememberUpdatedState(statusText)
    // One attempt slot per panel. Leaving the composition ends any attempt still open, so a held
    // transmission does not outlive the panel.
    val attempt = remember { TalkAttemptSlot() }
    DisposableEffect(attempt) {
        onDispose { attempt.end() }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 70.dp else 84.dp)
            .background(colors.surface)
            .border(0.5.dp, colors.border)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tap anywhere on the left area calls onTalkDown. The overflow button, shown only when a
        // channel is selected, calls onTalkUp.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(RoundedCornerShape(13.dp))
                .clickable(onClick = onTalkDown)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Round status badge: the accent brush when no key is available, else a faint state tint.
            Box(
                modifier = Modifier
                    .size(if (compact) 34.dp else 42.dp)
                    .then(
                        if (talkState == TalkStatus.NO_KEY) {
                            Modifier.background(colors.accentBrush, CircleShape)
                        } else {
                            Modifier.background(
                                when (talkState) {
                                    TalkStatus.RECEIVING -> colors.cyan.copy(alpha = 0.16f)
                                    TalkStatus.BUSY -> colors.red.copy(alpha = 0.14f)
                                    else -> colors.accent.copy(alpha = 0.14f)
                                },
                                CircleShape
                            )
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (talkState == TalkStatus.RECEIVING) ReceivingIcon else RadioIcon,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 18.dp else 22.dp),
                    tint = when (talkState) {
                        TalkStatus.RECEIVING -> colors.cyan
                        TalkStatus.BUSY -> colors.red
                        TalkStatus.NO_KEY -> Color.White
                        else -> colors.accent
                    }
                )
            }
            Spacer(Modifier.width(9.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("PRIMARY RADIO", color = colors.subtext, fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    activeChannel?.name ?: "No channel selected",
                    color = colors.text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = if (compact) AppTheme.typography.labelMedium else AppTheme.typography.titleSmall
                )
                // Compact mode hides the status line. The line's colour follows the same state
                // cases as the badge tint.
                if (!compact) {
                    Text(
                        statusText,
                        color = when (talkState) {
                            TalkStatus.RECEIVING -> colors.cyan
                            TalkStatus.BUSY -> colors.red
                            TalkStatus.NO_KEY -> colors.accent
                            else -> colors.muted
                        },
                        maxLines = 1,
                        style = AppTheme.typography.labelSmall
                    )
                }
            }
            if (activeChannel != null) {
                IconButton(
                    onClick = onTalkUp,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Default.MoreVert, contentDescription = null, tint = colors.subtext)
                }
            }
        }
        Spacer(Modifier.width(7.dp))
        val pttShape = RoundedCornerShape(16.dp)
        // The button fill by state: cyan while receiving, red while busy, a flat border colour
        // when offline or without voice, and the accent brush otherwise.
        val buttonBrush = when (talkState) {
            TalkStatus.RECEIVING -> Brush.verticalGradient(listOf(colors.cyan, colors.cyan.copy(alpha = 0.75f)))
            TalkStatus.BUSY -> Brush.verticalGradient(listOf(colors.red, colors.red.copy(alpha = 0.72f)))
            TalkStatus.OFFLINE, TalkStatus.NO_VOICE -> Brush.verticalGradient(listOf(colors.border2, colors.border2))
            else -> colors.accentBrush
        }
        Row(
            modifier = Modifier
                .width(if (compact) 112.dp else 136.dp)
                .fillMaxHeight()
                .background(buttonBrush, pttShape)
                .border(1.dp, Color.White.copy(alpha = if (canTalkNow) 0.22f else 0.08f), pttShape)
                .pointerInput(activeChannel?.id) {
                    // Press-and-hold: the attempt begins on touch down and ends when the finger
                    // lifts or the gesture is cancelled, because tryAwaitRelease returns in both
                    // cases and end runs either way.
                    // The press handler (ChannelCheckCoroutine).
                    detectTapGestures(onPress = { ChannelCheckCoroutine(attempt, currentTarget, canTalk, statusForActions)(this, it) })
                }
                .semantics {
                    // Accessibility services read the status text, and their click toggles an
                    // attempt, because press-and-hold gestures are not available to them.
                    contentDescription = statusText
                    onClick {
                        attempt.toggle(currentTarget.value, canTalk.value)
                        true
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                TalkIcon,
                contentDescription = null,
                modifier = Modifier.size(if (compact) 25.dp else 30.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * A contact row: an avatar with a presence dot, the name with an encryption mark when the contact
 * has any device, a status line with up to two tags, a call button and a chevron. Tapping the row
 * calls onOpen, and the call button calls onDispatch instead.
 */
@Composable
fun ContactCard(
    c: Contact,
    tags: List<String>,
    onOpen: () -> Unit,
    onDispatch: () -> Unit
) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            ContactAvatar(c.displayName, c.avatarColor, 42, c.id)
            // Presence dot over the avatar's bottom-end corner.
            Box(
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(12.dp)
                    .background(statusColor(c.status), CircleShape)
                    .border(2.dp, colors.panel, CircleShape)
            )
        }
        Spacer(Modifier.width(11.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = c.displayName, color = colors.text, style = AppTheme.typography.labelLarge)
                if (c.devices.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(
                        EncryptedIcon,
                        contentDescription = "Encrypted device available",
                        modifier = Modifier.size(12.dp),
                        tint = colors.green
                    )
                }
            }
            // "offline" is written as it is, and every other status goes through statusTitle. Tags
            // after the first two are dropped, so tags a, b and c give the status followed by " ·
            // a · b".
            Text(
                text = (if (c.status != "offline") statusTitle(c.status) else "offline") +
                    if (tags.isNotEmpty()) " · " + tags.take(2).joinToString(" · ") else "",
                color = colors.subtext,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.bodySmall
            )
        }
        IconButton(onClick = onDispatch) {
            // The call icon uses the contact's name as its content description.
            Icon(Icons.Default.Call, contentDescription = c.displayName)
        }
        Icon(ChevronIcon, contentDescription = null, tint = colors.subtext)
    }
}

/**
 * A translucent card that hands every value and handler to VideoTileControls in that function's
 * parameter order, together with a local expanded flag and hasProgress.
 */
@Composable
fun showVideoTile(
  index: Int, count: Int, playing: Boolean, muted: Boolean, progress: Float, viewers: Int?,
  onTogglePlay: () -> Unit, onToggleMute: () -> Unit, onSeek: (Float) -> Unit,
  onPrevious: () -> Unit, onNext: () -> Unit, modifier: Modifier,
) {
  val expanded = remember { mutableStateOf(false) }
  // Any progress above zero counts as started. Zero and negative values count as no progress.
  val hasProgress = progress > 0f
  Surface(
    modifier.fillMaxWidth(),
    shape = RoundedCornerShape(14.dp),
    color = appColors().surface.copy(alpha = 0.94f),
    tonalElevation = 8.dp,
  ) {
    VideoTileControls(
      index, viewers, onNext, muted, onToggleMute, onPrevious, playing, onTogglePlay, count,
      expanded, hasProgress, progress, onSeek,
    )
  }
}

/**
 * The header bar: a back button, the title, the backend status and the position and video counts.
 * The counts recompose whenever the fleet list or VideoHub's broadcasts change.
 */
@Composable
fun DashboardSummary(
    fleet: List<FleetUnit>,
    fleetLoaded: Boolean,
    lastFixAtMillis: Long?,
    onBack: () -> Unit,
) {
    val colors = AppTheme.colors
    val isCompact = AppTheme.compact
    // Only CURRENT counts as active. With three of five units current the count reads "3/5", and
    // it reads "…" until the first load.
    val activeUnits = fleet.count { it.availability() == AvailabilityStatus.CURRENT }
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
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = colors.muted,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "DISPATCH",
                color = colors.accent,
                letterSpacing = 1.2.sp,
                style = AppStyles.hubCaption,
            )
            if (!isCompact) {
                // The online line uses AppHub.isTalkAllowed, the same gate ChannelPanel passes as
                // connected.
                val backendOnline = AppHub.isTalkAllowed()
                Text(
                    text = if (backendOnline) "Operations online" else "Reconnecting…",
                    color = if (backendOnline) colors.green else colors.warn,
                    style = AppStyles.statusLine,
                )
            }
        }
        JobStatusRow(
            text = if (!fleetLoaded) "…" else "$activeUnits/${fleet.size}",
            label = "POSITIONS",
            labelColor = colors.positive,
        )
        Spacer(Modifier.width(14.dp))
        JobStatusRow(
            text = VideoHub.activeBroadcasts.size.toString(),
            label = "LIVE VIDEO",
            labelColor = if (VideoHub.activeBroadcasts.isEmpty()) colors.muted else colors.warn,
        )
        // The millis go through an ISO string so that formatFixAge's parsing and age rules apply.
        // The age is hidden in compact mode.
        if (!isCompact && lastFixAtMillis != null) {
            Spacer(Modifier.width(12.dp))
            Text(
                text = formatFixAge(Instant.ofEpochMilli(lastFixAtMillis).toString()),
                color = colors.muted,
                style = AppStyles.hubCaption,
            )
        }
    }
}

/** A count and its label on one line: [text], then [label] in [labelColor]. */
@Composable
fun JobStatusRow(text: String, label: String, labelColor: Color) {
    // The text and a space take the outer textSecondary colour. pushStyle applies labelColor to
    // the label only, and pop ends that span.
    Text(androidx.compose.ui.text.buildAnnotatedString {
        append(text); append(" ")
        pushStyle(androidx.compose.ui.text.SpanStyle(color = labelColor)); append(label); pop()
    }, color = appColors().textSecondary)
}

/**
 * A pill-shaped filter chip. The alert flag swaps the accent colour for the warning colour in both
 * the wash and the text.
 */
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
            color = if (selected) accent else AppTheme.colors.muted,
            style = AppStyles.statusLine,
        )
    }
}

/**
 * Root of the dashboard: it holds the fleet, tab and channel state and renders the header, the tab
 * bar, the chosen panel and the channel bar. The fleet states use plain remember, so only the tab,
 * the focused unit and the selected channel survive recreation.
 */
@Composable
fun DashboardScreen(onBack: () -> Unit, onOpen: (String) -> Unit, dispatcherMode: Boolean, start: NavSection? = null) {
    val colors = AppTheme.colors
    val scope = rememberCoroutineScope()
    // Keying on dispatcherMode resets the tab when the mode flips: dispatchers start on Jobs and
    // everyone else starts on Fleet. The saved tab survives recreation only while the mode stays
    // the same.
    // A [start] tab, the one picked before the dashboard opened, comes first.
    val tab = rememberSaveable(dispatcherMode) {
        mutableStateOf(start ?: if (dispatcherMode) NavSection.Jobs else NavSection.Fleet)
    }
    // Plain MutableState holders rather than delegated vars, because fetchLocations writes through
    // them directly.
    val fleet = remember { mutableStateOf<List<FleetUnit>>(emptyList()) }
    val fleetLoaded = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val fleetError = remember { mutableStateOf<String?>(null) }
    val lastFixAt = remember { mutableStateOf<Long?>(null) }
    val focusedUnitId = rememberSaveable { mutableStateOf<String?>(null) }
    // The Unit key loads the fleet once when this screen enters composition. Later reloads come
    // only from the refresh callback showFleetMap receives.
    LaunchedEffect(Unit) {
        DashboardScreen.fetchLocations(refreshing, fleet, fleetLoaded, fleetError, lastFixAt)
    }
    val user: PublicUser? = AppHub.currentUser
    val userId = user?.id
    // Refreshes people on first composition and whenever the user id changes, including when it
    // becomes null.
    LaunchedEffect(userId) {
        AppHub.refreshPeople()
    }
    // Sorted by kind, then name, then id, so channels with equal kind and name still keep a stable
    // order.
    val channels = AppHub.channelStore.channels.sortedWith(
        compareBy<Channel>({ it.kind }, { it.name }, { it.id }),
    )
    val selectedChannelId = rememberSaveable { mutableStateOf<String?>(null) }
    val channelIds = channels.map { it.id }
    val liveSessions = VideoHub.activeBroadcasts.toList()
    // Keeps the selection pointing at a channel that is still listed.
    LaunchedEffect(channelIds, liveSessions) {
        // Runs on every change to the channel ids or live sessions. A null selection or one whose
        // channel has left the list falls back to a connected channel, the default one, else the first
        // in sort order (DefaultChannelResolver), or to null when the list is empty.
        if (channels.none { it.id == selectedChannelId.value }) {
            DefaultChannelResolver(channels, selectedChannelId, 0)(this)
        }
    }
    // Null when there are no channels. showReceiveScreen and ChannelPanel must handle a missing channel.
    val channel = channels.firstOrNull { it.id == selectedChannelId.value }
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        // The header reads the fleet states, so it updates as soon as a fetch writes them.
        DashboardSummary(fleet.value, fleetLoaded.value, lastFixAt.value, onBack)
        DashboardScreen.TabBar(tab.value, { tab.value = it })
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Only the chosen panel is composed. Switching tabs disposes the previous panel
            // together with its remembered state, so the map's local selection starts over on
            // return.
            when (tab.value) {
                NavSection.Fleet -> showFleetMap(
                    fleet.value,
                    fleetLoaded.value,
                    refreshing.value,
                    fleetError.value,
                    focusedUnitId.value,
                    { focusedUnitId.value = null },
                    { tab.value = NavSection.Jobs },
                    { scope.launch { DashboardScreen.fetchLocations(refreshing, fleet, fleetLoaded, fleetError, lastFixAt) } },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                // Picking a unit in Jobs stores its id before switching to Fleet, so showFleetMap
                // gets the focus on its first composition. showFleetMap clears the focus through its
                // callback.
                NavSection.Jobs -> JobsPanel(
                    fleet.value,
                    dispatcherMode,
                    { unitId ->
                        focusedUnitId.value = unitId
                        tab.value = NavSection.Fleet
                    },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                NavSection.Channels -> ChannelsPanel(
                    channels,
                    selectedChannelId.value,
                    { selectedChannelId.value = it },
                    onOpen,
                    Modifier.fillMaxSize(),
                )
                NavSection.Live -> showReceiveScreen(
                    channel,
                    { tab.value = NavSection.Channels },
                    Modifier.fillMaxSize(),
                )
                NavSection.People -> PeoplePanel(onOpen, Modifier.fillMaxSize())
            }
        }
        // The channel bar stays below every tab. Its left area switches to Live, and its overflow
        // opens the channel by "c:" plus its id.
        ChannelPanel(
            channel,
            { tab.value = NavSection.Live },
            { if (channel != null) onOpen("c:" + channel.id) },
        )
    }
}

/**
 * The Live tab: a header with the broadcast count and a Receive switch, the channel row or a
 * prompt to pick one, then an empty-state card or a swipe hint.
 */
@Composable
fun showReceiveScreen(channel: Channel?, onPickChannel: () -> Unit, modifier: Modifier) {
  Column(modifier.background(appColors().background)) {
    Row(
      Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Column(Modifier.weight(1f)) {
        Text("LIVE FROM THE SCENE", color = appColors().accent, style = AppStyles.titleSmall)
        // The count gets an "s" except for exactly one: 1 gives "1 active broadcast" and 3 gives
        // "3 active broadcasts".
        Text(
          if (VideoHub.activeBroadcasts.isEmpty()) "No active broadcasts"
          else "${VideoHub.activeBroadcasts.size} active broadcast" +
            (if (VideoHub.activeBroadcasts.size == 1) "" else "s"),
          color = appColors().textSecondary,
          style = AppTypography.bodySmall,
        )
      }
      Text("Receive", color = appColors().textSecondary, style = AppTypography.labelMedium)
      Spacer(Modifier.width(8.dp))
      // The switch reads and writes VideoHub directly and keeps no local state.
      Switch(checked = VideoHub.isReceivingVideo, onCheckedChange = VideoHub::watchVideo)
    }
    // Without a channel the user is offered to pick one first.
    if (channel == null) {
      Surface(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        shape = RoundedCornerShape(14.dp),
        color = appColors().surface,
      ) {
        ChannelPickerRow(onPickChannel)
      }
    }
    // The chosen channel's row (TargetRow); a tap on it picks another.
    if (channel != null) TargetRow(ChannelTarget(channel), false, onPickChannel)
    // The empty card's title and text depend on whether receiving is on.
    if (VideoHub.activeBroadcasts.isEmpty()) {
      InfoCard(
        EmptyFeedIcon,
        if (VideoHub.isReceivingVideo) "Waiting for a scene" else "Video receiving is off",
        if (VideoHub.isReceivingVideo)
          "Crews can broadcast independently of the talk floor. Every active scene appears here."
        else "Turn Receive on to ask the server for live video again.",
        Modifier.weight(1f).fillMaxWidth(),
      )
    } else {
      Text(
        "Swipe across feeds. Off-screen feeds release their hardware decoder.",
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = appColors().textMuted,
        style = AppTypography.labelSmall,
      )
    }
  }
}

/**
 * Hosts a feed view built outside Compose. The view is created once, bound again with the current
 * items, tiles, config and colours on each update, and released when it leaves the composition.
 */
@Composable
fun showFeedList(
  items: List<*>, focusedId: String, tiles: List<*>, config: FeedConfig, active: Boolean, initialIndex: Int,
  onPageChanged: (Int) -> Unit, onOpen: (Int) -> Unit, onRefresh: () -> Unit, onLongPress: (Int) -> Unit,
  modifier: Modifier,
) {
  val colors = appColors()
  // The controller is remembered once. Its onEvent, like the refresh and long-press handlers, goes
  // through rememberUpdatedState so the view always calls the latest function.
  val controller = remember { defaultFeedController }
  // The theme colours are turned into ARGB ints for the view on every recomposition, so a theme
  // change reaches the next bind.
  val accentColor = colors.accent.toArgb()
  val primaryColor = colors.textPrimary.toArgb()
  val mutedColor = colors.textMuted.toArgb()
  val dividerColor = colors.divider.toArgb()
  // Plain holders keep view-side state across updates without causing recomposition.
  val attached = remember { booleanArrayOf(false) }
  val lastIndex = remember { intArrayOf(initialIndex) }
  val currentListener = rememberUpdatedState(controller.onEvent)
  val currentOnRefresh = rememberUpdatedState(onRefresh)
  val currentOnLongPress = rememberUpdatedState(onLongPress)
  // The attached flag and the last index travel into each bind as the holders described above, and
  // initialIndex is passed again each time.
  AndroidView(
    factory = { context ->
      buildFeedView(context, controller, currentListener, currentOnRefresh, currentOnLongPress, colors)
    },
    modifier = modifier.feedLayout(),
    onRelease = { view -> releaseFeedView(view) },
    update = { view ->
      bindFeedView(
        view, controller, tiles, items, config, active, attached, lastIndex, initialIndex, colors,
        focusedId, dividerColor, accentColor, primaryColor, mutedColor, onPageChanged, onOpen,
      )
    },
  )
}
