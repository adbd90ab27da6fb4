/*
 * Stream event setting favorite and muted flags for a target id of a given kind.
 */
package app.push.events

data class Flags(val kind: String, val targetId: String, val favorite: Boolean, val muted: Boolean) : StreamEvent()
