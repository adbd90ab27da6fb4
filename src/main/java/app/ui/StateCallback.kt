package app.ui

import androidx.compose.runtime.MutableState

/**
 * A result callback that writes into screen states; kind picks what the states hold.
 * Kind 10: the sign-up email step: `first` gets the error message (null on success) and `second`
 * (verified) turns true once the code is on its way.
 */
class StateCallback(val kind: Int, val first: MutableState<Any?>, val second: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            else -> {
                first.value = value
                if (value == null) second.value = true
            }
        }
    }
}
