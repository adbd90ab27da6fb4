/*
 * Produces a new SelectionCallback on each invocation, ignoring the argument and passing on
 * mapController, stateHolder and a variant chosen from its own.
 */
package app.ui

import functions.ValueCallback
import runtime.MutableState
import app.channel.TalkAttemptSlot

class DisposableEffectLambda(
    val mapController: TalkAttemptSlot,
    val stateHolder: MutableState,
    val variant: Int,
) : ValueCallback {
    override fun invoke(obj: Any?): Any? {
        // Any variant other than 0 or 1 maps to 2.
        when (this.variant) {
            0 -> return SelectionCallback(this.mapController, this.stateHolder, 0)
            1 -> return SelectionCallback(this.mapController, this.stateHolder, 1)
            else -> return SelectionCallback(this.mapController, this.stateHolder, 2)
        }
    }
}
