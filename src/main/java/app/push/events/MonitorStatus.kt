package app.push.events

/** What a monitored channel's card says: offline, quiet, this phone talking, or who is speaking. */
sealed class MonitorStatus {
    object Offline : MonitorStatus()
    object Quiet : MonitorStatus()
    object Self : MonitorStatus()
    data class Speaking(val name: String) : MonitorStatus()
}
