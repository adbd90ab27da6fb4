package diagnostics

import offgrid.OffGridEvent

/** A bounded trail of off-grid events, counting those dropped from its front. */
class EventLog(capacity: Int, val flag: Boolean) {
    val entries = ArrayDeque<OffGridEvent>(capacity)

    var dropped = 0
}
