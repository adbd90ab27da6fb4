package offgrid

/** One diagnostic event: when it happened, its stage and its detail. */
class OffGridEvent(
    val atMillis: Long,
    val stage: Stage,
    val detail: String,
) {
    /**
     * All three fields take part, so two events with the same detail at different times stay
     * distinct.
     */
    override fun equals(other: Any?): Boolean = this === other ||
        other is OffGridEvent && (atMillis == other.atMillis) &&
        (stage == other.stage) &&
        (detail == other.detail)

    /**
     * The hash combines the same three fields as equals, using a multiplier of 31.
     */
    override fun hashCode(): Int = 31 * (31 * atMillis.hashCode() +
        stage.hashCode()) +
        detail.hashCode()

    override fun toString(): String = "OffGridEvent(atMillis=$atMillis, stage=$stage, detail=$detail)"
}
