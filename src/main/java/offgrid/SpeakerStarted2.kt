/*
 * Reports that a speaker's stream started; toString redacts the holder for logging.
 */
package offgrid

import logging.LogSanitizer

data class SpeakerStarted2(val holder: String, val streamId: Int) : SpeakerEvent() {
    override fun toString(): String =
        "SpeakerStarted(holder=${LogSanitizer.redact(holder)}, streamId=$streamId)"
}
