package input

import androidx.compose.runtime.MutableIntState

/** Counters kept in Compose state. */
object StateCounters {
    /** Adds [by] to [counter]. */
    fun increment(counter: MutableIntState, by: Int) {
        counter.intValue += by
    }
}
