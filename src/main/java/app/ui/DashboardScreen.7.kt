package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channel.TalkAttemptSlot
import app.channel.TalkStatus
import app.channel.TalkStatusUtils
import app.dispatch2.AppHub
import app.icons.ChevronIcon
import app.icons.EncryptedIcon
import app.icons.RadioIcon
import app.icons.ReceivingIcon
import app.icons.TalkIcon
import app.push.events.ChannelTarget
import push.app.core.Channel
import push.app.core.Contact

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
    // Active streams are looked up by the channel id with a "c:" prefix; with no channel the
    // stream id is null.
    val activeStreamId = activeChannel?.let { AppHub.activeStreamNames["c:${it.id}"] }
    // With no channel there is nothing to resolve, so the panel shows the offline state directly.
    val talkState = if (target == null) {
        TalkStatus.OFFLINE
    } else {
        // A channel that reports itself unavailable is still passed as available here; only an
        // available channel is checked against canTalkTo.
        TalkStatusUtils.resolveTalkState(
            talkState = AppHub.pttActiveState.value,
            activeStreamId = activeStreamId,
            available = !target.isAvailable() || AppHub.canTalkTo(target),
            allowed = AppHub.isTalkAllowed,
            idle = true,
            pinned = false
        )
    }
    // The "Choose a channel" prompt takes priority over the resolved status text whenever no
    // channel is set.
    val statusText = when {
        activeChannel == null -> "Choose a channel"
        else -> TalkStatusUtils.talkStatusText(talkState, activeStreamId)
    }
    // Talking is offered only from IDLE; every other state, including RECEIVING and NO_KEY, dims
    // the pad border and is passed to the attempt as not allowed.
    val canTalkNow = talkState == TalkStatus.IDLE
    // The gesture and semantics lambdas below outlive single recompositions, so they read target,
    // permission and status through these holders to see the latest values rather than those
    // captured when the handler was installed.
    val currentTarget = rememberUpdatedState(target)
    val canTalk = rememberUpdatedState(canTalkNow)
    val statusForActions = rememberUpdatedState(statusText)
    // One attempt slot per panel instance, kept across recompositions so begin and end always act
    // on the same slot.
    val attempt = remember { TalkAttemptSlot() }
    // Releases any talk attempt still open when this panel leaves composition, so a press held
    // while the screen goes away does not leave transmission running.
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
                    style = if (compact) Type.labelMedium else Type.titleSmall
                )
                // In compact mode the status line is dropped to fit the shorter 70 dp row; the
                // status is still exposed as the pad's content description.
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
                        style = Type.labelSmall
                    )
                }
            }
            // The overflow button appears only with a selected channel, so onTalkUp never fires
            // without one.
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
        // OFFLINE and BLOCKED get a flat two-stop gradient of the same color, so the pad reads as
        // inactive; NO_KEY and IDLE fall to the accent brush.
        val buttonBrush = when (talkState) {
            TalkStatus.RECEIVING -> Brush.verticalGradient(listOf(colors.cyan, colors.cyan.copy(alpha = 0.75f)))
            TalkStatus.BUSY -> Brush.verticalGradient(listOf(colors.red, colors.red.copy(alpha = 0.72f)))
            TalkStatus.OFFLINE, TalkStatus.BLOCKED -> Brush.verticalGradient(listOf(colors.border2, colors.border2))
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
                    detectTapGestures(onPress = {
                        attempt.begin(currentTarget.value, canTalk.value, statusForActions.value)
                        tryAwaitRelease()
                        attempt.end()
                    })
                }
                .semantics {
                    contentDescription = statusText
                    // Accessibility services cannot hold a press, so a semantic click toggles the
                    // attempt on and off instead; returning true reports the action as handled.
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
            // Avatar size 42 is passed as a plain number, matching the 42 dp status badge in the
            // channel panel.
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
                Text(text = c.displayName, color = colors.text, style = Type.labelLarge)
                // The encrypted marker shows whenever the contact lists at least one device; an
                // empty list hides it.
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
            // An "offline" status is shown as is without formatting; at most the first two tags
            // are appended, each after a " · " separator, e.g. tags [a, b, c] give "<status> · a ·
            // b".
            Text(
                text = (if (c.status != "offline") formatStatus(c.status) else "offline") +
                    if (tags.isNotEmpty()) " · " + tags.take(2).joinToString(" · ") else "",
                color = colors.subtext,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Type.bodySmall
            )
        }
        IconButton(onClick = onDispatch) {
            // The call button is labelled with the contact's name so each row's button is
            // distinguishable to screen readers.
            Icon(Icons.Default.Call, contentDescription = c.displayName)
        }
        Icon(ChevronIcon, contentDescription = null, tint = colors.subtext)
    }
}
