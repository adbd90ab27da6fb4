/*
 * Stream event for a deleted message; the channel and peer ids may be null.
 */
package app.push.events

data class MessageDeleted(val messageId: String, val channelId: String?,
                          val peerId: String?, val deletedBy: String, val at: String) : StreamEvent()
