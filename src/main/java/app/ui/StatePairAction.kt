package app.ui

import androidx.compose.runtime.MutableState

/**
 * A click action on two states; `kind` selects what it does. Kind 8 (the chip groups header's add
 * button) opens the add-group form: it shows the form ([first]) with empty text ([second]).
 */
class StatePairAction(val kind: Int, val first: MutableState<*>, val second: MutableState<*>) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            8 -> {
                (first as MutableState<Boolean>).value = true
                (second as MutableState<String>).value = ""
            }
        }
    }
}
