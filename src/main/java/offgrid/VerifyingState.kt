/*
 * Roster state carrying an epoch, a code string and a member list, with equality and hashing over
 * all three, where list order counts.
 */
package offgrid

internal class VerifyingState(
    val epoch: Int,
    val code: String,
    val roster: List<OffGridMember>,
) : SessionRosterState() {
    override fun equals(other: Any?): Boolean = this === other ||
        other is VerifyingState && (epoch == other.epoch) &&
        (code == other.code) &&
        (roster == other.roster)

    override fun hashCode(): Int = 31 * (31 * epoch.hashCode() + code.hashCode()) +
        roster.hashCode()

    override fun toString(): String = "Verifying(epoch=$epoch, code=$code, roster=$roster)"
}
