/*
 * Replaces the contents of one AppHub collection with the given channels, with mode choosing the
 * collection, and for some modes also sets a state flag to true. Modes 0, 1, 5, 6, 8 and the else
 * branch use !! on channels, so a null list throws there. Modes 2, 3 and 4 skip the replacement
 * when the list is null. Mode 7 picks a single channel and passes it to several consumers.
 */
package app.dispatch2

import push.app.core.Channel

class ChannelListSync(
    private val mode: Int,
    private val channels: List<Channel>?,
) {
    operator fun invoke() {
        when (mode) {
            0 -> {
                AppHub.locationUpdates.clear()
                AppHub.locationUpdates.addAll(channels!!)
                AppHub.bridgeState.value = true
            }
            1 -> {
                AppHub.activeList.clear()
                AppHub.activeList.addAll(channels!!)
                AppHub.errorState.value = true
            }
            2 -> {
                // The syncing flag is cleared before the null check, so it is reset even when no
                // list arrives.
                AppHub.setSyncing(false)
                channels?.let {
                    AppHub.conversationList.clear()
                    AppHub.conversationList.addAll(channels)
                }
            }
            3 -> channels?.let {
                AppHub.contactEvents2.clear()
                AppHub.contactEvents2.addAll(channels)
            }
            4 -> channels?.let {
                AppHub.callEvents.clear()
                AppHub.callEvents.addAll(channels)
            }
            5 -> {
                AppHub.pendingEvents.clear()
                AppHub.pendingEvents.addAll(channels!!)
            }
            6 -> {
                AppHub.outbox.clear()
                AppHub.outbox.addAll(channels!!)
            }
            // Keeps the current channel if it is still in the list, else picks a fallback from the list
            7 -> {
                val loaded = channels!!
                val current = AppHub.callerName.value
                val next = loaded.firstOrNull { it.id == current?.id }
                    ?: ta.m_2.x0(loaded)
                // next is null only when neither the id match nor the fallback gives a channel,
                // and then nothing changes.
                if (next != null) {
                    AppHub.channelsById[next.id] = next
                    AppHub.callerName.value = next
                    // The cache and callerName are updated before the bridge and session are told.
                    // The join is skipped when there is no active session.
                    AppHub.phoneBridge.onChannelUpdated(next)
                    AppHub.activeSession?.joinChannel(next.id)
                }
            }
            8 -> {
                AppHub.activeTalkers.clear()
                AppHub.activeTalkers.addAll(channels!!)
                AppHub.callState2.value = true
            }
            else -> {
                AppHub.activeRequests.clear()
                AppHub.activeRequests.addAll(channels!!)
                AppHub.dndActive.value = true
            }
        }
    }
}
