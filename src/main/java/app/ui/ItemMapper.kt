package app.ui

import app.dispatch2.AppHub
import tt.push.app.voice.TalkAttempt

/**
 * The talk slot's callbacks as one class, [kind] picking the branch (touchPressHandler's 12 and 13):
 * 12 says whether an attempt still talks, 13 stops it.
 */
@Suppress("UNCHECKED_CAST")
internal class ItemMapper<R>(@JvmField val kind: Int) : (Any?) -> R {
    override fun invoke(value: Any?): R = when (kind) {
        12 -> AppHub.isTalkAttemptActive(value as TalkAttempt)
        else -> AppHub.stopTalkAttempt(value as TalkAttempt)
    } as R
}
