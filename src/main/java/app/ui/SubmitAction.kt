package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import push.app.core.DispatchRouteRecord

/**
 * Click action for a dispatch route record:
 *
 *   • mode 0: submits the entered code for the record.
 *   • other modes: submits the trimmed note and label for the record.
 */
private class SubmitAction(
    private val record: DispatchRouteRecord,
    private val phase: MutableState<Boolean>,
    private val resultText: MutableState<Any?>,
    private val resultSuccess: MutableState<Any?>,
    private val resultLabel: MutableState<Any?>,
    private val mode: Int
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                // phase stays true until the launch callback resets it.
                phase.value = true
                val r = record
                // The cast throws ClassCastException unless resultText holds a String.
                val v = resultText.value as String
                AppHub.launchCode(r, v) { success, message ->
                    phase.value = false
                    resultSuccess.value = success
                    resultLabel.value = message
                }
            }
            else -> {
                phase.value = true
                resultText.value = false
                // In this mode resultSuccess and resultLabel must hold Strings, or the casts
                // throw. Both are trimmed before sending.
                val x = (resultSuccess.value as String).trim()
                val label = (resultLabel.value as String).trim()
                AppHub.launchProof(record, x, label) { phase.value = false }
            }
        }
    }
}
