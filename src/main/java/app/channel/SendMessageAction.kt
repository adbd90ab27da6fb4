/*
 * A no-argument action whose meaning of textState depends on mode. Mode 0 treats it as a flag,
 * sets it to false and launches an AppRequestHandlerCoroutine for the target on AppHub's scope.
 * Other modes treat it as the input text and send it.
 */
package app.channel

import kotlinx.coroutines.launch
import app.push.events.ConnectionTarget
import app.dispatch2.AppHub
import app.dispatch2.AppRequestHandlerCoroutine
import androidx.compose.runtime.MutableState

class SendMessageAction(
    private val target: ConnectionTarget,
    private val textState: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke(): Unit = when (mode) {
        0 -> {
            textState.value = false
            AppHub.scope.launch(block = AppRequestHandlerCoroutine(target, null, 1))
            Unit
        }
        else -> {
            // Sends the trimmed text unless it is blank, then clears the input.
            if (!(textState.value as String).isBlank()) {
                AppHub.sendMessage(target, (textState.value as String).trim(), "text")
                // The input is cleared only after sendMessage returns.
                textState.value = ""
            }
            Unit
        }
    }
}
