/*
 * Holds a conversation, its read time and a reply; a null reply means nothing is sent, and only
 * the read is saved.
 */
package app.push.events

data class ParsedAction(val conversation: MessageKey, val readAt: String, val reply: String?)
