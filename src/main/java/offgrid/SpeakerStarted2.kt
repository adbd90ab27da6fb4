package offgrid

import j7.LogSanitizer

/**
 * toString redacts the holder so log lines never carry it raw.
 */
data class SpeakerStarted2(val holder: String, val streamId: Int) : SpeakerEvent() {
    override fun toString(): String =
        "SpeakerStarted(holder=${LogSanitizer.redact(holder)}, streamId=$streamId)"
}
