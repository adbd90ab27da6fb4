/*
 * Builds the press handler for a touch talk control, tying a hold on the talk slot to the lifetime
 * of one press gesture.
 */
package app.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.channel.InputSource
import app.channel.TalkAttemptSlot

// Holds the TOUCH source while the press lasts, then releases only the touch source.
internal fun touchPressHandler(
    touchHandler: TalkAttemptSlot,
    suppressed: MutableState<Boolean>,
    visible: MutableState<*>,
    touchedState: MutableState<Boolean>
): suspend PressGestureScope.(Offset) -> Unit = {
    if (!suppressed.value) {
        // acquire reports whether the touch source got the slot; suppressed is checked only when
        // the press begins.
        val touched = touchHandler.acquire(
            InputSource.TOUCH,
            ItemMapper(12),
            StateToggleAction(
                visible,
                9
            ) as () -> tt.push.app.voice.TalkAttempt?
        )
        if (touched) touchedState.value = true
        // Suspends until the finger lifts or the gesture is cancelled; in both cases the code
        // below runs.
        tryAwaitRelease()
        // When acquire failed, both the release and the state reset are skipped, so that press
        // releases nothing.
        if (touched) {
            touchedState.value = false
            touchHandler.release(InputSource.TOUCH, ItemMapper(13))
        }
    }
}
