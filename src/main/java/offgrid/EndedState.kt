package offgrid

/** The roster state once the group has ended, with the reason it ended. */
internal class EndedState(val reason: ExitReason) :
    SessionRosterState() {
    /**
     * Two ended states are equal when their reasons match; a repeated assignment of the same
     * reason is therefore an equal value.
     */
    override fun equals(other: Any?): Boolean = this === other ||
        other is EndedState && reason == other.reason

    override fun hashCode(): Int = reason.hashCode()

    override fun toString(): String = "Ended(reason=$reason)"
}
