package tt.push.app

import android.provider.Settings
import app.dispatch2.AppHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import push.app.core.QuietSchedule

/** The settings from Account: the "My schedule" page (QuietScheduleScreen), whose edits are saved as they are made, the
 *  "Battery optimisation" row (ScheduleAction kind 4, BatteryOptimizationObserver): the exemption asked for, then its settings,
 *  and the Schedule row's "Quiet hours" dialog (QuietHoursUi), whose edits are kept only on Save. */
class QuietScheduleTest : AppAtStart() {
    // AppHub outlives a test here: each test starts with the schedule off.
    @After
    fun scheduleOff() { AppHub.quietSchedule.value = QuietSchedule() }

    private fun openAccount() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
    }

    private fun opened(action: String) = generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.action == action }

    @Test
    fun thePickedScheduleIsSavedAndTheBatteryExemptionIsAskedFor() {
        openAccount()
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

        // Back on Account: Settings again, where the battery exemption is asked for until given, then its settings open.
        screen.tap("Settings")
        screen.waitFor("the battery row") { "On: Android may stop this app in the background" in screen.text() }
        screen.tap("Battery optimisation")
        check(opened(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS))
        // Refused: still optimised, and the next tap asks again.
        screen.step("battery:deny")
        check("On: Android may stop this app in the background" in screen.text()) { screen.text() }
        screen.tap("Battery optimisation")
        check(opened(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS))
        screen.step("battery:allow")
        screen.waitFor("the exemption read on resume") { "Off for this app" in screen.text() }
        screen.tap("Battery optimisation")
        check(opened(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
    }

    @Test
    fun theQuietHoursDialogKeepsItsEditsOnlyOnSave() {
        openAccount()
        screen.tap("Schedule")
        screen.step("switch:Enable schedule")
        // Cancel keeps nothing: the row still reads Off.
        screen.tap("Cancel")
        check("Quiet hours" !in screen.text() && !AppHub.quietSchedule.value.enabled) { screen.text() }
        screen.tap("Schedule")
        screen.step("switch:Enable schedule")
        screen.tap("Sa")
        screen.tap("Start")
        screen.step("time:22:00")
        screen.tap("Save")
        screen.waitFor("the Schedule row") { "10:00 PM – 7:00 PM, Mon, Tue, Wed, Thu, Fri, Sun" in screen.text() }
    }
}
