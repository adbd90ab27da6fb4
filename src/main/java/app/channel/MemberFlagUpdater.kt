package app.channel

import androidx.compose.runtime.MutableState
import tt.push.app.ui.talk.ChannelMember

/**
 * Callback that sets one flag on the matching member in the list state; kind 0 sets audio, any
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
                            if (existing.id == member2.id) existing.copy(audio = flag) else existing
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

    /** The server's answer to an audio change (DispatchMemberUpdate): the flag is set on success only. */
    fun applyAudioResult(outcome: Result<String>) = invoke(outcome.isSuccess)

    /** The server's answer to a taxi-driver change (DispatchMemberUpdate). */
    fun applyTaxiDriverResult(ok: Boolean) = invoke(ok)
}
