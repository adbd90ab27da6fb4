/*
 * Renders one row of a lazy member list: a title, a call-status line, role badges and, for viewers
 * allowed to act, a set of member actions. Status comes from AppHub.resolveUserName with the
 * current callState, and permission flags are derived from the viewer's position, host status and
 * the member's role. Action callbacks only write the chosen member into micState, muteState or
 * speakerState, leaving the real work to whoever observes those states.
 */
package app.channel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import app.dispatch2.AppHub
import app.push.events.ConnectionTarget
import app.ui.AppTheme
import app.ui.AppTheme2
import app.ui.SheetScaffold
import app.ui.SheetScaffoldPlaceholder
import app.ui.formatCallStatus
import tt.push.app.ui.talk.ChannelMember

internal class MemberListItem(
    val members: List<ChannelMember>,
    val mutedIds: Set<String>,
    val channelConfig: AppTheme.ThemeColors,
    val callState: MutableState<Long?>,
    val canModerate: Boolean,
    val viewModel: ConnectionTarget,
    val position: Int,
    val isHost: Boolean,
    val role: String,
    val micState: MutableState<ChannelMember?>,
    val speakerState: MutableState<String?>,
    val muteState: MutableState<ChannelMember?>
) {
    @Composable
    fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must be within members or this throws; the list owner supplies a matching count.
        val member = members[index]
        val user = AppHub.currentUser
        // If no user is signed in, currentUser is null and no row counts as the viewer's own.
        val isMe = member.id == user?.id
        val name = if (isMe) "You" else member.displayName
        val status = AppHub.resolveUserName(
            member.id,
            member.status,
            callState.value
        )

        // A member in mutedIds gets a suffix and the accent colour, e.g. status "Online" becomes
        // "Online · in channel".
        val statusLine = formatCallStatus(status).let { base ->
            if (mutedIds.contains(member.id)) "$base · in channel" else base
        }

        val statusColor: Color? = if (mutedIds.contains(member.id)) {
            channelConfig.accentColor
        } else null

        SheetScaffold(
            title = name,
            statusText = statusLine,
            statusColor = statusColor,
            leading = { MemberNameRow(member, callState) },
            trailing = { MemberRoleBadges(member, channelConfig, canModerate) },
            content = {
                val memberRole = member.role
                if (viewModel.isAvailable() && !member.hasKey) {
                    // Shown only when the target is available and this member has no key.
                    Text(text = "no key", color = channelConfig.warningColor, style = AppTheme2.typography.caption)
                }
                val canKick = !isMe && position > roleLevel(memberRole)
                val canMakeAdmin = isHost && !isMe && (memberRole == "member" || memberRole == "moderator")
                val canMakeTeamMember = isHost && !isMe && memberRole != "owner"
                val canSilence = canModerate && position >= 2
                val canMute = canModerate && position >= 2 && memberRole != "owner"

                if (canKick || canMakeAdmin || canMakeTeamMember || canSilence || canMute) {
                    // Reached only if some flag holds: kicking needs another member whose
                    // roleLevel is below position; admin promotion needs host rights and a member
                    // or moderator role; team promotion needs host rights and a non-owner;
                    // silencing needs moderation rights and position of at least 2; muting also
                    // excludes owners.
                    val member2 = member
                    // Keyed by member so the captured member is refreshed when this row shows
                    // someone else.
                    val actions = remember(member) {
                        object : () -> Unit {
                            override fun invoke() {
                                micState.value = member2
                            }
                        }
                    }
                    // Handlers of kinds 1, 2 and 3 share speakerState and are rebuilt when the
                    // viewer's role or the member changes.
                    val actionHandler1 = remember(role, member) { MemberActionHandler(role, member, speakerState, 1) }
                    val member3 = member
                    val actions2 = remember(member) {
                        object : () -> Unit {
                            override fun invoke() {
                                muteState.value = member3
                            }
                        }
                    }
                    val actionHandler2 = remember(role, member) { MemberActionHandler(role, member, speakerState, 2) }
                    val actions3 = remember(role, member) { MemberActionHandler(role, member, speakerState, 3) }
                    renderMemberItem(
                        member, canKick, canMakeAdmin, canMakeTeamMember, canSilence,
                        actions, actionHandler1, actions2, actionHandler2, canMute, actions3
                    )
                }
            }
        )
        // Spacing is added after every row, including the last.
        SheetScaffoldPlaceholder(AppTheme.AppDimens.itemSpacing)
    }
}
