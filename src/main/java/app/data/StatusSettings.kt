package app.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The user's own status settings. */
object StatusSettings {
    /** The custom status text, or null when none is set. */
    val customStatus: MutableState<String?> = mutableStateOf(null)
}
