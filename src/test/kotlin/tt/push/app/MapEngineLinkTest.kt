package tt.push.app

import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The weather map's "© OpenStreetMap" label (MapAttributions through OpenLinkAction kind 0) opens OpenStreetMap's copyright page. */
class MapEngineLinkTest : AppAtStart() {
    @Test
    fun theMapLabelOpensTheCopyrightPage() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addFacility(org, "airport", "Miami Intl", "KMIA", 25.79, -80.29)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Weather" in screen.text() }
        screen.tap("Weather")
        screen.waitFor("the weather map") { "Radar frame 1/7" in screen.text() }
        screen.tap("\u00a9 OpenStreetMap")
        screen.waitFor("the copyright page") {
            generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.dataString == "https://www.openstreetmap.org/copyright" }
        }
    }
}
