package app.push.events

/** Stream event sent right after [Ready]: messages queued while offline can go out now. */
object QueuedMessageCompanion : StreamEvent()
