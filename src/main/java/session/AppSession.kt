package session

import app.dispatch2.AppHub
import kotlinx.coroutines.CoroutineScope

/** The signed-out session as the sign-in form's handlers read it: the app's scope and the form's pending message, both kept by AppHub. */
object AppSession {
    val scope: CoroutineScope get() = AppHub.scope

    /** Sets (or, with null, clears) the message the sign-in form shows. */
    fun setPending(message: String?) {
        AppHub.formError.value = message
    }
}
