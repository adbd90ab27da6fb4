/*
 * Holds a speaker name and an optional attempt id as a StreamEvent, with value equality over both.
 * hashCode starts from speakerName, and a null attemptId adds 0.
 */
package app.push.events

class TalkBusy(
    val attemptId: Int?,
    val speakerName: String,
) : StreamEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TalkBusy) return false

        if (speakerName != other.speakerName) return false
        if (attemptId != other.attemptId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = speakerName.hashCode()
        result = 31 * result + (attemptId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TalkBusy(speakerName=$speakerName, attemptId=$attemptId)"
    }
}
