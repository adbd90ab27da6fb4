package tt.push.app

import org.junit.Test
import tt.push.app.voice.OnOpsWithBob

/** The first commit's app.ui.ListItemLambda as the monitor's channel rows (kind 1). */
class MonitorRowsTest : OnOpsWithBob() {
    @Test
    fun aListenedChannelIsARowOfTheMonitor() {
        screen.tap("Channels")
        screen.tap("Open channel")
        screen.tap("Back")
        screen.tap("Monitor")
        screen.waitFor("Ops on the monitor") { "Quiet" in screen.text() && screen.shows("Hold to talk on Ops") }
    }
}
