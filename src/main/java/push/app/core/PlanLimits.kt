/*
 * Serializable plan limits on channels, channel members and history days; each limit is null when
 * its key is absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PlanLimits(
    val channels: Int? = null,
    val channelMembers: Int? = null,
    val historyDays: Int? = null,
)
