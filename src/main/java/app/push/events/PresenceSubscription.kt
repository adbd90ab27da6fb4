package app.push.events

/**
 * The presence subscription of the realtime client: the user ids wanted, the limit the server's
 * ready allowed, and the ids last sent (joined by "\n"); read and written under its own lock.
 */
class PresenceSubscription {
    var userIds: List<String> = emptyList()
    var limit: Int? = null
    var lastSent: String? = null

    fun applyLimit(limit: Int?) {
        this.limit = limit
    }
}
