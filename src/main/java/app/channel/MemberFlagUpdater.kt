package app.channel

import androidx.compose.runtime.MutableState
import tt.push.app.ui.talk.ChannelMember

/**
 * Callback that sets one flag on the matching member in the list state; kind 0 sets hasKey, any
 * other kind sets taxiDriver.
 */
internal class MemberFlagUpdater(
    val membersState: MutableState<List<ChannelMember>>,
    val member: ChannelMember,
    val flag: Boolean,
    val kind: Int
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        when (kind) {
            0 -> {
                // Nothing changes when p1 is false, and only the member whose id matches is
                // copied; the rest keep their identity.
                if (p1) {
                    val member2 = member
                    membersState.value =
                        membersState.value.map { existing ->
                            if (existing.id == member2.id) existing.copy(hasKey = flag) else existing
                        }
                }
            }
            else -> {
                if (p1) {
                    val member2 = member
                    membersState.value =
                        membersState.value.map { existing ->
                            if (existing.id == member2.id) existing.copy(taxiDriver = flag) else existing
                        }
                }
            }
        }
    }
}
