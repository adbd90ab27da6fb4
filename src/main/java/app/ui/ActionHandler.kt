package app.ui

import session.AppSession
import session.QrAssistReplyTask
import push.app.core.QrAssistRequest
import tt.push.app.voice.PhoneCall

class ActionHandler : () -> Any? {
    val kind: Int
    val flag: Boolean
    val target: Any?

    constructor(kind: Int, target: Any?, flag: Boolean) {
        this.kind = kind
        this.flag = flag
        this.target = target
    }

    constructor(map: h2.w_2, flag: Boolean) {
        this.kind = 1
        this.target = map
        this.flag = flag
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as x1.t0_2).value = if (flag) AuthMode.SignIn else AuthMode.Activate
                AppSession.setPending(null)
            }
            1 -> {
                (target as h2.w_2).put("ungrouped", !flag)
            }
            2 -> {
                val onCleared = target as () -> Any?
                if (flag) {
                    PhoneCall.clear()
                    onCleared()
                } else PhoneCall.hangUp()
            }
            else -> {
                val request = target as QrAssistRequest
                if (flag) {
                    val id = request.id
                    // The first QrAssistReplyTask argument is 1 when flag is true and 0 otherwise;
                    // the request id is sent either way.
                    rb.y.r(AppSession.scope, null, null, QrAssistReplyTask(1, id, null), 3)
                } else {
                    val id = request.id
                    rb.y.r(AppSession.scope, null, null, QrAssistReplyTask(0, id, null), 3)
                }
            }
        }
        return Unit
    }
}
