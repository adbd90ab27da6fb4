/*
 * On resume, stores the incoming value in `result`, sets the sign bit of `label`, and re-enters
 * `DismissOfferTask.awaitEvent` with this object so that call continues.
 */
package app.chat.actions

import app.continuation.ContinuationBase
import app.resume.ResumeTarget
import app.sync.PointerEvent

// Suspension state for DismissOfferTask.awaitEvent.
class ResumableCall(completion: ResumeTarget?) : ContinuationBase(completion) {
    var pointerEvent: PointerEvent? = null

    var ref: kotlin.jvm.internal.d0_2? = null

    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(value: Any?): Any? {
        result = value
        label = label or Int.MIN_VALUE
        return DismissOfferTask.awaitEvent(null, 0L, this)
    }
}
