package app.push.events

import push.app.core.Message

/** Stream event: a new message; [live] is true when it was just sent rather than replayed. */
data class NewMessageEvent(val message: Message, val live: Boolean) : StreamEvent()
