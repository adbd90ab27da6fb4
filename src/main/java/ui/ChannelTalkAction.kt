package ui

import app.dispatch2.AppHub
import app.push.events.ChannelTarget
import tt.push.app.voice.TalkAttempt

/** Starts a talk attempt on [target] when a talk slot is acquired (ActionRunner 7). */
class ChannelTalkAction(private val target: ChannelTarget, private val kind: Int) : () -> TalkAttempt? {
    override fun invoke(): TalkAttempt? = AppHub.startTalk(target)
}
