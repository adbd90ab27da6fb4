/*
 * Holds a stream id, an optional attempt id and a quick-accept flag as a StreamEvent, compared by
 * value over all three.
 */
package app.push.events

class TalkGrant(
    val streamId: Int,
    val attemptId: Int?,
    val quickAccepted: Boolean,
) : StreamEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TalkGrant) return false

        if (streamId != other.streamId) return false
        if (attemptId != other.attemptId) return false
        if (quickAccepted != other.quickAccepted) return false

        return true
    }

    override fun hashCode(): Int {
        // An Int's hash is the value itself; e.g. streamId 7, attemptId null and quickAccepted
        // true give (7*31+0)*31+1231 = 7958.
        var result = streamId.hashCode()
        result = 31 * result + (attemptId?.hashCode() ?: 0)
        result = 31 * result + quickAccepted.hashCode()
        return result
    }

    override fun toString(): String {
        return "TalkGrant(streamId=$streamId, attemptId=$attemptId, quickAccepted=$quickAccepted)"
    }
}
