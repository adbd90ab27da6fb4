package app.channel

import app.chat.actions.PressGestureScope
import p2.Offset
import app.dispatch2.AppHub
import x1.MutableState
import y2.HapticFeedback
import y2.HapticFeedbackType

/**
 * Modes 0 and 1 run the same steps; the mode is kept only as a selector.
 */
class TalkAttemptCoroutine(
    private val offerHolder: OfferHolder,
    private val haptic: HapticFeedback,
    private val talkEnabled: MutableState<Boolean>,
    private val onStart: MutableState<() -> Unit>,
    private val onStop: MutableState<(Boolean) -> Unit>,
    private val mode: Int,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        when (mode) {
            0 -> {
                // Bails out before any haptic feedback when talking is disabled or the start is
                // refused, so no stop runs without a matching start.
                if (!talkEnabled.value ||
                    !offerHolder.startTransmit(ConnectionKind.TOUCH, AppHub::isTalkAttemptActive, onStart.value)
                ) {
                    return
                }
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // Transmits while the press lasts; stopping also runs when the wait is cancelled.
                try {
                    scope.tryAwaitRelease()
                } finally {
                    // The stop haptic plays only when stopTransmit reports it changed something.
                    if (offerHolder.stopTransmit(ConnectionKind.TOUCH, onStop.value)) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                }
            }
            else -> {
                if (!talkEnabled.value ||
                    !offerHolder.startTransmit(ConnectionKind.TOUCH, AppHub::isTalkAttemptActive, onStart.value)
                ) {
                    return
                }
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                try {
                    scope.tryAwaitRelease()
                } finally {
                    if (offerHolder.stopTransmit(ConnectionKind.TOUCH, onStop.value)) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                }
            }
        }
    }
}
