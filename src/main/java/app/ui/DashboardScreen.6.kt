package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import chat.channelRow
import app.push.events.ChannelTarget
import feed.defaultFeedController
import icons.EmptyFeedIcon
import modifiers.feedLayout
import playback.FeedConfig
import push.app.core.Channel
import video.VideoHub

@Composable
fun showReceiveScreen(channel: Channel?, onPickChannel: () -> Unit, modifier: Modifier) {
  Column(modifier.background(appColors().background)) {
    Row(
      Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Column(Modifier.weight(1f)) {
        Text("LIVE FROM THE SCENE", color = appColors().accent, style = TitleStyle)
        // Pluralises by count, so for example 1 gives "1 active broadcast" and 3 gives "3 active
        // broadcasts".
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
      // The switch reflects VideoHub.isReceivingVideo and hands every toggle to
      // VideoHub.watchVideo.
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
    // channelRow always renders, with a null target when no channel is chosen.
    channelRow(if (channel != null) ChannelTarget(channel) else null, Modifier.fillMaxWidth(), false, false, false)
    if (VideoHub.activeBroadcasts.isEmpty()) {
      // Takes the remaining height via weight so the message fills the space under the header.
      EmptyFeedMessage(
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

@Composable
fun showFeedList(
  items: List<*>, focusedId: String, tiles: List<*>, config: FeedConfig, active: Boolean, initialIndex: Int,
  onPageChanged: (Int) -> Unit, onOpen: (Int) -> Unit, onRefresh: () -> Unit, onLongPress: (Int) -> Unit,
  modifier: Modifier,
) {
  val colors = appColors()
  // Held for the life of this composition, so the same controller instance serves both factory and
  // update.
  val controller = remember { defaultFeedController }
  // Colors are converted to ARGB ints here because the Android view side takes plain ints, not
  // Compose Color values.
  val accentColor = colors.accent.toArgb()
  val primaryColor = colors.textPrimary.toArgb()
  val mutedColor = colors.textMuted.toArgb()
  val dividerColor = colors.divider.toArgb()
  // Plain holders keep view-side state across updates without causing recomposition.
  val attached = remember { booleanArrayOf(false) }
  // Seeded once from initialIndex; later values of initialIndex never reset it, because remember
  // ignores the new argument.
  val lastIndex = remember { intArrayOf(initialIndex) }
  // The factory captures these holders only once, so the view reads .value at event time to reach
  // the latest lambdas instead of the ones from its first composition.
  val currentListener = rememberUpdatedState(controller.onEvent)
  val currentOnRefresh = rememberUpdatedState(onRefresh)
  val currentOnLongPress = rememberUpdatedState(onLongPress)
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
