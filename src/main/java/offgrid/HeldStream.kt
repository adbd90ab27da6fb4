package offgrid

/** Who holds the floor, on which stream, and when they were last heard. */
class HeldStream(
    val streamId: Int,
    var lastHeardMs: Long,
    val holder: String,
) {
    /**
     * lastHeardMs is a var and part of equality, so updating it changes equals and hashCode.
     */
    override fun equals(other: Any?): Boolean = this === other ||
        other is HeldStream && (holder == other.holder) &&
        (streamId == other.streamId) &&
        (lastHeardMs == other.lastHeardMs)

    override fun hashCode(): Int = 31 * (31 * holder.hashCode() + streamId) +
        lastHeardMs.hashCode()

    /**
     * The holder is passed through LogSanitizer before it is printed; the other fields are printed
     * as they are.
     */
    override fun toString(): String = "Held(holder=${logging.LogSanitizer.sanitize(holder)}, streamId=$streamId, lastHeardMs=$lastHeardMs)"
}
