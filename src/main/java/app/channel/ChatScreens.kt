/*
 * Compose screens for one conversation, built on the shared AppHub state. showTargetScreen reads
 * the target's messages from AppHub.messages by target.key and shows them through MessageList and
 * MessageBubble, with a replay player, talk button and MessageInput below; a channel can show
 * ChannelMembers in place of the messages. Most per-screen state is remembered under the target
 * key, so opening another conversation starts with fresh flags, draft text and speed. PttButton
 * and VoicePlayer report every user action through callbacks or AppHub setters and keep only UI
 * flags themselves, while MessageBubble fills AppHub.transcripts as it decrypts. Small formatters
 * turn millisecond counts into clock strings for the player and the bubbles.
 */
package app.channel

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.push.events.ConnectionTarget
import app.push.events.CryptoUtil
import app.dispatch2.AppHub
import push.app.core.Message
import tt.push.app.voice.VoiceEngine
import app.ui.AppTheme
import app.theme.Dimens
import ui.Avatar
import ui.PanelDivider
import ui.formatTime
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.dispatch2.AppRequestHandlerCoroutine
import app.dispatch2.DispatchMemberUpdate
import app.push.events.ChannelTarget
import kotlinx.coroutines.launch
import push.app.core.Channel
import tt.push.app.ui.talk.ChannelMember

/**
 * A single-line text field between an attach button and a send button. The caller owns the text
 * through value and onValue, and onSend gets no argument, so it must read that state itself.
 */
@Composable
fun MessageInput(
    value: String,
    onValue: (String) -> Unit,
    onSend: () -> Unit,
    onAttach: () -> Unit,
) {
    val colors = AppTheme.colors
    // Because of union, each side is padded by the larger of the keyboard and navigation bar
    // insets. The row sits above the keyboard while it is open and above the navigation bar
    // otherwise, without adding the two together.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.card)
            .windowInsetsPadding(WindowInsets.ime.union(WindowInsets.navigationBars))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onAttach) {
            Icon(Icons.Filled.AttachFile, contentDescription = "Attachment", tint = colors.textSecondary)
        }
        // weight(1f) gives the field all the width left after the two fixed-size icon buttons.
        TextField(
            value = value, onValueChange = onValue,
            modifier = Modifier.weight(1f),
            placeholder = { Text("Message", color = colors.textTertiary) },
            singleLine = true,
        )
        // isNotBlank treats text made only of spaces as empty, so such input cannot be sent. The
        // tint below uses the same test, so the icon greys out exactly when the button is
        // disabled.
        IconButton(onClick = onSend, enabled = value.isNotBlank()) {
            Icon(
                Icons.AutoMirrored.Filled.Send,
                contentDescription = "Send",
                tint = if (value.isBlank()) colors.textTertiary else colors.accent,
            )
        }
    }
}

/**
 * A centred date chip. Only the first ten characters of iso are used, so a full timestamp and a
 * bare date give the same label.
 */
@Composable
fun DateHeader(iso: String) {
    val colors = AppTheme.colors
    Box(Modifier.fillMaxWidth().padding(vertical = 10.dp), contentAlignment = Alignment.Center) {
        // The date part is split on '-'. Anything that does not give exactly three pieces is shown
        // as its raw first ten characters instead of failing.
        val parts = iso.take(10).split('-')
        val label = if (parts.size != 3) {
            iso.take(10)
        } else {
            // Month and day lose their leading zeros and the year keeps its last two digits, so a
            // text of the form YYYY-0M-DD becomes M/DD/YY. A piece made only of zeros is trimmed
            // to nothing.
            parts[1].trimStart('0') + "/" + parts[2].trimStart('0') + "/" + parts[0].takeLast(2)
        }
        Text(
            label,
            modifier = Modifier.background(colors.fieldBackground, CircleShape).padding(horizontal = 12.dp, vertical = 5.dp),
            color = colors.textSecondary,
            style = AppTheme.typography.labelSmall,
        )
    }
}

/**
 * Lists the messages stored in AppHub.messages under target.key. A missing entry and an empty list
 * both show the placeholder and return before LazyColumn is composed, so listState is then
 * attached to no list.
 */
@Composable
fun MessageList(
    target: ConnectionTarget,
    listState: LazyListState,
    onReplay: (Message) -> Unit,
    onDelete: (Message) -> Unit,
    onNavigate: (Double, Double) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    val messages = AppHub.messages[target.key] ?: emptyList()
    if (messages.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Nothing here yet.", color = colors.textTertiary, style = AppTheme.typography.bodyMedium)
        }
        return
    }
    LazyColumn(modifier = modifier.fillMaxSize(), state = listState) {
        // A bubble labels its sender "You" when senderId equals the signed-in user's id. Deletion
        // is wrapped so that the bubble's callback needs no argument.
        items(messages) { message ->
            MessageBubble(
                message = message,
                isSelf = message.senderId == AppHub.currentUser?.id,
                onReplay = MessageActionTrigger(onReplay, message, 0) as () -> Unit,
                onDelete = { onDelete(message) },
                onNavigate = onNavigate,
            )
        }
    }
}

/**
 * Draws a small icon and label for the kinds in the table. Any other kind, voice included, reaches
 * else -> return and draws nothing. For example, "emergency" shares the Warning icon and danger
 * colour with "alert" but gets an upper-case label.
 */
@Composable
fun AttachmentHeader(message: Message) {
    val colors = AppTheme.colors
    val (icon, label, tint) = when (message.kind) {
        "pod" -> Triple(Icons.Filled.Verified, "Proof", colors.success)
        "alert" -> Triple(Icons.Filled.Warning, "Alert", colors.danger)
        "image" -> Triple(Icons.Filled.Image, "Photo", colors.info)
        "route" -> Triple(Icons.Filled.Route, "Route", colors.accent)
        "contact" -> Triple(Icons.Filled.Person, "Contact", colors.accent)
        "emergency" -> Triple(Icons.Filled.Warning, "EMERGENCY", colors.danger)
        "location" -> Triple(Icons.Filled.LocationOn, "Location", colors.success)
        else -> return
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(12.dp), tint = tint)
        Spacer(Modifier.width(3.dp))
        Text(label, color = tint, style = AppTheme.typography.labelSmall)
    }
}

/**
 * A replay panel for a voice message, followed by the talk-button rows. With a null replay only
 * the talk-button rows appear. The panel has an expanded form with a seek slider and transport
 * buttons, and a collapsed one-line form.
 */
@Composable
fun VoicePlayer(
    playback: TalkState,
    pttCaption: String,
    onPttPress: () -> Unit,
    onPttRelease: (Boolean) -> Unit,
    rate: Float,
    onSpeed: () -> Unit,
    onPrev: () -> Unit,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    audioRouted: Boolean,
    replay: VoiceEngine.ReplayState?,
    onReviseGoTo: (Float) -> Unit,
    revising: Boolean,
) {
    val colors = AppTheme.colors
    // animateContentSize animates the height change when the panel expands, collapses, appears or
    // disappears.
    Column(Modifier.animateContentSize()) {
        PanelDivider()
        if (replay != null) {
            // This state is keyed on the message id, so each newly replayed message opens expanded
            // even if the previous one was collapsed.
            var expanded by remember(replay.messageId) { mutableStateOf(true) }
            if (expanded) {
                // The seek row is skipped for a zero or negative duration, which also keeps the
                // progress division below from dividing by zero.
                if (replay.durationMs > 0) {
                    var dragging by remember { mutableStateOf(false) }
                    var dragValue by remember { mutableStateOf(0f) }
                    // While the thumb is dragged, the slider shows the drag value, so position
                    // updates arriving meanwhile do not pull it back. Otherwise progress is
                    // position over duration; for example, 15000 of 60000 ms gives 0.25.
                    val progress = if (dragging) dragValue else replay.positionMs.toFloat() / replay.durationMs
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.card)
                            .padding(horizontal = Dimens.screenPadding),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            formatDuration(replay.positionMs),
                            color = colors.textSecondary,
                            style = AppTheme.typography.labelMedium,
                        )
                        // coerceIn keeps a position past the duration inside the slider's 0..1
                        // range. onReviseGoTo receives only the final drag fraction, once the drag
                        // ends, and dragging is cleared after that call.
                        Slider(
                            value = progress.coerceIn(0f, 1f),
                            onValueChange = {
                                dragging = true
                                dragValue = it
                            },
                            modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
                            onValueChangeFinished = {
                                onReviseGoTo(dragValue)
                                dragging = false
                            },
                            colors = SliderDefaults.colors(
                                thumbColor = colors.accent,
                                activeTrackColor = colors.accent,
                                inactiveTrackColor = colors.fieldBackground,
                            ),
                        )
                        Text(
                            formatDuration(replay.durationMs),
                            color = colors.textSecondary,
                            style = AppTheme.typography.labelMedium,
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.card)
                        .padding(start = Dimens.screenPadding, top = 2.dp, end = 4.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(Modifier.weight(1f))
                    // rate is printed as its Float text, so 1f shows as "1.0x" and 1.5f as "1.5x".
                    TextButton(onClick = onSpeed) {
                        Text("${rate}x", color = colors.accent)
                    }
                    IconButton(onClick = onPrev) {
                        Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous message", tint = colors.textPrimary)
                    }
                    // The icon is Pause while audioRouted is true and PlayArrow otherwise. Both
                    // states call the same onPlay, so choosing between pause and resume is left to
                    // the caller.
                    IconButton(onClick = onPlay) {
                        Icon(
                            if (audioRouted) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = null,
                            tint = colors.accent,
                        )
                    }
                    IconButton(onClick = onNext) {
                        Icon(Icons.Filled.SkipNext, contentDescription = "Next message", tint = colors.textPrimary)
                    }
                    IconButton(onClick = { expanded = false }) {
                        Icon(Icons.Filled.ExpandMore, contentDescription = null, tint = colors.textTertiary)
                    }
                }
            } else {
                // The collapsed form is one 48 dp row with play/pause, position over duration and
                // an expand button. It has no slider, so seeking needs the expanded form.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(colors.card)
                        .padding(start = Dimens.screenPadding, end = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onPlay, modifier = Modifier.size(40.dp)) {
                        Icon(
                            if (audioRouted) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = null,
                            tint = colors.accent,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text("Playback", color = colors.textPrimary, style = AppTheme.typography.labelLarge)
                    Spacer(Modifier.width(8.dp))
                    // For example, a position of 75500 ms and a duration of 125000 ms show "1:15 /
                    // 2:05".
                    Text(
                        formatDuration(replay.positionMs) + " / " + formatDuration(replay.durationMs),
                        color = colors.textSecondary,
                        style = AppTheme.typography.labelMedium,
                    )
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = { expanded = true }) {
                        Icon(Icons.Filled.ExpandLess, contentDescription = null, tint = colors.textTertiary)
                    }
                }
            }
        }
        // While revising, the talk button is shown under a toggle that hides it; otherwise only
        // the toggle that shows it is offered. Both toggles write AppHub.pttVisible.
        if (revising) {
            TalkToggle(selected = false, onToggle = { AppHub.setTalkButtonVisible(false) })
            PttButton(playback, pttCaption, onPttPress, onPttRelease)
        } else {
            TalkToggle(selected = true, onToggle = { AppHub.setTalkButtonVisible(true) })
        }
    }
}

/**
 * One full-width clickable row. When selected, it shows an up arrow with a visible label and 10 dp
 * vertical padding. Otherwise it shows only a down arrow with 4 dp padding, whose text exists only
 * as its content description.
 */
@Composable
fun TalkToggle(selected: Boolean, onToggle: () -> Unit) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle)
            .padding(vertical = if (selected) 10.dp else 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (selected) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = if (selected) "Show the talk button" else "Hide the talk button",
            modifier = Modifier.size(20.dp),
            tint = colors.textTertiary,
        )
        if (selected) {
            Spacer(Modifier.width(6.dp))
            Text("Show the talk button", color = colors.textTertiary, style = AppTheme.typography.labelMedium)
        }
    }
}

/**
 * A push-to-talk pad. A press starts talking only while visual is IDLE. Release, cancellation and
 * disposal each end the press through onRelease, whose Boolean is true when the press did not end
 * in a normal release. pressState.active marks an open press, and each path checks and clears it
 * before calling, so only the first path to run calls onRelease for a given press.
 */
@Composable
fun PttButton(visual: TalkState, caption: String, onPress: () -> Unit, onRelease: (Boolean) -> Unit) {
    val colors = AppTheme.colors
    val haptic = LocalHapticFeedback.current
    val pressState = remember { PttPressState() }
    // rememberUpdatedState lets the long-lived pointer coroutine and the dispose handler call the
    // latest callbacks passed in, not those captured at the first composition.
    val currentOnPress by rememberUpdatedState(onPress)
    val currentOnRelease by rememberUpdatedState(onRelease)
    // If the pad leaves composition while held, the press is closed as cancelled, so the caller is
    // not left talking.
    DisposableEffect(pressState) {
        onDispose {
            if (pressState.active) {
                pressState.active = false
                currentOnRelease(true)
            }
        }
    }
    val idle = visual == TalkState.IDLE
    // pointerInput(Unit) below is never restarted, so its gesture block reads idle through this
    // state holder. A plain val captured there would keep its value from the first composition.
    val isIdle by rememberUpdatedState(idle)
    // Colours are chosen by the state's position in TalkState.
    val tint = when (visual.ordinal) {
        0 -> colors.info
        1, 2 -> colors.danger
        3, 4 -> colors.iconInactive
        else -> colors.accent
    }
    // Only ordinals 0 to 7 have a fill; a TalkState with more entries makes this branch throw at
    // composition time.
    val fill = when (visual.ordinal) {
        0 -> colors.info.copy(alpha = 0.1f)
        1, 2 -> colors.danger.copy(alpha = 0.1f)
        3, 4 -> Color.White
        5 -> colors.accent.copy(alpha = 0.2f)
        6 -> colors.accent.copy(alpha = 0.13f)
        7 -> colors.accent.copy(alpha = 0.06f)
        else -> throw NoWhenBranchMatchedException()
    }
    // This is the icon and caption colour. For ordinals 3 and 4 it is textTertiary, while the
    // border uses iconInactive.
    val contentColor = when (visual.ordinal) {
        0 -> colors.info
        1, 2 -> colors.danger
        3, 4 -> colors.textTertiary
        else -> colors.accent
    }
    Box(
        Modifier
            .fillMaxWidth()
            .background(colors.card)
            .padding(horizontal = Dimens.screenPadding, vertical = 9.dp),
    ) {
        // The border is stronger when idle (alpha 0.78) than in every other state (0.48).
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(102.dp)
                .background(fill, RoundedCornerShape(16.dp))
                .border(2.dp, tint.copy(alpha = if (idle) 0.78f else 0.48f), RoundedCornerShape(16.dp))
                .semantics {
                    // The caption serves as the accessibility description, so it changes along
                    // with the talk state.
                    contentDescription = caption
                    // For accessibility services, a click acts as a toggle. When idle, it opens a
                    // press. The next click while a press is open closes it as a normal release.
                    // The click reports itself handled by returning true.
                    onClick {
                        if (idle) {
                            pressState.active = true
                            currentOnPress()
                        } else if (pressState.active) {
                            pressState.active = false
                            currentOnRelease(false)
                        }
                        true
                    }
                }
                .pointerInput(Unit) {
                    detectTapGestures(
                        onPress = {
                            if (isIdle) {
                                // A press that starts while not idle is ignored entirely: no
                                // haptic feedback and no callbacks.
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                pressState.active = true
                                currentOnPress()
                                // tryAwaitRelease suspends until the finger lifts, returning true,
                                // or until the gesture is cancelled, returning false. onRelease
                                // receives the negation, so true means cancelled.
                                val released = tryAwaitRelease()
                                // active may already have been cleared by the accessibility toggle
                                // or by disposal, and then onRelease is not called a second time.
                                if (pressState.active) {
                                    pressState.active = false
                                    currentOnRelease(!released)
                                }
                            }
                        },
                    )
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Mic, contentDescription = null, modifier = Modifier.size(27.dp), tint = contentColor)
            Spacer(Modifier.width(10.dp))
            Text(caption, color = contentColor, style = AppTheme.typography.titleMedium)
        }
    }
}

/**
 * One row per message: avatar, sender and time, then content that depends on the kind. Voice
 * messages get a transcript line and a play button, and only for them is the whole row clickable.
 * Other kinds get their body text and attachment view.
 */
@Composable
fun MessageBubble(
    message: Message,
    isSelf: Boolean,
    onReplay: () -> Unit,
    onDelete: () -> Unit,
    onNavigate: (Double, Double) -> Unit,
) {
    val colors = AppTheme.colors
    // senderLabel feeds both the avatar and the shown name, so the user's own messages show "You"
    // in both places.
    val senderLabel = if (isSelf) "You" else message.senderName
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = message.kind == "voice", onClick = onReplay)
            .padding(horizontal = Dimens.screenPadding, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Senders without a stored colour get the accent colour.
        val avatarColor = AppHub.usersById[message.senderId]?.avatarColor
            ?: "#%02X%02X%02X".format(
                (colors.accent.red * 255).toInt(),
                (colors.accent.green * 255).toInt(),
                (colors.accent.blue * 255).toInt(),
            )
        // The fallback is the accent colour written as #RRGGBB, with each 0..1 channel multiplied
        // by 255 and truncated. For example, red 1.0, green 0.5 and blue 0 give #FF7F00.
        Avatar(senderLabel, avatarColor, 40.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(senderLabel, color = colors.textPrimary, style = AppTheme.typography.titleSmall)
                // The marker follows the name whenever the message has an envelope, the same test
                // used below to treat the transcript as encrypted.
                if (message.envelope != null) {
                    Spacer(Modifier.width(6.dp))
                    Text("\uD83D\uDD12", style = AppTheme.typography.labelSmall)
                }
                Spacer(Modifier.weight(1f))
                // A voice message shows its length on the right through formatCentiseconds, down
                // to tenths of a second.
                if (message.kind == "voice") {
                    Text(
                        formatCentiseconds(message.durationMs),
                        color = colors.textSecondary,
                        style = AppTheme.typography.bodyMedium,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Schedule, contentDescription = null, modifier = Modifier.size(12.dp), tint = colors.textTertiary)
                Spacer(Modifier.width(4.dp))
                Text(formatTime(message.createdAt), color = colors.textTertiary, style = AppTheme.typography.bodySmall)
                // Non-voice messages show their kind badge after the time. AttachmentHeader adds
                // nothing for kinds outside its table.
                if (message.kind != "voice") {
                    Spacer(Modifier.width(8.dp))
                    AttachmentHeader(message)
                }
            }
            if (message.kind == "voice") {
                Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.Top) {
                    Icon(
                        Icons.Filled.Subtitles,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp).padding(top = 2.dp),
                        tint = colors.textTertiary.copy(alpha = 0.7f),
                    )
                    Spacer(Modifier.width(4.dp))
                    // Encrypted transcripts are decrypted once and cached by message id.
                    val cache = AppHub.transcripts
                    val raw = message.transcript
                    // The outcomes are checked in order. No transcript gives null, shown as
                    // "Transcription off". An unencrypted message shows the raw text. An encrypted
                    // one without a transcriptEnvelope gives null. Otherwise the cached plain text
                    // is used, or the text is decrypted now.
                    val transcript = when {
                        raw == null -> null
                        message.envelope == null -> raw
                        else -> {
                            val envelope = message.transcriptEnvelope
                            if (envelope == null) {
                                null
                            } else {
                                // Decryption runs during composition. The chat key resolves to a
                                // target, the vault opens the envelope to a key, and the nonce and
                                // ciphertext are Base64-decoded for AES-GCM and read as UTF-8. A
                                // null at any step or a thrown error yields null and caches
                                // nothing, so the attempt repeats on the next composition.
                                cache[message.id] ?: AppHub.resolveConvoTarget(message.chatKey)?.let { target ->
                                    AppHub.vault.openEnvelope(target, envelope)?.let { key ->
                                        runCatching {
                                            String(
                                                CryptoUtil.decryptAesGcm(key, CryptoUtil.decodeBase64(envelope.nonce), CryptoUtil.decodeBase64(raw)),
                                                Charsets.UTF_8,
                                            )
                                        }.getOrNull()?.also { cache[message.id] = it }
                                    }
                                }
                            }
                        }
                    }
                    // Three lines with an ellipsis cap long transcripts.
                    Text(
                        transcript ?: "Transcription off",
                        color = colors.textTertiary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = AppTheme.typography.bodySmall,
                    )
                }
            } else {
                // Location, contact and route messages show no body text; their attachment views
                // below carry the content.
                if (message.kind != "location" && message.kind != "contact" && message.kind != "route") {
                    val body = AppHub.displayText(message)
                    // displayText may return null, and then no text line is added.
                    if (body != null) {
                        Text(
                            body,
                            modifier = Modifier.padding(top = 2.dp),
                            color = colors.textSecondary,
                            style = AppTheme.typography.bodyMedium,
                        )
                    }
                }
                // A "pod" message shows a photo only when it has a mediaId, while "image" always
                // does. Kinds not listed add nothing here.
                when (message.kind) {
                    "pod" -> if (message.mediaId != null) PhotoAttachment(message)
                    "image" -> PhotoAttachment(message)
                    "route" -> RouteAttachment(message, onNavigate)
                    "contact" -> ContactAttachment(message)
                    "location" -> LocationAttachment(message)
                }
            }
        }
        if (message.kind == "voice") {
            Spacer(Modifier.width(8.dp))
            // This button triggers the same onReplay as tapping anywhere on the row.
            IconButton(onClick = onReplay, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = colors.accent)
            }
        }
    }
}

/**
 * Formats whole seconds as minutes and zero-padded seconds; for example, 75500 ms gives "1:15".
 * The fraction of a second is dropped, and minutes are not rolled into hours, so 3725000 ms gives
 * "62:05".
 */
fun formatDuration(ms: Int): String {
    val seconds = ms / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

/**
 * The input is divided by 100 into tenths, then formatted as minutes, seconds and one tenth digit,
 * with null counted as 0. For example, 65432 gives 654 tenths: 654/600 = 1 minute, 654%600/10 = 5
 * seconds and 654%10 = 4, so "1:05.4".
 */
fun formatCentiseconds(cs: Int?): String {
    val tenths = (cs ?: 0) / 100
    return "%d:%02d.%d".format(tenths / 600, tenths % 600 / 10, tenths % 10)
}

/**
 * The conversation screen of [target], a channel or a direct message: its messages over the
 * input. A channel also lists its members (with their roles, which its owner changes) and can be
 * left. [onBack] closes the screen. A tapped message goes to [onMessage], else replays at the player's speed.
 */
@Composable
fun showTargetScreen(target: ConnectionTarget, onBack: () -> Unit, onMessage: ((Message) -> Unit)? = null) {
    val colors = AppTheme.colors
    val context = androidx.compose.ui.platform.LocalContext.current
    val key = target.key
    // The newest messages are loaded each time the conversation opens; later ones arrive over the socket.
    LaunchedEffect(key) { AppRequestHandlerCoroutine(target, null, 1).invoke(this) }
    // An open channel is listened to: this phone connects to its talk group (once), so its talk is heard here.
    LaunchedEffect(key) { (target as? ChannelTarget)?.channel?.let { if (AppHub.connectedChannels[it.id] != true) AppHub.setChannelConnected(it, true) } }
    // The draft text is held as Any? and read back as a String by MessageInput below. It and the
    // flags after it are remembered under key, so they reset when another conversation opens.
    val text = remember(key) { mutableStateOf<Any?>("") }
    var showMembers by remember(key) { mutableStateOf(false) }
    val leaving = remember(key) { mutableStateOf(false) }
    val attaching = remember(key) { mutableStateOf(false) }
    // The replay speed for this conversation starts at 1x. It is used both for message taps and by
    // the player's speed and navigation controls.
    val speed = remember(key) { mutableStateOf(1f) }
    val menu = remember(key) { mutableStateOf(false) }
    val verifying = remember(key) { mutableStateOf(false) }
    val requesting = remember(key) { mutableStateOf(false) }
    // ChannelActionHandler gets the channel id, or the target key for a direct conversation. It
    // shares requesting and verifying with this screen, which shows the job card and the
    // verification dialog while those are true.
    val actions = remember(key) {
        ChannelActionHandler((target as? ChannelTarget)?.channel?.id ?: key, mutableStateOf(false), mutableStateOf(false),
            requesting, mutableStateOf(false), verifying, mutableStateOf(false))
    }
    val listState = rememberLazyListState()
    val count = AppHub.messages[key]?.size ?: 0
    // The list follows the newest message.
    LaunchedEffect(key, count) { if (count > 0) listState.scrollToItem(count - 1) }
    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back first closes the member list when it is open, and only leaves the screen on the
            // next press.
            TextButton(onClick = { if (showMembers) showMembers = false else onBack() }) { Text("Back") }
            Text(target.title, Modifier.weight(1f), color = colors.textPrimary, style = AppTheme.typography.titleMedium, maxLines = 1)
            if (target is ChannelTarget) {
                TextButton(onClick = { showMembers = !showMembers }) { Text(if (showMembers) "Messages" else "Members") }
                TextButton(onClick = { leaving.value = true }) { Text("Leave") }
                // Mute or unmute the channel (ChannelSettingAction; its icon, ChannelComposables' kind 1).
                val current = AppHub.channelsById.channels.firstOrNull { it.id == target.channel.id } ?: target.channel
                IconButton(onClick = app.ui.ChannelSettingAction(0, current) as () -> Unit) { app.ui.ChannelComposables(current, 1)() }
            }
            // A direct conversation's peer can be called.
            if (target is app.push.events.DmTarget) TextButton(onClick = { AppHub.placeCall(context, target.user) }) { Text("Call") }
            // The floating push-to-talk toggle is offered for every kind of target.
            IconButton(onClick = { toggleFloatingPtt(context, target) }) { Icon(Icons.Filled.Mic, contentDescription = "Toggle floating PTT", tint = colors.textSecondary) }
            // The conversation's menu: ChannelActionHandler's labels whose effect is built (a channel's "Mark as read", a taxi
            // channel's "Request a ride": the Jobs section's job form for it, a person's "Verify encryption"; "Hide/Show talk button").
            Box {
                TextButton(onClick = { menu.value = true }) { Text("\u22EE") }
                androidx.compose.material3.DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                    // The menu closes before actions(label) runs. The label string is the only
                    // thing the handler receives to pick an action, and the talk-button label is
                    // read from AppHub.talkButtonVisible at composition.
                    for (label in (if (target is app.push.events.DmTarget) listOf("Verify encryption") else listOf("Mark as read") +
                        (if ((target as ChannelTarget).channel.p2pTaxi) listOf("Request a ride") else emptyList())) +
                        (if (AppHub.talkButtonVisible.value) "Hide talk button" else "Show talk button")) {
                        androidx.compose.material3.DropdownMenuItem(text = { Text(label) }, onClick = { menu.value = false; actions(label) })
                    }
                }
            }
        }
        PanelDivider()
        // A pending AppHub status text appears under the header in the danger colour, whatever the
        // target.
        AppHub.status.value?.let { Text(it, Modifier.padding(horizontal = Dimens.screenPadding, vertical = 4.dp), color = colors.danger) }
        // The job card stays up while requesting is true; its callback clears the flag to close
        // it.
        if (requesting.value && target is ChannelTarget) app.ui.PostJobCard(target.channel) { requesting.value = false }
        if (showMembers && target is ChannelTarget) {
            // Job posting on or off (ToggleChannelCoroutine, kind 1, with JobPostingNotice's note).
            val posting = AppHub.channelsById.channels.firstOrNull { it.id == target.channel.id }?.p2pDispatch ?: false
            TextButton(onClick = { AppHub.scope.launch(block = app.ui.state.ToggleChannelCoroutine(target.channel.id, !posting, JobPostingNotice(posting), 1)) }) { Text(if (posting) "Turn job posting off" else "Turn job posting on") }
            ChannelMembers(target.channel)
        } else {
            // onMessage?.invoke returns Unit when a handler exists, so the elvis branch runs only
            // without one and replays at the current speed. Delete does nothing here. Map taps
            // wrap latitude and longitude in a RoutePayload for navigation.
            MessageList(target, listState, onReplay = { onMessage?.invoke(it) ?: AppHub.replayMessage(it, speed.value) }, onDelete = {}, onNavigate = { lat, lon -> app.ui.openNavigationRoute(context, push.app.core.RoutePayload(lat, lon)) }, modifier = Modifier.weight(1f))
            // A voice message being replayed: its player (position, pause, seek), polled from the voice engine.
            val replay = androidx.compose.runtime.produceState<Any?>(null, ReplayStateCollector()).value as VoiceEngine.ReplayState?
            // Its speed button cycles 1.0x, 1.5x, 2.0x (ToggleAction, kind 20); previous and next replay the
            // conversation's voice message before or after this one at that speed (MessageNavigator).
            val voice = ArrayList(AppHub.messages[key].orEmpty().filter { it.kind == "voice" })
            // at is rebuilt on every composition from the replayed message's index in voice. It is
            // -1 when nothing is replaying or the replayed message is not among this
            // conversation's voice messages. The same state is handed to both MessageNavigator
            // instances.
            val at = mutableStateOf(voice.indexOfFirst { it.id == replay?.messageId })
            // Under it the talk button, shown while AppHub.talkButtonVisible (its toggles and the ⋮ menu flip it): the pad's state
            // and caption for this target; a held press talks on it through a TalkAttemptSlot, as the pad does.
            val stream = AppHub.activeStreamNames[key]
            // The pad state falls back to IDLE when pttActiveState is unset. The third argument is
            // true for a target that is not available, or for one AppHub says can be talked to.
            val talk = TalkStatusUtils.resolveTalkState(AppHub.pttActiveState.value ?: VoiceEngine.TalkState.IDLE, stream,
                !target.isAvailable() || AppHub.canTalkTo(target), AppHub.isTalkAllowed(), target.isReady, false)
            val caption = TalkStatusUtils.talkStatusText(talk, stream)
            // There is one TalkAttemptSlot per conversation. A press begins an attempt with the
            // target, whether the state is idle, and the caption. Any release ends it, whatever
            // the cancel flag says.
            val slot = remember(key) { TalkAttemptSlot() }
            (VoiceReplayContent(talk, caption, { slot.begin(target, talk == TalkState.IDLE, caption) }, { _: Boolean -> slot.end() }, speed.value, ToggleAction(speed, 20), MessageNavigator(voice, at, speed, 0),
                { AppHub.voiceEngine.toggleReplayPause() }, MessageNavigator(voice, at, speed, 1), replay?.playing == true, replay,
                { f: Float -> AppHub.voiceEngine.seekReplay(f) }, AppHub.talkButtonVisible.value, 0) as @Composable () -> Unit)()
            // send is remembered per conversation and receives the text state itself, so it reads
            // the draft as it is at tap time.
            val send = remember(key) { SendMessageAction(target, text, 1) }
            MessageInput(text.value as String, { text.value = it }, send, onAttach = { attaching.value = true })
        }
    }
    // The attach sheet and the dialogs sit outside the Column, so they draw over the screen. Each
    // one closes by clearing its own flag.
    if (attaching.value) app.ui.PhotoAttachSheet(target) { attaching.value = false }
    if (verifying.value && target is app.push.events.DmTarget) VerifyEncryptionDialog(target.user) { verifying.value = false }
    // Confirming clears the flag before the leave request, so the dialog is gone while
    // AppHub.leaveChannel runs.
    if (leaving.value && target is ChannelTarget) {
        AlertDialog(
            onDismissRequest = FlagResetter(leaving, 1) as () -> Unit,
            title = LeaveChannelDialog(target, colors, 1) as @Composable () -> Unit,
            text = ChannelMenuContent(colors, 14) as @Composable () -> Unit,
            confirmButton = {
                TextButton(onClick = {
                    leaving.value = false
                    AppHub.leaveChannel(target.channel)
                }) { Text("Leave", color = colors.danger) }
            },
            dismissButton = { TextButton(onClick = FlagResetter(leaving, 1) as () -> Unit) { Text("Cancel") } },
        )
    }
}

/**
 * A channel's members with their roles and flags. A tap on a member opens the actions the viewer
 * may take: the owner changes roles, and the owner or a moderator removes members and sets flags.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ChannelMembers(channel: Channel) {
    val colors = AppTheme.colors
    // null means the members are not loaded yet, and the list stays empty until fetchMembers fills
    // this state.
    val members = remember(channel.id) { mutableStateOf<List<ChannelMember>?>(null) }
    val loadedAt = remember(channel.id) { mutableStateOf<Long?>(null) }
    // reloads is only a trigger: raising it reruns the fetch effect for the same channel.
    var reloads by remember(channel.id) { mutableStateOf(0) }
    LaunchedEffect(channel.id, reloads) { fetchMembers(channel.id, members, loadedAt) }
    // loaded is the same state object viewed as a non-null list. It is handed to the updaters that
    // rewrite the member list after a change.
    val loaded = members as MutableState<List<ChannelMember>>
    val selfId = AppHub.currentUser?.id
    // This is the user's own role in the fetched list. It is null before loading or when the user
    // is not listed, and then no owner or moderator actions are offered.
    val myRole = members.value?.firstOrNull { it.id == selfId }?.role
    val open = remember(channel.id) { mutableStateOf(false) }
    var chosen by remember(channel.id) { mutableStateOf<ChannelMember?>(null) }
    var removing by remember(channel.id) { mutableStateOf<ChannelMember?>(null) }
    LazyColumn(Modifier.fillMaxSize()) {
        // Rows are keyed by member id, and LazyColumn requires those keys to be unique.
        items(members.value.orEmpty(), key = { it.id }) { member ->
            Row(
                Modifier.fillMaxWidth().clickable { chosen = member; open.value = true }
                    .padding(horizontal = Dimens.screenPadding, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(member.displayName, member.avatarColor, 36.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(if (member.id == selfId) "You" else member.displayName, color = colors.textPrimary, style = AppTheme.typography.titleSmall)
                    MemberRoleBadges(member, colors, true)
                }
            }
        }
    }
    // Copying the delegated state into a local val lets the null check smart-cast it for the
    // dialog below.
    val member = chosen
    if (open.value && member != null) {
        val isMe = member.id == selfId
        // && binds tighter than ||, so an owner moderates anyone and a moderator moderates anyone
        // but an owner. For example, a moderator looking at an owner gets false.
        val moderates = myRole == "owner" || myRole == "moderator" && member.role != "owner"
        // onFlag(kind) builds the callback for one flag. Kind 0 sends update kind 2 with updater
        // kind 1; any other kind sends 1 with updater 0. The request runs on AppHub.scope, so it
        // is not tied to this dialog.
        val onFlag = { kind: Int ->
            { enabled: Boolean ->
                val updater = MemberFlagUpdater(loaded, member, enabled, if (kind == 0) 1 else 0)
                AppHub.scope.launch { DispatchMemberUpdate(if (kind == 0) 2 else 1, member.id, channel.id, enabled, updater).run() }
                Unit
            }
        }
        AlertDialog(
            onDismissRequest = { open.value = false },
            title = { Text(member.displayName) },
            text = {
                Column {
                    // Only an owner acting on someone else may change roles. A role change posts
                    // to the member id plus "/role" with a body such as {"role":"moderator"}, and
                    // a success raises reloads so the list refetches. Removal is offered to
                    // moderators on others and opens the confirmation below.
                    MemberMenuContent(
                        myRole == "owner" && !isMe, member,
                        { role -> AppHub.changeMember(channel.id, member.id + "/role", "{\"role\":\"$role\"}") { if (it) reloads++ } },
                        false, {}, false, {},
                        moderates && !isMe, { removing = member },
                        false, {}, colors, open,
                    )
                    // The two flag items appear for any moderator, including on the moderator's
                    // own entry, unlike removal.
                    if (moderates) {
                        DropdownMenuItem(text = ChannelMemberDialog(member, colors, 0) as @Composable () -> Unit, onClick = ToggleMemberFlag(onFlag(0), member, open, 0) as () -> Unit)
                        DropdownMenuItem(text = ChannelMemberDialog(member, colors, 1) as @Composable () -> Unit, onClick = ToggleMemberFlag(onFlag(1), member, open, 1) as () -> Unit)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { open.value = false }) { Text("Close") } },
        )
    }
    // As with chosen, the local copy allows the smart cast for the dialog.
    val removed = removing
    if (removed != null) {
        // Confirming clears removing first, then sends a change with a null body for the member
        // id. Its result goes to ChannelMemberRoleUpdate together with the loaded list.
        AlertDialog(
            onDismissRequest = { removing = null },
            title = ChannelMemberDialog(removed, colors, 3) as @Composable () -> Unit,
            text = ChannelMenuContent(colors, 2) as @Composable () -> Unit,
            confirmButton = {
                TextButton(onClick = {
                    removing = null
                    AppHub.changeMember(channel.id, removed.id, null) { ChannelMemberRoleUpdate(0, removed, loaded).invoke(it) }
                }) { Text("Remove", color = colors.danger) }
            },
            dismissButton = { TextButton(onClick = { removing = null }) { Text("Cancel") } },
        )
    }
}

/**
 * Turns the floating push-to-talk pill of [target] on or off. Without the display-over-apps
 * permission it asks for it; the pill shows when the app comes back with it (MainActivity.onResume).
 */
fun toggleFloatingPtt(context: android.content.Context, target: ConnectionTarget) {
    if (!tt.push.app.voice.OverlayPtt.hasPermission(context)) {
        tt.push.app.voice.OverlayPtt.requestPermission(context, target)
        return
    }
    // The status text is posted for 1800 ms only when toggle returns true; a false result posts
    // nothing.
    if (tt.push.app.voice.OverlayPtt.toggle(context, target)) AppHub.postStatus(1800L, "Floating PTT on — drag the left side to move")
}
