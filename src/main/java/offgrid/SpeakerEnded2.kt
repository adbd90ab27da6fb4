/*
 * Reports that a speaker's stream ended; toString redacts the holder before it reaches logs.
 */
package offgrid

import logging.LogSanitizer

data class SpeakerEnded2(val holder: String, val streamId: Int, val graceful: Boolean) : SpeakerEvent() {
    override fun toString(): String =
        "SpeakerEnded(holder=${LogSanitizer.redact(holder)}, streamId=$streamId, graceful=$graceful)"
}
