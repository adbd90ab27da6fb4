/*
 * Handles an error message. It writes the message into the primary or secondary error state, ends
 * the loading state, and then launches a StateUpdateJob in scope. Kind 0 sets loading to null and
 * launches the job in mode 1. Any other kind sets loading to false and uses mode 2.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SendMessageAction(
    val scope: CoroutineScope,
    val primaryError: MutableState<String?>,
    val secondaryError: MutableState<String?>,
    val loading: MutableState<Boolean?>,
    val phone: MutableState<String?>,
    val code: MutableState<String?>,
    val country: MutableState<String?>,
    val deviceId: MutableState<String?>,
    val token: MutableState<String?>,
    val callback: MutableState<Boolean?>,
    val kind: Int
) : (String, Boolean) -> Unit {
    override fun invoke(message: String, isPrimary: Boolean) {
        when (kind) {
            0 -> {
                // The error and loading states change right away, before the launched job runs.
                if (isPrimary) primaryError.value = message else secondaryError.value = message
                loading.value = null
                scope.launch(block = StateUpdateJob(phone, primaryError, code, country, deviceId, token, callback, null, 1))
            }

            else -> {
                if (isPrimary) primaryError.value = message else secondaryError.value = message
                loading.value = false
                scope.launch(block = StateUpdateJob(phone, primaryError, code, country, deviceId, token, callback, null, 2))
            }
        }
    }
}
