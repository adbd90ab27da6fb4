/*
 * Handles the choice of a phone offer. It puts the offer's e164 value in the errorMessage state
 * and clears onPersisted. It then launches SuspendActions.run in the given scope with the same
 * states.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.chat.actions.SuspendActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.PhoneNumberOffer

internal class PhoneOfferChosen(
    private val onSave: CoroutineScope,
    private val errorMessage: MutableState<String?>,
    private val onPersisted: MutableState<String?>,
    private val verifier: SnapshotStateMap<String, Boolean>,
    private val bestOnline: () -> kotlin.Unit
) : kotlin.jvm.functions.Function1<PhoneNumberOffer, kotlin.Unit> {
    override fun invoke(chosen: PhoneNumberOffer) {
        errorMessage.value = chosen.e164
        onPersisted.value = null
        // Both states are set synchronously, before the coroutine is started.
        onSave.launch {
            SuspendActions.run(
                verifier,
                chosen,
                bestOnline,
                errorMessage,
                onPersisted
            )
        }
    }
}
