package tt.push.app

import org.junit.Test

/** The fleet toolbar's units-reporting count (DashboardScreen.JobStatusRow, redrawn by the first commit's DelayedTextAction). */
class ReportingCountTest : AppAtStart() {
    @Test
    fun onlyUnitsWithAFixCountAsReporting() {
        openFleetMap()
        // bob has a fix, alice none: one of the two reports.
        screen.waitFor("the count") { "1/2 reporting" in screen.text() }
        screen.tap("Refresh")
        screen.waitFor("the count after a refresh") { "1/2 reporting" in screen.text() && "Refreshing…" !in screen.text() }
    }
}
