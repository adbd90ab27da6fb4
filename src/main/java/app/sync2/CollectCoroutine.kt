package app.sync2

import java.util.ArrayList
import runtime.ValueState

/** Collects [FlowSource.updates] into a new list through a [ListCollector]. */
class CollectCoroutine(val source: FlowSource, val state: ValueState, val kind: Int) {
    suspend operator fun invoke() {
        val list = ArrayList<Any?>()
        // Any kind other than 0 maps to collector kind 1; a new list is made per invocation, so
        // nothing carries over between runs.
        val collector = ListCollector(list, state, if (kind == 0) 0 else 1)
        source.updates.collect(collector)
    }
}
