/*
 * Handles a press on the talk button for Compose press-gesture detection. On touch down it tries
 * to acquire the talk slot for touch input and give haptic feedback. It then waits for the press
 * to end and releases the slot in a finally block. The two mode branches run identical steps.
 */
package app.channel

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import app.dispatch2.AppHub
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class TalkAttemptCoroutine(
    private val offerHolder: TalkAttemptSlot,
    private val haptic: HapticFeedback,
    private val talkEnabled: MutableState<Boolean>,
    private val onStart: MutableState<() -> tt.push.app.voice.TalkAttempt?>,
    private val onStop: MutableState<(tt.push.app.voice.TalkAttempt) -> Unit>,
    private val mode: Int,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        when (mode) {
            0 -> {
                // talkEnabled and onStart are read from their MutableState at press time, so the
                // latest values apply. If acquire returns false, there is no haptic feedback and
                // no release.
                if (!talkEnabled.value ||
                    !offerHolder.acquire(InputSource.TOUCH, AppHub::isTalkAttemptActive, onStart.value)
                ) {
                    return
                }
                // The long-press haptic plays only once the slot has been acquired.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // Transmits while the press lasts; stopping also runs when the wait is cancelled.
                try {
                    // The result of tryAwaitRelease, which is false when the press is cancelled,
                    // is ignored. Release runs in both cases.
                    scope.tryAwaitRelease()
                } finally {
                    // onStop is read at release time. The second haptic plays only when release
                    // reports true.
                    if (offerHolder.release(InputSource.TOUCH, onStop.value)) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                }
            }
            else -> {
                if (!talkEnabled.value ||
                    !offerHolder.acquire(InputSource.TOUCH, AppHub::isTalkAttemptActive, onStart.value)
                ) {
                    return
                }
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                try {
                    scope.tryAwaitRelease()
                } finally {
                    if (offerHolder.release(InputSource.TOUCH, onStop.value)) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                }
            }
        }
    }
}
