/*
 * Shows the channels the user monitors as a list of cards, each with replay, mute, stop-monitoring
 * and volume controls, a status line and a push-to-talk area. MonitorScreen takes the monitored
 * channels from Session.store, sorts them, caps the visible set and reports that set to Session
 * whenever it changes. ChannelMonitorItem keeps per-card state remembered under channel.id: a
 * holding flag, a TalkAttemptSlot, the latest target and the start and stop lambdas. The touch
 * handler, the accessibility actions and two dispose effects all share that state, so leaving a
 * card ends whatever talk the card began.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.AppTypography
import app.theme.ThemeLocals
import app.push.events.ChannelTarget
import app.push.events.MonitorStatus
import app.push.events.MonitorTiles
import tt.push.app.R
import push.app.core.Channel
import tt.push.app.voice.VoiceEngine
import app.dispatch2.Session
import app.channel.TalkAttemptSlot

/**
 * Cap on visible cards; with 11 monitored channels, 8 are shown and 3 are counted as hidden.
 */
private const val MONITOR_DISPLAY_LIMIT = 8

@Composable
fun MonitorScreen(onBack: () -> Unit) {
    // The list is rebuilt on every composition; ties on the lowercase name fall back to id, so the
    // order stays stable for names that differ only in case.
    val monitored = Session.store.channels
        .filter { it.isMonitored }
        .sortedWith(compareBy<Channel>({ it.name.lowercase() }, { it.id }))

    // Show at most MONITOR_DISPLAY_LIMIT channels and count the rest as hidden
    val tiles = if (monitored.size <= MONITOR_DISPLAY_LIMIT) {
        MonitorTiles(monitored, 0)
    } else {
        // With 11 monitored channels this keeps the first 8 in sorted order and records 11 - 8 = 3
        // hidden.
        MonitorTiles(monitored.take(MONITOR_DISPLAY_LIMIT), monitored.size - MONITOR_DISPLAY_LIMIT)
    }
    val visible = tiles.channels

    // The key for the effect below; ids "a" and "b" give "a,b", so Session is told again only when
    // the visible set or its order changes.
    val announce = visible.joinToString(",") { it.id }

    LaunchedEffect(announce) {
        // Only the capped list is passed, so hidden channels are not reported as monitored here.
        Session.monitorChannels(tiles.channels)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                stringResource(R.string.monitor_title),
                color = ThemeLocals.colors.textPrimary,
                style = AppTypography.titleLarge,
            )
        }

        // The empty state is shown when no channel is marked as monitored.
        if (visible.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.monitor_empty_title),
                    color = ThemeLocals.colors.textPrimary,
                    style = AppTypography.titleMedium,
                )
                Text(
                    stringResource(R.string.monitor_empty_body),
                    modifier = Modifier.padding(top = 8.dp),
                    color = ThemeLocals.colors.textSecondary,
                    style = AppTypography.bodyMedium,
                )
            }
        } else {
            // weight(1f) lets the list take the remaining height, which leaves room below it for
            // the hidden-count label.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each row index is drawn by ListItemLambda over the visible list; the cast fits
                // it to the item-content type that items expects.
                items(visible.size, itemContent = ListItemLambda(visible, 1) as @Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
            }
            val hidden = tiles.hiddenCount
            if (hidden > 0) {
                // Exactly one hidden channel selects the singular resource; both resources get the
                // hidden count and the cap, so 3 hidden gives monitor_hidden_many with 3 and 8.
                val hiddenLabel = stringResource(
                    if (hidden == 1) R.string.monitor_hidden_one else R.string.monitor_hidden_many,
                    hidden,
                    MONITOR_DISPLAY_LIMIT,
                )
                Text(
                    hiddenLabel,
                    modifier = Modifier.padding(12.dp),
                    color = ThemeLocals.colors.textSecondary,
                    style = AppTypography.bodySmall,
                )
            }
        }
    }
}

/**
 * Draws one monitored channel as a card: a header row with replay, mute and close buttons, a
 * status line, a volume slider and a hold-to-talk area. The state remembered under channel.id
 * survives recompositions of the same channel. The talk lambdas and the target are kept in state
 * holders because the pointer handler and the semantics are built once and must read current
 * values. The card counts as transmitting only while the engine reports TRANSMITTING and this card
 * is held or its slot holds an attempt.
 */
@Composable
fun ChannelMonitorItem(channel: Channel) {
    val target = remember(channel.id) { ChannelTarget(channel) }
    // A non-null entry means someone is speaking on this channel; the status line below uses it.
    val speaker = Session.speakers[target.key]
    val isHolding = remember(channel.id) { mutableStateOf(false) }
    val talkSlot = remember(channel.id) { TalkAttemptSlot() }
    // Only this card is transmitting while it is held down and the engine is sending
    val transmitting = Session.talkState.value == VoiceEngine.TalkState.TRANSMITTING &&
        (isHolding.value || talkSlot.attempt != null)
    // Reassigned on every composition, so the startTalk lambda and the press handler, both created
    // once, always use the current target.
    val latestTarget = remember(channel.id) { mutableStateOf(target) }.apply { value = target }
    // What the talk area's accessibility actions start and stop (PushToTalkSemantics); leaving the
    // card stops what they started (TalkAttemptDisposer).
    val startTalk = remember(channel.id) { mutableStateOf<() -> tt.push.app.voice.TalkAttempt?>({ null }) }
        .apply { value = { app.dispatch2.AppHub.startTalk(latestTarget.value) } }
    // Starts out holding a reference to AppHub.stopTalkAttempt and is shared with the semantics
    // and the disposer.
    val stopTalk = remember(channel.id) { mutableStateOf<(tt.push.app.voice.TalkAttempt) -> Unit>(app.dispatch2.AppHub::stopTalkAttempt) }
    DisposableEffect(talkSlot) { TalkAttemptDisposer(talkSlot, stopTalk, 1) }

    // If the card leaves composition while it is still held down, the slot is released so the talk
    // does not stay open.
    DisposableEffect(talkSlot) {
        onDispose {
            if (isHolding.value) {
                talkSlot.release()
            }
        }
    }

    // The card border is 2dp in the accent color while this card transmits and 1dp in the outline
    // color otherwise.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ThemeLocals.colors.card)
            .border(
                if (transmitting) 2.dp else 1.dp,
                if (transmitting) ThemeLocals.colors.accent else ThemeLocals.colors.outline,
                RoundedCornerShape(16.dp),
            )
            .padding(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                channel.name,
                modifier = Modifier.weight(1f),
                color = ThemeLocals.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.titleSmall,
            )
            val messages = Session.messages[target.key]
            val myId = Session.currentUser()?.id
            // Latest voice message sent by someone else, offered for replay
            val lastVoice = messages?.lastOrNull {
                // Only voice messages that carry a mediaId and come from another sender qualify;
                // the last one in the list wins.
                it.kind == "voice" && it.mediaId != null && it.senderId != myId
            }
            // Disabled when no such message exists, so the click never has to handle a null
            // message.
            IconButton(
                onClick = { lastVoice?.let { Session.playVoice(it) } },
                modifier = Modifier.size(34.dp),
                enabled = lastVoice != null,
            ) {
                Icon(Icons.Filled.Replay, contentDescription = null)
            }
            IconButton(
                onClick = { Session.toggleMute(channel) },
                modifier = Modifier.size(34.dp),
            ) {
                Icon(
                    if (channel.isMuted) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp,
                    contentDescription = null,
                )
            }
            IconButton(
                onClick = { Session.stopMonitoring(target) },
                modifier = Modifier.size(34.dp),
            ) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }

        val connected = Session.isConnected()
        // The branches are checked in order: offline beats everything, and your own transmission
        // beats another speaker. Connected, transmitting and a non-null speaker therefore give
        // Self.
        val status: MonitorStatus = when {
            !connected -> MonitorStatus.Offline
            transmitting -> MonitorStatus.Self
            speaker != null -> MonitorStatus.Speaking(speaker)
            else -> MonitorStatus.Quiet
        }
        // Speaking shows the speaker value's name instead of a fixed string.
        val statusText = when (status) {
            MonitorStatus.Offline -> stringResource(R.string.monitor_status_offline)
            MonitorStatus.Quiet -> stringResource(R.string.monitor_status_quiet)
            MonitorStatus.Self -> stringResource(R.string.monitor_status_you)
            is MonitorStatus.Speaking -> status.name
        }
        // Your own transmission and another speaker are both highlighted in the accent color;
        // offline and quiet use the secondary text color.
        val statusColor = when {
            status is MonitorStatus.Speaking -> ThemeLocals.colors.accent
            status == MonitorStatus.Self -> ThemeLocals.colors.accent
            else -> ThemeLocals.colors.textSecondary
        }
        Text(
            statusText,
            color = statusColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.bodySmall,
        )

        // Resolved here because stringResource is composable and cannot be called inside the
        // semantics block.
        val volumeDesc = stringResource(R.string.monitor_volume, channel.name)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.AutoMirrored.Filled.VolumeUp,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = ThemeLocals.colors.textSecondary,
            )
            // A channel with no stored volume shows full level; 1f is the top of the slider's
            // default 0..1 range.
            val volume = Session.volumes[target.key] ?: 1f
            // Each drag step writes straight to Session, and the slider is disabled while the
            // channel is muted.
            Slider(
                value = volume,
                onValueChange = { Session.setVolume(target.key, it) },
                modifier = Modifier
                    .weight(1f)
                    .height(26.dp)
                    .padding(start = 8.dp, end = 10.dp)
                    .semantics { contentDescription = volumeDesc },
                enabled = !channel.isMuted,
                colors = SliderDefaults.colors(
                    thumbColor = ThemeLocals.colors.accent,
                    activeTrackColor = ThemeLocals.colors.accent.copy(alpha = 0.45f),
                    inactiveTrackColor = ThemeLocals.colors.outline,
                ),
            )
        }

        val offline = status == MonitorStatus.Offline
        // The pointer handler below is installed once with the key Unit, so it reads offline
        // through this holder, which is refreshed on every composition.
        val isOffline = remember(channel.id) { mutableStateOf(offline) }.apply { value = offline }
        Box(
            modifier = Modifier
                .height(64.dp)
                .fillMaxWidth()
                .padding(top = 4.dp)
                .background(
                    when {
                        // Offline gives a transparent background, transmitting a stronger accent
                        // tint (0.2) and idle a faint accent tint (0.06).
                        offline -> Color.Transparent
                        transmitting -> ThemeLocals.colors.accent.copy(alpha = 0.2f)
                        else -> ThemeLocals.colors.accent.copy(alpha = 0.06f)
                    },
                    RoundedCornerShape(16.dp),
                )
                .border(
                    2.dp,
                    if (offline) {
                        ThemeLocals.colors.outline.copy(alpha = 0.48f)
                    } else {
                        ThemeLocals.colors.accent.copy(alpha = 0.78f)
                    },
                    RoundedCornerShape(16.dp),
                )
                .semantics(properties = app.channel.PushToTalkSemantics(channel.name, !offline, talkSlot, startTalk, stopTalk, 0))
                // Push to talk: transmit while the button is held
                .pointerInput(Unit) {
                    // pointerInput(Unit) never restarts, so the handler gets state holders rather
                    // than plain values to see the current target, offline flag and hold state.
                    detectTapGestures(onPress = touchPressHandler(talkSlot, isOffline, latestTarget, isHolding))
                },
            contentAlignment = Alignment.Center,
        ) {
            // The mic description switches to the transmitting text while this card is sending;
            // otherwise it names the channel to hold for.
            val txDesc = if (transmitting) {
                stringResource(R.string.monitor_transmitting)
            } else {
                stringResource(R.string.monitor_hold_to_talk, channel.name)
            }
            Icon(
                Icons.Filled.Mic,
                contentDescription = txDesc,
                modifier = Modifier.size(24.dp),
                tint = if (offline) ThemeLocals.colors.textMuted else ThemeLocals.colors.accent,
            )
        }
    }
}
