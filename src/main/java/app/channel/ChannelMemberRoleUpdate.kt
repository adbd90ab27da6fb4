/*
 * Edits the shared member list when an option is selected. Mode 0 removes the given member. Any
 * other mode makes that member owner and the current user moderator. A false selection leaves the
 * list unchanged in every mode.
 */
package app.channel

import tt.push.app.ui.talk.ChannelMember
import app.dispatch2.AppHub
import androidx.compose.runtime.MutableState

class ChannelMemberRoleUpdate(
    private val mode: Int,
    private val channelMember: ChannelMember,
    private val members: MutableState<List<ChannelMember>>,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        when (mode) {
            0 -> if (selected) {
                // Removes the member from the list.
                members.value = members.value.filterNot { it.id == channelMember.id }
            }
            else -> if (selected) {
                // Makes the member the owner and the current user a moderator.
                members.value = members.value.map {
                    // Members are matched by id, and this branch is checked first. If the chosen
                    // member is also the current user, they become owner, not moderator.
                    if (it.id == channelMember.id) {
                        it.copy(role = "owner")
                    } else if (it.id == AppHub.currentUser?.id) {
                        it.copy(role = "moderator")
                    } else {
                        it
                    }
                }
            }
        }
    }
}
