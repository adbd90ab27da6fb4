/*
 * Adapts a five-argument callback to `AppHub.activeSession`'s `sendVideoState` and always returns
 * `Unit`. Each argument is cast to its expected type first, and nothing is sent when there is no
 * active session.
 */
package app.dispatch2

import java.io.Serializable

class FlagSetter  // which callback body this instance runs
    (val caseId: Int) :
    (Any?, Any?, Number, Any?, Serializable) -> Any? {
    // `p3` is typed `Number` but cast to `Int`, so a `Long` or `Double` argument throws
    // `ClassCastException`, as does a mistyped `p1` or `p2`.
    override fun invoke(p1: Any?, p2: Any?, p3: Number, p4: Any?, p5: Serializable): Any? {
        when (caseId) {
            0 -> AppHub.activeSession?.sendVideoState(
                p1 as kotlin.String,
                p2 as kotlin.Boolean,
                p3 as kotlin.Int,
                p4 as kotlin.Int,
                p5 as kotlin.Int
            )

            else -> AppHub.activeSession?.sendVideoState(
                p1 as kotlin.String,
                p2 as kotlin.Boolean,
                p3 as kotlin.Int,
                p4 as kotlin.Int,
                p5 as kotlin.Int
            )
        }
        return kotlin.Unit
    }
}
