/*
 * Identifies a conversation by convoKey plus an optional channelId and peerId, with equals and
 * hashCode over all three so that it can serve as a map or set key. Both optional parts default to
 * null, and a null part matches only another null.
 */
package app.push.events

class MessageKey(val convoKey: String, val channelId: String? = null, val peerId: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageKey) return false

        if (convoKey != other.convoKey) return false
        if (channelId != other.channelId) return false
        if (peerId != other.peerId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = convoKey.hashCode()
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (peerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationConversation(convoKey=$convoKey, channelId=$channelId, peerId=$peerId)"
    }
}
