package tt.push.app

import org.junit.Test

/** The weather map's attribution button (MapAttributions.AttributionDialog, redrawn by SheetContentWrapper): a second tap closes its menu. */
class WeatherAttributionsToggleTest : AppAtStart() {
    @Test
    fun theAttributionButtonOpensAndClosesItsMenu() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addFacility(org, "airport", "Miami Intl", "KMIA", 25.79, -80.29)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Weather" in screen.text() }
        screen.tap("Weather")
        screen.waitFor("the weather map") { "Radar frame 1/7" in screen.text() }
        screen.tapMenu("Map attributions")
        screen.waitFor("the short menu") { "Data formats used" in screen.text() && "\u00a9 OpenStreetMap" in screen.text() }
        screen.tapMenu("Map attributions")
        screen.waitFor("the menu closed") { "Data formats used" !in screen.text() && "Radar frame 1/7" in screen.text() }
    }
}
