/*
 * Pairs a connection target with its latest message, which may be null, and an unread count.
 */
package app.dispatch2

import app.push.events.ConnectionTarget
import push.app.core.Message

internal data class RecentEntry(
    val target: ConnectionTarget,
    val last: Message?,
    val unreadCount: Int,
)
