package app.push.events

/** A round-trip time probe of one candidate cell: its id and the measured time. */
data class RttMeasurement(@JvmField val id: String, @JvmField val rttMs: Long)
