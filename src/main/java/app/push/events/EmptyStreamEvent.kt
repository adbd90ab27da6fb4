package app.push.events

/** Stream event: the realtime connection is down (closed, dropped or refused); nothing arrives until the next ready. */
object EmptyStreamEvent : StreamEvent()
