/*
 * These tests check the fleet map's place search against a geocoding server that knows two places,
 * Galway and Cork. The search helper points the backend at that server before opening the map.
 */
package tt.push.app

import org.junit.After
import org.junit.Test
import stubs.geocoding.GeocodingStandIn

/** The fleet map's place search (PlaceSearch over ApiClient.searchPlaces, the backend asking the geocoder), from the app's start. */
class PlaceSearchTest : AppAtStart() {
    private val geocoding = GeocodingStandIn(GeocodingStandIn.parse("Galway:53.2707:-9.0568,Cork:51.8985:-8.4756")).start()

    @After
    fun stopGeocoding() = geocoding.shutdown()

    private fun search(query: String) {
        backend.geocodingUrl = geocoding.baseUrl()
        openFleetMap()
        screen.type("Search places", query)
        screen.tap("Search")
    }

    @Test
    fun aFoundPlaceMovesTheMapThere() {
        search("galw")
        screen.waitFor("the found place") { "Galway" in screen.text() }
        screen.tap("Galway")
        screen.settle(500)
        // Galway's 53.2707,-9.0568 is expected on the map line as 53.271,-9.057, which is the same
        // point at three decimals.
        screen.waitFor("the map centred on Galway") { "centre 53.271,-9.057" in mapLine(screen.activity.window.decorView).orEmpty() }
    }

    @Test
    fun aQueryWithNoPlaceSaysSo() {
        search("Atlantis")
        screen.waitFor("the notice") { "No places found for \"Atlantis\"" in screen.text() }
    }
}
