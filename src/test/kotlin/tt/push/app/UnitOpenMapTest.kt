package tt.push.app

import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The unit card's "Open map" (openUnitLocation through ExternalLinkHandler): the unit's place in a maps app, none there swallowed. */
class UnitOpenMapTest : AppAtStart() {
    @Test
    fun openMapHandsTheUnitsPlaceToAMapsApp() {
        openFleetMap()
        screen.tap("bob")
        screen.waitFor("the unit's card") { "SELECTED UNIT" in screen.text() }
        val app = shadowOf(screen.activity.application)
        // No maps app on the phone: the tap fails quietly and the card stays.
        app.checkActivities(true)
        screen.tap("Open map")
        check("SELECTED UNIT" in screen.text()) { screen.text() }
        generateSequence { shadowOf(screen.activity).nextStartedActivity }.toList()
        app.checkActivities(false)
        screen.tap("Open map")
        screen.waitFor("the maps app opened") {
            shadowOf(screen.activity).nextStartedActivity?.dataString == "geo:53.35,-6.26?q=53.35,-6.26(bob)"
        }
    }
}
