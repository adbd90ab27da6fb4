package tt.push.app

import android.provider.Settings
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The settings' "Battery optimisation" row (ScheduleAction kind 4, BatteryOptimizationObserver): the exemption asked for, then its settings. */
class BatteryOptimizationTest : AppAtStart() {
    private fun opened(action: String) = generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.action == action }

    @Test
    fun theExemptionIsAskedForUntilGivenThenItsSettingsOpen() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Settings")
        screen.waitFor("the row") { "On: Android may stop this app in the background" in screen.text() }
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
}
