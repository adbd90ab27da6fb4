package support

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

object CallbackRunner {

    /** One step of a data class hash: ([hash] + the hash of [value]) times [factor]. */
    @JvmStatic
    fun hashStep(value: Int, hash: Int, factor: Int): Int = (hash + value.hashCode()) * factor

    /** Moves the counter [state] by [step] (-1 or +1), so those reading it see the change. */
    @JvmStatic
    fun dispatch(state: MutableIntState, step: Int) {
        state.intValue += step
    }

    /** Writes [text] to [target] when it is at most [limit] characters; longer input keeps the old value. */
    @JvmStatic
    fun setLimited(value: Any?, name: String, text: String, limit: Int, target: MutableState<Any?>) {
        requireNotNull(value) { "Parameter $name is null" }
        if (text.length <= limit) target.value = text
    }
}
