/*
 * Turns four untyped arguments and an action index into one no-argument click callback. invoke
 * casts the arguments to the types the chosen index expects, then either writes Compose state
 * directly or launches a coroutine. Callers must pass arguments in the order and types that index
 * reads, or invoke throws a ClassCastException.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.dispatch2.AppActionContinuation
import app.dispatch2.AppHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import push.app.core.Contact
import push.app.core.OrgFacility
import push.app.core.PhoneCallerIdVerification
import push.app.core.Voicemail
import push.app.ui.BookingRow

internal class ClickActions(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val fourthArg: Any?,
    private val actionIndex: Int,
) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {
        val f = firstArg
        val s = secondArg
        val t = thirdArg
        val fourth = fourthArg

        // Only 0 to 4 are matched exactly; any other index, including a negative one, takes the
        // booking branch.
        when (actionIndex) {
            0 -> {
                // Opens the contact first, then runs the fourth argument as a follow-up callback.
                StringResources.openContact(
                    f as Context,
                    (s as ContactEntry).source,
                    (t as Contact).id,
                )
                (fourth as kotlin.jvm.functions.Function0<Unit>).invoke()
            }

            1 -> {
                val v = f as PhoneCallerIdVerification
                val scope = s as CoroutineScope
                val action = t as MutableState<Any?>
                val result = fourth as MutableState<Any?>

                // The coroutine runs in the caller's scope, so cancelling that scope cancels it
                // too.
                scope.launch(block = AppActionContinuation(v, action, result, null, 19))
            }

            2 -> {
                val v = f as PhoneCallerIdVerification
                val first = s as MutableState<Any?>
                val second = t as MutableState<Any?>
                val third = fourth as MutableState<Any?>

                // Selects v, raises the flag in the second state and clears the third, all at once
                // on the calling thread.
                first.value = v
                second.value = true
                third.value = null
            }

            3 -> {
                val v = f as CoroutineScope
                val continuationState = fourth as MutableState<Any?>

                v.launch(
                    block = AppActionContinuation(s as Voicemail, t as MutableState<Any?>, continuationState, null, 21)
                )
            }

            4 -> {
                (f as CoroutineScope).launch(
                    block = PhoneCallActions(s as OrgFacility, t as MutableState<Any?>, fourth as MutableState<Any?>, null)
                )
            }

            else -> {
                val row = f as BookingRow
                val first = s as MutableState<Any?>
                val second = t as MutableState<Any?>
                val third = fourth as MutableState<Any?>

                val bookingId = row.id
                val bookingAction = OrgHelper.entries
                // The booking id is stored before the task starts. TaskLauncher then runs on
                // AppHub.scope with the IO dispatcher, not on a scope passed in by the caller.
                first.value = bookingId

                AppHub.scope.launch(
                    Dispatchers.IO,
                    block = TaskLauncher(bookingId, ToggleStateAction(first, second, third, 1), null, 26)
                )
            }
        }
    }
}
