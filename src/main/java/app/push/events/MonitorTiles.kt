package app.push.events

/**
 * Tiles shown plus a count of the ones left hidden.
 */
internal data class MonitorTiles(val shown: List<String>, val hidden: Int)
