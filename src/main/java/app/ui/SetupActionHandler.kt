package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tasks.LaunchTask
import push.app.core.EnrolDevice
import push.app.core.PhoneCountry
import push.app.core.Voicemail

/**
 * The types of target and extra depend on kind; a mismatched pair fails at the cast, not at
 * construction.
 */
internal class SetupActionHandler(
    private val target: Any?,
    private val scope: CoroutineScope,
    private val textState: MutableState<String?>,
    private val resultState: MutableState<Any?>,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val device = target as EnrolDevice
                // The text is set before the launch so the UI reflects the choice while the task
                // runs.
                textState.value = device.id
                resultState.value = null
                @Suppress("UNCHECKED_CAST") val state = extra as MutableState<Any?>
                scope.launch(block = LaunchTask(device, state, resultState, textState, null, 22))
            }

            1 -> {
                val country = target as PhoneCountry
                textState.value = country.country
                // An empty list, not null, marks the result as pending for the country lookup.
                resultState.value = emptyList<Any?>()
                @Suppress("UNCHECKED_CAST") val state = extra as MutableState<Any?>
                scope.launch(block = CountryLoadTask(country, state, resultState, null, 0))
            }

            else -> {
                val voicemail = target as Voicemail
                val context = extra as Context
                // Tapping the voicemail already shown only stops playback, acting as a toggle.
                if (textState.value == voicemail.id) {
                    CallStateFactory.stopPlayback(resultState, textState)
                } else {
                    // Any other playback is stopped first so two voicemails never play at once.
                    CallStateFactory.stopPlayback(resultState, textState)
                    scope.launch(block = LaunchTask(voicemail, context, resultState, textState, null, 27))
                }
            }
        }
    }
}
