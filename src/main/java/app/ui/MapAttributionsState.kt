package app.ui

import androidx.compose.runtime.MutableState

/** The map attribution panel's open state. */
object MapAttributions {
    fun setExpanded(state: MutableState<Boolean>, expanded: Boolean) {
        state.value = expanded
    }
}
