package ui

import androidx.compose.runtime.MutableState

/** Shows or hides a form's saving state. */
fun setSaving(state: MutableState<Boolean>, saving: Boolean) {
    state.value = saving
}
