/*
 * A stream event with an optional channel id, an optional peer id and an "at" string.
 */
package app.push.events

data class ReadState(val channelId: String?, val peerId: String?, val at: String) : StreamEvent()
