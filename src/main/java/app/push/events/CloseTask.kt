package app.push.events

/** What NetworkQualityMonitor publishes: last round trip (ms, null before one), jitter (ms), rating, server clock offset (ms). */
data class CloseTask(val lastRtt: Int?, val jitter: Int, val quality: SignalQuality, val clockOffset: Long)
