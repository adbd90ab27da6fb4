/*
 * A no-argument callback that applies the string in value.first. Mode 0 writes the string into
 * targetState and clears flagState. Any other mode starts an AppActionContinuation on AppHub.scope
 * using Dispatchers.IO, but only when the string differs from the current target.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.ActionHandler
import app.dispatch2.AppActionContinuation
import app.dispatch2.AppHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ValueUpdateAction(
    private val value: Pair<String, *>,
    private val targetState: MutableState<String>,
    private val flagState: MutableState<Boolean>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Casting value.first to String throws if the pair holds anything else.
                targetState.value = value.first as String
                Helpers.setFlag(flagState, false)
            }
            else -> {
                val newValue = value.first as String
                // If the new value equals the current one, nothing is launched.
                if (newValue != targetState.value) {
                    val onResult = ActionHandler(newValue, flagState, targetState, 2)
                    val scope = AppHub.scope
                    scope.launch(Dispatchers.IO, block = AppActionContinuation(newValue, onResult, null, 5))
                }
            }
        }
    }
}
