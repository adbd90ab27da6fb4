/*
 * Runs one of two channel actions picked by mode. Mode 0 removes a contact group from
 * AppHub.activeList and deletes it on the server, and any other mode posts a join request and
 * caches the channel from the reply. Both paths report through callback, with null on success or
 * an error message on failure.
 */
package app.dispatch2

import app.push.events.ApiClient
import app.push.events.ChannelTarget
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tt.push.app.state.ChannelResponse

class ChannelCommands(
    private val mode: Int,
    private val channelId: String,
    private val callback: (String?) -> Unit,
) {
    suspend operator fun invoke() {
        when (mode) {
            // Drops the contact group locally, then deletes it on the server
            0 -> {
                // The local removal runs before the request, so the group is gone from the list
                // even if the server delete fails.
                AppHub.activeList.removeAll { it.id == channelId }
                runCatching {
                    ApiClient.deleteResource("/contact-groups/$channelId")
                }.onSuccess {
                    callback(null)
                }.onFailure { error ->
                    callback(error.message)
                }
                // This runs after the callback on both success and failure.
                AppHub.launchStartupTasks()
            }
            // Joins the channel and stores the returned channel
            else -> {
                runCatching {
                    val body = buildJsonObject { put("channelId", channelId) }.toString()
                    ApiClient.postResource("/channels/join", body)
                }.onSuccess { responseBody ->
                    val response = ApiClient.json.decodeFromString(ChannelResponse.serializer(), responseBody)
                    val joined = response.channel
                    // The channel is cached by id before the conversation refresh, so the refresh
                    // can already look it up.
                    AppHub.channelsById[joined.id] = joined
                    AppHub.refreshConversation(ChannelTarget(joined))
                    callback(null)
                }.onFailure { error ->
                    callback(error.message ?: "Couldn't join this taxi channel")
                }
            }
        }
    }
}
