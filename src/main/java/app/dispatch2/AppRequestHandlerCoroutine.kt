package app.dispatch2

import app.push.events.ApiClient
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.push.events.DmTarget
import kotlinx.coroutines.CoroutineScope
import tt.push.app.state.HistoryResponse

/**
 * A request for one conversation, launched on the hub's scope; kind 1 loads the target's recent
 * messages (the newest 60) in place of those held for it. [extra] is not read by kind 1.
 */
class AppRequestHandlerCoroutine(
    private val target: ConnectionTarget,
    private val extra: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> {
                val query = when (target) {
                    is ChannelTarget -> "channelId=" + target.channel.id
                    is DmTarget -> "peerId=" + target.user.id
                    // The echo test keeps no history.
                    else -> return
                }
                runCatching { ApiClient.getResource("/messages/history?$query&limit=60") }
                    .mapCatching { ApiClient.json.decodeFromString(HistoryResponse.serializer(), it).messages }
                    .onSuccess { AppHub.messages[target.key] = it }
                    // A load cancelled by leaving the screen is no failure.
                    .onFailure { if (it !is kotlinx.coroutines.CancellationException) AppHub.postStatus(2500, "Couldn't load the messages \u2014 ${it.message}") }
            }
        }
    }
}
