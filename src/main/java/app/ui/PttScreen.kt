/*
 * Builds the push-to-talk panel: a destination bar, the talk button, and a picker dialog for
 * choosing whom to transmit to. TalkPanel shows the target for a saved key and falls back to the
 * active PTT target. It derives the talk status and label from PushStore, and passes press and
 * release to PttButtons. The picker lists channels sorted by name, then contacts that have a
 * presence, sorted by display name. Picking a row stores its key and closes the sheet, while
 * TargetBadge, TargetRow and targetTitle render a target by its kind: channel, person or echo
 * test.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import icons.ChangeDestinationIcon
import store.PushStore
import app.channel.PttButton as TalkSpeakButton
import app.channel.TalkState as TalkStatus
import app.channel.TalkStatusUtils.resolveTalkState as talkStatusOf
import app.channel.TalkStatusUtils.talkStatusText
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.DmTarget
import app.push.events.NoTarget
import push.app.core.Channel
import push.app.core.Contact
import tt.push.app.voice.PttButtons

@Composable
fun TalkPanel(
    modifier: Modifier,
    subtitle: String,
) {
    val colors = appColors()
    val activeTarget = PttButtons.activeTarget()
    // Key of the target picked in the sheet; survives recreation.
    var selectedKey by rememberSaveable { mutableStateOf(activeTarget?.key) }
    var showSheet by remember { mutableStateOf(false) }
    // If PushStore no longer resolves the saved key, this yields null and the panel falls back to
    // the active target.
    val displayedTarget = selectedKey?.let { PushStore.targetForKey(it) } ?: activeTarget
    // Despite its name, this holds channel targets sorted case-insensitively, so "beta" comes
    // before "Gamma"; hasOptions and the sheet both read it.
    val displayName = PushStore.channels.values
        .sortedWith(compareBy<Channel> { it.name.lowercase() })
        .map { ChannelTarget(it) }
    // Only contacts with a non-null presence are offered as people, sorted by lowercased display
    // name.
    val connections = PushStore.contacts.values.asSequence()
        .filter { it.presence != null }
        .sortedWith(compareBy<Contact> { it.user.displayName.lowercase() })
        .map { DmTarget(it.user) }
        .toList()
    // Copies the shown target's key back into the saved key, so after a fallback a recreated
    // screen restores that target rather than the unresolved key.
    LaunchedEffect(displayedTarget?.key) {
        selectedKey = displayedTarget?.key
    }
    val speaker = displayedTarget?.let { PushStore.activeSpeakers[it.key] }
    // With no target, the status is OFFLINE without asking talkStatusOf. Otherwise it combines the
    // global talk state, the target's current speaker, reachability, online state and readiness.
    val status = if (displayedTarget == null) {
        TalkStatus.OFFLINE
    } else {
        talkStatusOf(
            PushStore.talkState.value,
            speaker,
            !displayedTarget.isAvailable || PushStore.canReach(displayedTarget),
            PushStore.isOnline(),
            displayedTarget.isReady,
            false,
        )
    }
    val statusLabel = if (displayedTarget == null) {
        "Choose who to talk to"
    } else {
        talkStatusText(status, speaker)
    }
    // Only IDLE allows a press to start talking; every other status turns the press callback into
    // a no-op.
    val isIdle = status == TalkStatus.IDLE
    // rememberUpdatedState lets the press callback read the newest target, idle flag and label
    // even if the button keeps an older lambda instance.
    val currentTarget by rememberUpdatedState(displayedTarget)
    val currentIdle by rememberUpdatedState(isIdle)
    val currentLabel by rememberUpdatedState(statusLabel)
    Column(
        modifier = modifier.widthIn(max = 560.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When both lists are empty, the bar is not clickable and the icon below takes the
        // disabled tint.
        val hasOptions = displayName.isNotEmpty() || connections.isNotEmpty()
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.surface.copy(alpha = 0.96f))
                    .border(1.dp, colors.outline.copy(alpha = 0.92f), RoundedCornerShape(14.dp))
                    .clickable(enabled = hasOptions) { showSheet = true }
                    .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            displayedTarget?.let { target ->
                TargetBadge(target = target, size = 28f)
            }
            // The gap is needed only when a badge is drawn before the text.
            if (displayedTarget != null) {
                Spacer(Modifier.width(9.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "TRANSMIT TO",
                    color = colors.accent,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.8.sp,
                )
                Text(
                    text = displayedTarget?.let { targetTitle(it) } ?: "Choose a channel or person",
                    color = if (displayedTarget == null) colors.muted else colors.ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Icon(
                imageVector = ChangeDestinationIcon,
                contentDescription = "Change PTT destination",
                modifier = Modifier.size(22.dp),
                tint = if (displayName.isEmpty() && connections.isEmpty()) colors.disabled else colors.muted,
            )
        }
        Spacer(Modifier.height(6.dp))
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center,
        ) {
            TalkSpeakButton(
                status,
                statusLabel,
                {
                    val target = currentTarget
                    // Press requires a target and IDLE, but release below is unconditional and
                    // ignores its argument, so every release reaches PttButtons.release.
                    if (target != null && currentIdle) {
                        PttButtons.press(target, currentLabel)
                    }
                },
                { _ -> PttButtons.release() },
            )
        }
    }
    if (showSheet) {
        // ListActionCallback (kind 0) draws the sheet.
        ListActionCallback(
            ArrayList(displayName),
            connections,
            displayedTarget?.key,
            subtitle,
            { target: ConnectionTarget ->
                selectedKey = target.key
                // Closes after a pick; the new key changes displayedTarget on the next
                // composition, which refreshes the status and label as well.
                showSheet = false
            },
            { showSheet = false },
            0,
        ).invoke(currentComposer, 0)
    }
}

/**
 * Picks the avatar by target kind, and NoTarget gets a fixed name and color. Size is passed
 * through unchanged: 28 in the bar and 34 in rows.
 */
@Composable
fun TargetBadge(
    target: ConnectionTarget,
    size: Float,
) {
    when (target) {
        is ChannelTarget -> ChannelAvatar(target.channel, size)
        is DmTarget -> UserAvatar(target.user.displayName, target.user.avatarColor, size, target.user.id)
        is NoTarget -> UserAvatar("Echo", "#FF7A00", size)
    }
}

@Composable
fun DestinationSheet(
    channels: List<ChannelTarget>,
    people: List<DmTarget>,
    selectedKey: String?,
    subtitle: String,
    onSelect: (ConnectionTarget) -> Unit,
    onClose: () -> Unit,
) {
    val colors = appColors()
    // A dismiss request calls onClose; rows do not close the dialog themselves, which is left to
    // onSelect.
    Dialog(onDismissRequest = onClose) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.surface),
        ) {
            SectionHeader(title = subtitle)
            // Channels are listed before people under one header, and a row is marked selected
            // when its key equals selectedKey.
            channels.forEach { channel ->
                TargetRow(
                    target = channel,
                    selected = channel.key == selectedKey,
                    onClick = { onSelect(channel) },
                )
            }
            people.forEach { person ->
                TargetRow(
                    target = person,
                    selected = person.key == selectedKey,
                    onClick = { onSelect(person) },
                )
            }
        }
    }
}

@Composable
fun TargetRow(
    target: ConnectionTarget,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = appColors()
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TargetBadge(target = target, size = 34f)
        Spacer(Modifier.width(11.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = targetTitle(target),
                color = colors.ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val detail = when (target) {
                is ChannelTarget -> {
                    // A channel missing from PushStore counts as 0 connected; 3 gives "Channel · 3
                    // connected".
                    val connected = PushStore.channels[target.channel.id]?.connectedCount ?: 0
                    if (connected == 1) "Channel \u00b7 1 connected" else "Channel \u00b7 $connected connected"
                }
                is DmTarget -> {
                    // A contact missing from PushStore, or one without presence, is shown as
                    // offline through statusTitle.
                    val presence = PushStore.contacts[target.user.id]?.presence ?: "offline"
                    "Person \u00b7 ${statusTitle(presence)}"
                }
                else -> "Private audio test"
            }
            Text(
                text = detail,
                color = colors.muted,
                fontSize = 10.sp,
            )
        }
        // The check mark is the only selection cue; selected and unselected rows are otherwise
        // laid out the same.
        if (selected) {
            Text(
                text = "\u2713",
                color = colors.accent,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
fun SectionHeader(
    title: String,
) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 3.dp),
        color = appColors().accent,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.7.sp,
    )
}

/**
 * Gives a plain-string title for both the bar and the rows, so a channel named ops becomes "#
 * ops". Anything that is neither a channel nor a person reads as the echo test.
 */
fun targetTitle(target: ConnectionTarget): String =
    when (target) {
        is ChannelTarget -> "# ${target.channel.name}"
        is DmTarget -> target.user.displayName
        else -> "Echo test"
    }
