/*
 * Fetches and decodes a channel's members, then stores the list and the time the request started.
 */
package app.channel

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.push.events.ApiClient
import tt.push.app.ui.talk.ChannelMember
import tt.push.app.ui.talk.MembersResponse

suspend fun fetchMembers(
    channelId: String?,
    membersState: MutableState<List<ChannelMember>?>,
    timestampState: MutableState<Long?>,
) {
    // A null id returns without touching either state.
    channelId ?: return
    val t0 = SystemClock.elapsedRealtime()
    // Any request or decoding failure is swallowed and leaves both states as they were.
    runCatching {
        val body = ApiClient.getResource("/channels/$channelId/members")
        ApiClient.json.decodeFromString(MembersResponse.serializer(), body)
    }.onSuccess { response ->
        membersState.value = response.members
        timestampState.value = t0
    }
}
