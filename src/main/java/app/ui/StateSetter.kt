package app.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each value it is called with in [state]; `kind` tells the call sites apart.
 */
class StateSetter(val state: MutableState<*>, val kind: Int) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}
