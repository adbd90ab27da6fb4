package roster

import offgrid.LiveRoster
import offgrid.OffGridMember
import offgrid.SessionRosterState

/** This radio's view of a roster: verifying its code, live once the code is confirmed, or ended. */
class RosterSession(val self: OffGridMember) {
    var state: SessionRosterState? = null

    /** Counts the verifications started on this session. */
    var counter = 0

    /** Whether [publicKey] is a member of the live roster. */
    fun includes(publicKey: String): Boolean =
        (state as? LiveRoster)?.roster?.any { it.publicKey == publicKey } == true

    /** Floor requests and starts are taken only from members of the live roster. */
    fun accept(publicKey: String): Boolean = includes(publicKey)
}
