package app.push.service

/** One flush of [AircraftCache]: the JSON [payload] to forward and how many aircraft it lists. */
data class CacheSnapshot(val payload: String, val count: Int)
