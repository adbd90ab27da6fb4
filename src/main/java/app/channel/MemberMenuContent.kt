/*
 * Builds a channel member's dropdown menu items: two role items chosen by canManage and
 * member.role, and four action items, each shown by its own flag. Every item's click runs its
 * callback first and then sets channelState.value to false.
 */
package app.channel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.theme.ThemeColors
import tt.push.app.ui.talk.ChannelMember

/** Dropdown menu items for [member]; the role items appear only when [canManage]. */
@Composable
fun ColumnScope.MemberMenuContent(
    canManage: Boolean,
    member: ChannelMember,
    onRoleChange: (String) -> Unit,
    showAdminAction: Boolean,
    onAdminAction: (ChannelMember) -> Unit,
    showModeratorAction: Boolean,
    onModeratorAction: (ChannelMember) -> Unit,
    showRemoveAction: Boolean,
    onRemoveAction: () -> Unit,
    showBlockAction: Boolean,
    onBlockAction: () -> Unit,
    palette: ThemeColors,
    channelState: MutableState<Boolean>
) {
    val role = member.role
    // Only the exact role strings "member" and "moderator" get a role item. For "owner", "admin"
    // or any other value neither item shows, even when canManage is true.
    if (canManage && role == "member") {
        DropdownMenuItem(
            text = { Text("Make moderator", color = palette.primary) },
            onClick = {
                onRoleChange("moderator")
                channelState.value = false
            }
        )
    }
    // The reverse of the item above: choosing it passes "member" to onRoleChange, so a moderator
    // goes back to "member".
    if (canManage && role == "moderator") {
        DropdownMenuItem(
            text = { Text("Remove moderator", color = palette.primary) },
            onClick = {
                onRoleChange("member")
                channelState.value = false
            }
        )
    }
    if (showAdminAction) {
        // The click lambda is remembered with onAdminAction and member as keys, so one lambda is
        // reused across recompositions until either changes.
        DropdownMenuItem(
            text = { Text("Make admin", color = palette.primary) },
            onClick = remember(onAdminAction, member) {
                {
                    onAdminAction(member)
                    channelState.value = false
                }
            }
        )
    }
    if (showModeratorAction) {
        DropdownMenuItem(
            text = { Text("Make moderator", color = palette.primary) },
            onClick = {
                onModeratorAction(member)
                channelState.value = false
            }
        )
    }
    // Remove and Block call their callbacks without the member, so the caller must already bind
    // them to this member.
    if (showRemoveAction) {
        DropdownMenuItem(
            text = { Text("Remove", color = palette.primary) },
            onClick = {
                onRemoveAction()
                channelState.value = false
            }
        )
    }
    if (showBlockAction) {
        DropdownMenuItem(
            text = { Text("Block", color = palette.primary) },
            onClick = {
                onBlockAction()
                channelState.value = false
            }
        )
    }
}
