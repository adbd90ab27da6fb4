/*
 * Wraps a member list; a missing members field decodes as an empty list.
 */
package tt.push.app.ui.talk

import kotlinx.serialization.Serializable

@Serializable
data class MembersResponse(
    val members: List<ChannelMember> = emptyList(),
)
