package app.push.events

/**
 * What [NetworkQualityMonitor] publishes about the realtime connection: the last round trip in ms
 * (null before the first), the jitter in ms, the settled quality and the server clock's offset in ms.
 */
data class CloseTask(val rttMs: Int?, val jitterMs: Int, val quality: SignalQuality, val clockOffsetMs: Long)
