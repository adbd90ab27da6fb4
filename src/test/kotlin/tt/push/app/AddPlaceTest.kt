package tt.push.app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.geocoding.GeocodingStandIn

/** The traffic map's "Add a place" (PlaceSearchScreen, AddPlaceCoroutine: POST /facilities; GET /airports), from the app's start. */
class AddPlaceTest : AppAtStart() {
    /**
     * Each entry is name:lat:lon, and entries are separated by commas.
     */
    private val geocoding = GeocodingStandIn(GeocodingStandIn.parse("Galway:53.2707:-9.0568,Cork:51.8985:-8.4756")).start()

    @After
    fun stopGeocoding() = geocoding.shutdown()

    @Test
    fun aFoundPlaceBecomesAFacilityAndAnUnknownNameSaysSo() {
        backend.geocodingUrl = geocoding.baseUrl()
        val org = backend.addOrg("Acme", "acme")
        openTraffic(org)
        screen.waitFor("the empty list") { "No facilities yet" in screen.text() }
        screen.tap("Add a place")
        screen.tap("Place")
        screen.type("Search places", "Atlantis")
        screen.waitFor("the notice") { "No places match that name." in screen.text() }
        // The partial, lower-case "galw" still finds Galway.
        screen.type("Search places", "galw")
        screen.waitFor("the found place") { "Galway" in screen.text() }
        screen.tap("Galway")
        screen.waitFor("the new facility shown") { "Galway · 0 aircraft · 0 vessels" in screen.text() }
        val added = backend.facilities.values.single()
        assertEquals(listOf("site", "Galway", org), listOf(added.kind, added.name, added.orgId))
        assertEquals(53.2707, added.lat, 1e-6)
        // A port off the globe is refused, and the refusal shows in the Port tab.
        screen.tap("Add a place")
        screen.tap("Port")
        screen.type("Port name", "Typo Port")
        // 95 is beyond the ±90 range that latitudes can take.
        screen.type("Latitude", "95")
        screen.type("Longitude", "-6.2")
        screen.tap("Add place")
        screen.waitFor("the refusal") { "(400)" in screen.text() }
        // There is still only one facility, so the refused port was not stored.
        assertEquals(1, backend.facilities.size)
        // An airport found by its city is added under its IATA code.
        backend.addAirport("EIDW", "DUB", "Dublin Airport", "Dublin", "IE", 53.4213, -6.2701)
        screen.tap("Airport")
        screen.type("Search airports", "dubl")
        screen.waitFor("the found airport") { "Dublin, IE" in screen.text() }
        screen.tap("Dublin Airport")
        screen.waitFor("the new airport shown") { "Dublin Airport · 0 aircraft · 0 vessels" in screen.text() }
        // It is stored under its IATA code, DUB, and not under EIDW.
        assertEquals(listOf("airport", "DUB"), backend.facilities.values.last().let { listOf(it.kind, it.code) })
    }
}
