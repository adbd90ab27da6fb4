/*
 * Shows a member's name label. Its text comes from AppHub.resolveUserName using the member's id,
 * status and the current value of joinedAtState, and the admin badge appears when orgRole is
 * "admin".
 */
package app.channel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tt.push.app.ui.talk.ChannelMember
import app.dispatch2.AppHub
import app.ui.MemberNameLabel

@Composable
fun MemberNameRow(
    member: ChannelMember,
    joinedAtState: MutableState<Long?>
) {
    MemberNameLabel(
        displayName = member.displayName,
        username = member.username,
        displayNameText = AppHub.resolveUserName(member.id, member.status, joinedAtState.value),
        showAdminBadge = member.orgRole == "admin"
    )
}
