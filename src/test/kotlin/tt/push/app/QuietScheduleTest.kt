package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test
import push.app.core.QuietSchedule

/** The "My schedule" page of the settings (QuietScheduleScreen): its edits are saved as they are made. */
class QuietScheduleTest : AppAtStart() {
    @Test
    fun theDaysAndHoursPickedOnThePageAreTheAccountsSchedule() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Settings")
        screen.tap("My schedule")
        screen.step("switch:Enable schedule")
        // The last "S" is Sunday.
        screen.tap("S")
        screen.tap("Start Time")
        screen.step("time:22:00")
        screen.tap("End Time")
        screen.step("time:6:30")
        screen.waitFor("the picked times") { "10:00 PM" in screen.text() && "6:30 AM" in screen.text() }
        assertEquals(QuietSchedule(true, setOf(1, 2, 3, 4, 5, 6), 22 * 60, 6 * 60 + 30), AppHub.quietSchedule.value)
        screen.tap("Back")
        screen.waitFor("the Schedule row") { "10:00 PM – 6:30 AM, Mon, Tue, Wed, Thu, Fri, Sat" in screen.text() }
    }
}
