package app.push.events

import push.app.core.DispatchRouteRecord

/** Stream event: a dispatch route record changed. */
data class DispatchUpdate(val dispatch: DispatchRouteRecord) : StreamEvent()
