/*
 * Runs when a press starts on a channel control and suspends until the press ends. It reads the
 * selected channel and the talking flag from Compose state, stops early in two cases, and
 * otherwise wraps the wait for release between acquire and release on the talk-attempt slot.
 */
package app.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.State as MutableState
import androidx.compose.ui.geometry.Offset
import app.channel.TalkAttemptSlot
import app.channel.InputSource as TalkMedia
import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import ui.ChannelTalkAction

// Press handler: holds a touch talk attempt on the chosen channel until the press is released.
class ChannelCheckCoroutine(
    private val talkAttempts: TalkAttemptSlot,
    private val channelState: MutableState<ChannelTarget?>,
    private val talkingState: MutableState<Boolean>,
    private val statusState: MutableState<String>
) {
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        val channel = channelState.value
        if (channel == null) {
            AppHub.postStatus(1800L, "Choose a channel first")
            return
        }
        // When the talking flag is false, the current status text goes to
        // AppHub.snoozeThirtyMinutes and no talk attempt is acquired.
        if (!talkingState.value) {
            AppHub.snoozeThirtyMinutes(statusState.value)
            return
        }
        talkAttempts.acquire(TalkMedia.TOUCH, AppHub::isTalkAttemptActive, ChannelTalkAction(channel, 1))
        // The finally block releases the TOUCH attempt even if the press is cancelled or the
        // coroutine throws.
        try {
            scope.tryAwaitRelease()
        } finally {
            talkAttempts.release(TalkMedia.TOUCH, ItemMapper(28))
        }
    }
}
