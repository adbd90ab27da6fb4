package conversations

import app.push.events.MessageKey

/**
 * The conversation a key names: "c:<channel id>" a channel, "d:<user id>" a direct conversation
 * (the keys the hub files conversations under); null for anything else or an empty id.
 */
fun parseConversationId(id: String?): MessageKey? {
    if (id == null) return null
    val rest = id.substring(minOf(2, id.length))
    if (rest.isEmpty()) return null
    return when {
        id.startsWith("c:") -> MessageKey(id, channelId = rest)
        id.startsWith("d:") -> MessageKey(id, peerId = rest)
        else -> null
    }
}
