/*
 * Converts a value and passes it to outer: a Contact becomes "d:" plus its id, a String passes
 * through unchanged, and a Float is rounded to an Int.
 */
package app.ui

import kotlin.math.roundToInt
import push.app.core.Contact

private class ValueForwarder(
    private val outer: (Any?) -> Any?,
    private val caseId: Int,
): (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> this.outer.invoke("d:${(p1 as Contact).id}")
            1 -> this.outer.invoke((p1 as String?))
            else -> this.outer.invoke((p1 as Float).roundToInt())
        }
        return Unit
    }
}
