/*
 * Opens the storm alert editor on the weather screen, ticks and unticks kinds through their rows,
 * and reads the stored preference back through an API request to check what Save sent.
 */
package tt.push.app

import app.dispatch2.ApiRequest2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import push.app.core.WeatherAlertPreference

/** The weather screen's storm alerts (WeatherAlertUi.kt): the editor saves nothing with no kind ticked, then turns them on. */
class WeatherAlertsTest : AppAtStart() {
    @Test
    fun saveWaitsForAKindTickedThenTheAlertsAreOn() {
        openWeather()
        screen.waitFor("the alert row") { "Hurricanes, tropical storms and official warnings" in screen.text() }
        screen.tap("Get storm alerts")
        listOf("All active watches, warnings and statements", "Hurricanes", "Tropical storms").forEach { screen.tap(it) }
        screen.tap("Save")
        // After the three taps and Save, the editor is still open with its Severe weather anywhere
        // row and Get alerts button, so nothing was saved.
        check("Severe weather anywhere" in screen.text() && "Get alerts" in screen.text()) { screen.text() }
        screen.tap("Severe weather anywhere")
        screen.tap("Save")
        screen.waitFor("the alerts on") { "Severe weather alerts on" in screen.text() && "Alerts on" in screen.text() && "Severe weather anywhere" !in screen.text() }
        // single() needs exactly one facility on the backend, and the cast fails if the request
        // returns another type.
        val saved = runBlocking { ApiRequest2(13, backend.facilities.values.single().id).run() as WeatherAlertPreference }
        assertEquals(listOf(true, false, false, true, false), saved.run { listOf(enabled, hurricanes, tropicalStorms, depressions, warnings) })
    }
}
