package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import kotlinx.coroutines.launch
import tasks.LaunchTask

/**
 * Callback whose behaviour is chosen by kind: 0 starts a load of the current windows list, any
 * other value resets every held state to its empty form.
 */
internal class WindowsLoadAction(
    private val loading: MutableState<Boolean?>,
    private val windows: MutableState<List<Any?>?>,
    private val detailState: MutableState<FormData?>,
    private val flagState: MutableState<Boolean?>,
    private val selection: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                loading.value = true
                // Throws if windows is still null; kind 0 expects a loaded list before it runs.
                val snapshot = windows.value as List<Any?>
                val passwordContent = TaxiPasswordContent(loading, windows, detailState, flagState, selection, 0)
                AppHub.scope.launch(block = LaunchTask(snapshot, passwordContent, null, 12))
            }

            else -> {
                // Reset order does not matter here; each state is cleared independently and detail
                // gets a fresh FormData rather than null.
                loading.value = null
                windows.value = null
                detailState.value = FormData()
                flagState.value = true
                selection.value = null
            }
        }
    }
}
