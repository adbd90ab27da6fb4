package app.push.service

/**
 * What [AircraftCache] has heard of one aircraft (by its ICAO [hex]) from BaseStation lines: each
 * field is null until a line carries it; [lastSeen] and [lastPosition] are epoch milliseconds.
 */
class TrackedAircraft(val hex: String) {
    var lastSeen = 0L
    var flight: String? = null
    var altBaro: Int? = null
    var groundSpeed: Double? = null
    var track: Double? = null
    var lat: Double? = null
    var lon: Double? = null
    var lastPosition = 0L
    var baroRate: Int? = null
    var squawk: String? = null
    var onGround: Boolean? = null
}
