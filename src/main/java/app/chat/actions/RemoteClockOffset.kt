package app.chat.actions

import app.sync.ClockSource
import app.units.Reading

class RemoteClockOffset(
    val fetch: CandidateFetch,
    var enabled: Boolean
) : ClockSource {

    // Passes the reading through the source unless disabled or the source is busy.
    override fun offset(reference: Long, mode: Int, reading: Long): Long {
        // This returns 0 when disabled or when the source is busy, so no offset is applied.
        if (enabled) {
            if (!fetch.source.isBusy()) {
                // The reading is converted to a scalar, reversed, dispatched, reversed back and
                // repacked.
                return fetch.toPacked(fetch.reverse(fetch.source.dispatch(fetch.reverse(fetch.toScalar(reading)))))
            }
        }
        return 0L
    }

    // Returns the part of the reading that the fetch consumed.
    override suspend fun settle(reference: Reading, reading: Reading): Reading {
        return if (!enabled) {
            // When disabled, nothing counts as settled.
            Reading(0L)
        } else {
            reading - fetch.consumeRemaining(reading)
        }
    }
}
