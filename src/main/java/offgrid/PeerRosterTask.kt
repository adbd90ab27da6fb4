/*
 * Runs one roster change for a WifiDirectSession, with the change chosen by kind. A departing peer
 * is dropped from the connected keys. A joining peer is added to them. A socket error is reported
 * and the group is torn down. Only the group owner republishes the roster after a join or leave.
 */
package offgrid

class PeerRosterTask(
    private val owner: WifiDirectSession,
    private val publicKey: String,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        // Kind 0 is a peer leaving, kind 1 is a socket failure, and any other value is a peer
        // arriving.
        when (kind) {
            0 -> {
                val viewModel = owner.viewModel
                viewModel.logEvent(Stage.ROSTER, "peer left ${OffGridGroup.radioLabel(publicKey)}")
                viewModel.connectedKeys.remove(publicKey)
                if (viewModel.role == Role.GROUP_OWNER) {
                    val trade = viewModel.turnState
                    val removed = trade?.held
                    // If the departing peer held the turn, the turn is cleared and an ungraceful
                    // SpeakerEnded2 is emitted for its stream; otherwise no event is produced.
                    val note = if (trade != null && removed != null && removed.holder == publicKey) {
                        trade.held = null
                        listOf(
                            SpeakerEnded2(
                                holder = publicKey,
                                streamId = removed.streamId,
                                graceful = false,
                            ),
                        )
                    } else emptyList()
                    // applyEvents is called even with an empty list, so it runs before
                    // publishRoster on every departure.
                    viewModel.applyEvents(note)
                    viewModel.publishRoster()
                }
            }
            1 -> {
                // The error is reported before the group is marked lost and then removed.
                owner.reportError(Action.SOCKET, publicKey)
                owner.onGroupLost(DisconnectReason.CONNECTION_LOST)
                owner.removeGroup()
            }
            else -> {
                val viewModel = owner.viewModel
                viewModel.logEvent(Stage.ROSTER, "peer arrived ${OffGridGroup.radioLabel(publicKey)}")
                viewModel.connectedKeys.add(publicKey)
                if (viewModel.role == Role.GROUP_OWNER) viewModel.publishRoster()
            }
        }
    }
}
