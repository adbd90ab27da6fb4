package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import kotlinx.coroutines.CoroutineScope
import push.app.core.Channel
import push.app.core.DispatchRouteRecord

/**
 * Used as a selection effect; kind 0 treats the list as Channel items, any other value as
 * DispatchRouteRecord items.
 */
class DefaultChannelResolver(
    private val channels: List<*>,
    private val selectedName: MutableState<String?>,
    private val kind: Int,
) {
    // Effect body; the scope itself is not used.
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> resolveChannel()
            else -> resolveRoute()
        }
    }

    // Keeps the selection while it is still listed; otherwise prefers a flagged channel,
    // then a default one, then the first one.
    private fun resolveChannel() {
        @Suppress("UNCHECKED_CAST")
        val channels = channels as List<Channel>
        val current = channels.map { it.id }
        val prev = DashboardScreen
        if (current.contains(selectedName.value)) return
        // Channels flagged true in AppHub.channelFlags win over the default one; an empty list
        // yields null.
        val public = channels.firstOrNull { AppHub.connectedChannels[it.id] == true }?.id
            ?: channels.firstOrNull { it.isDefault }?.id
            ?: channels.firstOrNull()?.id
        selectedName.value = public
    }

    private fun resolveRoute() {
        @Suppress("UNCHECKED_CAST")
        val routes = channels as List<DispatchRouteRecord>
        val prev = DashboardScreen
        // A null selection or a selection no longer in the list is replaced by the first route, or
        // null when none exist.
        if (selectedName.value != null && routes.isNotEmpty() && routes.any { it.id == selectedName.value }) {
            return
        }
        selectedName.value = routes.firstOrNull()?.id
    }
}
