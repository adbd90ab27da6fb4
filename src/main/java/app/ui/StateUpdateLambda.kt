/*
 * Turns UI callbacks into state updates through one function class, where classId selects the
 * behavior that invoke applies to its argument. Most branches cast the argument and store it in
 * the shared MutableState, some after trimming or clipping text. Other branches emit list items,
 * save a changed quiet-hours schedule, or clear the state and start work on AppController's scope.
 * Branch 2 returns the result of d.b_2, and every other branch returns Unit.
 */
package app.ui

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import control.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.EncodedData
import model.IndexSelection
import model.Option
import push.app.core.QuietSchedule
import push.app.core.TimeEntriesResponse
import trigger.Trigger
import trigger.TriggerSpec

/**
 * The argument must match the type that its classId branch casts to, or the cast throws. Ids not
 * listed, including any above 28, fall to the last branch.
 */
class StateUpdateLambda(val state: MutableState<Any?>, val classId: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val scope = arg as LazyListScope
                val list = state.value as List<Any?>
                // Each list element becomes an EntryRow, and StatelessLambda(1) is passed as the
                // key function.
                scope.items(list, key = StatelessLambda(1)) { item -> EntryRow(item) }
            }
            1 -> state.value = arg as String
            2 -> return d.b_2(arg as DisposableEffectScope, state)
            3, 4, 5, 6, 7, 8 -> state.value = arg as String
            9 -> state.value = arg as Option?
            10 -> state.value = (arg as String).take(160)
            11 -> state.value = (arg as String).take(80)
            12 -> state.value = true
            // A null Uri leaves the current state as it is.
            13 -> (arg as Uri?)?.let { state.value = it }
            14 -> {
                val encoded = arg as EncodedData
                // The state is cleared before the import starts. The import runs on the IO
                // dispatcher and reports back through StatelessLambda(9).
                state.value = null
                val bytes = encoded.bytes
                val onResult = StatelessLambda(9)
                AppController.scope.launch(Dispatchers.IO) { AppController.importEncoded(bytes, onResult) }
            }
            15 -> state.value = arg as Boolean
            16 -> state.value = (arg as String).trim()
            17 -> state.value = (arg as String).trim()
            18 -> state.value = true
            // true as soon as any result in the map is granted
            19 -> state.value = (arg as Map<*, *>).values.any { it as Boolean }
            20 -> state.value = arg as TriggerSpec
            21 -> {
                val trigger = arg as Trigger
                // The state is cleared first, then the trigger runs on the scope's own dispatcher.
                state.value = null
                AppController.scope.launch { AppController.runTrigger(trigger) }
            }
            22 -> state.value = arg as String?
            23 -> QuietHoursUi.saveQuietSchedule(state, (state.value as QuietSchedule).copy(enabled = arg as Boolean))
            24 -> QuietHoursUi.saveQuietSchedule(state, (state.value as QuietSchedule).copy(endMinute = arg as Int))
            25 -> QuietHoursUi.saveQuietSchedule(state, (state.value as QuietSchedule).copy(startMinute = arg as Int))
            26 -> state.value = IndexSelection(arg as Int)
            27 -> state.value = arg as String
            // A null list leaves the state unchanged, and the last branch treats a null response
            // the same way.
            28 -> (arg as List<*>?)?.let { state.value = it }
            else -> (arg as TimeEntriesResponse?)?.let { state.value = it }
        }
        return Unit
    }
}
