/*
 * Stream event reporting a declined call, identified only by its call id.
 */
package app.push.events

data class CallDeclined(val callId: String) : StreamEvent()
