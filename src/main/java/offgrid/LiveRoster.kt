/*
 * Live roster state for one epoch; it equals another only when the epoch and the member list
 * match, in the same order.
 */
package offgrid

class LiveRoster(val epoch: Int, val roster: List<OffGridMember>) : SessionRosterState() {
    override fun equals(other: Any?): Boolean = this === other ||
        other is LiveRoster && (epoch == other.epoch) &&
        (roster == other.roster)

    override fun hashCode(): Int = 31 * epoch.hashCode() + roster.hashCode()

    override fun toString(): String = "Live(epoch=$epoch, roster=$roster)"
}
