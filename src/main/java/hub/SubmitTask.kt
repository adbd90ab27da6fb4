package hub

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import signup.RegisterTask

/**
 * The sign-up form's submit with its own busy and error lines: registers like [RegisterTask], then
 * clears busy, shows the error if any, and calls [onDone] once signed in.
 */
class SubmitTask(
    private val onDone: () -> Unit,
    private val email: MutableState<Any?>,
    private val signupError: MutableState<Any?>,
    private val username: MutableState<Any?>,
    private val displayName: MutableState<Any?>,
    private val password: MutableState<Any?>,
    private val extraInfo: MutableState<Any?>,
    private val extraCode: MutableState<Any?>,
    private val busy: MutableState<Any?>,
    private val error: MutableState<Any?>,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val name = username.value as String
        val shown = (displayName.value as String).ifBlank { name }
        RegisterTask(name, shown, password.value as String, (email.value as String).lowercase(),
            extraInfo.value as String?, extraCode.value as String?, null, 1).invoke(scope)
        busy.value = false
        error.value = AppHub.formError.value
        signupError.value = null
        if (AppHub.isLoggedIn()) onDone()
    }
}
