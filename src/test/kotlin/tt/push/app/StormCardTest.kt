/*
 * Seeds two storms, opens the weather screen and steps the storm card's counter, which wraps from
 * 2/2 back to 1/2. Close hides the cards behind a "Show storms (2)" button that brings them back.
 */
package tt.push.app

import org.junit.Test

/** The weather screen's storm card (MapLayerUtils.drawCycloneMarker): its counter steps through the storms, close hides them. */
class StormCardTest : AppAtStart() {
    @Test
    fun theCounterStepsToTheNextStormAndCloseHidesTheCards() {
        backend.weather.addStorm("Erin", "hurricane", 27.0, -78.0, 50.0, 960.0, 315.0, 5.0)
        backend.weather.addStorm("Fay", "storm", 24.0, -82.0, 20.0, 1000.0)
        openWeather()
        screen.waitFor("the first storm's card") { "1/2  ›" in screen.text() }
        // The test does not fix which storm comes first, so both names are read off the screen.
        val first = if ("Hurricane Erin" in screen.text()) "Hurricane Erin" else "Storm Fay"
        val second = if (first == "Hurricane Erin") "Storm Fay" else "Hurricane Erin"
        screen.tap("1/2  ›")
        // The first name must be gone too, so only one storm's card shows at a time.
        screen.waitFor("the second storm's card") { "2/2  ›" in screen.text() && second in screen.text() && first !in screen.text() }
        screen.tap("2/2  ›")
        screen.waitFor("the counter back at the first") { "1/2  ›" in screen.text() && first in screen.text() }
        screen.tap("Close storm information")
        screen.waitFor("the cards hidden") { "Show storms (2)" in screen.text() && first !in screen.text() }
        screen.tap("Show storms (2)")
        screen.waitFor("the card again") { "1/2  ›" in screen.text() }
    }
}
