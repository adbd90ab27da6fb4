/*
 * Handles one press gesture. It launches a coroutine that starts the press at the tap offset, then
 * waits in the gesture scope for the pointer to lift. It then launches a kind 0
 * ToggleChannelCoroutine that ends the press held in value.
 */
package app.ui.state

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import gestures.PressStartCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChannelRefreshTask(
    val scope: CoroutineScope,
    val value: MutableState<PressInteraction.Press?>,
    val source: MutableInteractionSource?
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(gestureScope: PressGestureScope, offset: Offset) {
        scope.launch(block = PressStartCoroutine(value, offset, source, 1))
        // True when the pointer is released and false when the gesture is cancelled; this picks
        // Release or Cancel later.
        val released = gestureScope.tryAwaitRelease()
        scope.launch(block = ToggleChannelCoroutine(value, released, source, 0))
    }
}
