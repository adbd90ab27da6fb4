/*
 * Runs one of four no-argument actions picked by the integer kind, casting the untyped target to
 * what that branch needs and letting flag choose between two outcomes. Kind 0 sets an auth screen
 * state and clears the session's pending value, kind 1 writes a map entry, kind 2 ends or clears a
 * phone call, and any other kind launches a QR assist reply task.
 */
package app.ui

import session.AppSession
import session.QrAssistReplyTask
import push.app.core.QrAssistRequest
import tt.push.app.voice.PhoneCall
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.launch

class ActionHandler : () -> Any? {
    val kind: Int
    val flag: Boolean
    val target: Any?

    constructor(kind: Int, target: Any?, flag: Boolean) {
        this.kind = kind
        this.flag = flag
        this.target = target
    }

    constructor(map: SnapshotStateMap<String, Boolean>, flag: Boolean) {
        this.kind = 1
        this.target = map
        this.flag = flag
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as MutableState<Any?>).value = if (flag) AuthScreen.SignIn else AuthScreen.Activate
                AppSession.setPending(null)
            }
            1 -> {
                (target as SnapshotStateMap<String, Boolean>).put("ungrouped", !flag)
            }
            2 -> {
                val onCleared = target as () -> Any?
                if (flag) {
                    PhoneCall.clear()
                    onCleared()
                } else PhoneCall.end()
            }
            else -> {
                val request = target as QrAssistRequest
                if (flag) {
                    val id = request.id
                    // A true flag launches the reply task with 1 and a false one with 0, both
                    // carrying the request id.
                    AppSession.scope.launch(block = QrAssistReplyTask(1, id, null))
                } else {
                    val id = request.id
                    AppSession.scope.launch(block = QrAssistReplyTask(0, id, null))
                }
            }
        }
        return Unit
    }
}
