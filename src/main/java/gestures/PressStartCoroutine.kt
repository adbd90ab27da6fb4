package gestures

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/**
 * The start of a press (ChannelRefreshTask launches it as kind 1, the only kind any caller makes): a Press at
 * [offset] goes to [source] and is kept in [pressState], which ToggleChannelCoroutine's kind 0 then finishes.
 */
class PressStartCoroutine(
    private val pressState: MutableState<PressInteraction.Press?>,
    private val offset: Offset,
    private val source: MutableInteractionSource?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val press = PressInteraction.Press(offset)
        source?.emit(press)
        pressState.value = press
    }
}
