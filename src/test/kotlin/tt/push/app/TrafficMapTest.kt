/*
 * Seeds an org and its facilities on the backend, fills a receiver with aircraft and vessels, and
 * forwards them to the backend as a Bridge. It then opens the traffic map and checks its text rows
 * against the GeoJSON sources behind the MapLibre map. The map is found by walking the view tree,
 * and its sources are read by their ids. JUnit makes a new instance for each test, so each test
 * starts its own receiver and shuts it down afterwards, and no contacts, garbage flag or silent
 * flag carry over into another test.
 */
package tt.push.app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows
import stubs.receivers.ReceiverStandIn
import org.maplibre.android.style.layers.PropertyFactory
import tt.push.app.maplibre.MapLibreTrafficMapRenderer

/** The traffic map from the app's start: what the org's receiver Bridges forwarded near a facility, its cards and an aircraft's trail. */
class TrafficMapTest : AppAtStart() {
    private val receiver = ReceiverStandIn().start()

    @After
    fun stopReceiver() = receiver.shutdown()

    /**
     * Searches the window's views depth first and returns the map of the first MapView it finds;
     * the !! fails the test when no map is on screen.
     */
    private fun map() = org.maplibre.android.maps.MapView::class.java.let { type ->
        fun find(v: android.view.View): org.maplibre.android.maps.MapView? = type.cast(v.takeIf { type.isInstance(it) })
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(screen.activity.window.decorView)!!.map
    }

    /**
     * Reads a GeoJSON source's current features by its id; the cast fails if that source is of
     * another type, and a null feature list becomes an empty list.
     */
    private fun features(source: String) = (map().style!!.getSource(source) as org.maplibre.android.style.sources.GeoJsonSource)
        .features.features().orEmpty()

    @Test
    fun aircraftAndVesselsNearTheFacilityShowWithTheirCardsAndAnAircraftsTrail() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        receiver.addAircraft(ReceiverStandIn.Aircraft("4ca7b1", "EIN12A", 53.42, -6.27, 12000, 300.0, 90.0))
        // DLH4AB is about 1.08° of latitude north of the facility, roughly 120 km at some 111 km
        // per degree, so it falls outside the 40 km radius; EIN12A and AOIFE are each within about
        // 10 km.
        receiver.addAircraft(ReceiverStandIn.Aircraft("3c6444", "DLH4AB", 54.5, -6.0, 33000, 450.0, 270.0))
        receiver.addVessel(ReceiverStandIn.Vessel(250001234, "AOIFE", 53.34, -6.2, 11.5, 45.0))
        // Each feed kind is forwarded in its own call, adsb for the aircraft and ais for the
        // vessels.
        forwardAsBridge(backend, receiver, "adsb", org)
        forwardAsBridge(backend, receiver, "ais", org)
        openTraffic(org)
        screen.waitFor("the traffic") { "EIN12A" in screen.text() && "AOIFE" in screen.text() }
        // DLH4AB is outside the facility's 40 km.
        assertTrue(screen.text(), "Dublin Airport · 1 aircraft · 1 vessels" in screen.text() && "DLH4AB" !in screen.text())
        assertEquals(listOf("EIDW"), features("push-traffic-site-source").map { it.getStringProperty("push_label") })
        assertEquals(listOf("vessel", "aircraft"), features("push-traffic-contacts-source").map { it.getStringProperty("push_kind") })
        // The labels are drawn in the colour of the map's palette (TrafficMapPalette).
        val palette = MapLibreTrafficMapRenderer.palette(map().style!!.uri == MapLibreTrafficMapRenderer.LIBERTY_STYLE)
        assertEquals(PropertyFactory.textColor(palette.label).value, map().style!!.getLayer("push-traffic-contact-labels")!!.properties["text-color"])
        // After the pause, a second forward from the same receiver gives EIN12A another position,
        // and that makes the two positions of its trail.
        screen.settle(1000)
        forwardAsBridge(backend, receiver, "adsb", org)
        screen.tap("EIN12A")
        screen.waitFor("the trail") { "Trail of EIN12A: 2 positions" in screen.text() }
        assertEquals("LineString", features("push-traffic-trail-source").single().geometry()!!.type())
        // The selected aircraft's feature carries the selected icon and is expected as the last
        // contact feature.
        assertEquals("push-aircraft-selected", features("push-traffic-contacts-source").last().getStringProperty("push_icon"))
    }

    @Test
    fun aReceiverAnsweringGarbageOrNothingLeavesTheMapEmptyWithTheServersNotice() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        receiver.addAircraft(ReceiverStandIn.Aircraft("4ca7b1", "EIN12A", 53.42, -6.27, 12000, 300.0, 90.0))
        receiver.garbage = true
        // Garbage data is still forwarded, and the backend refuses it with a 400. A silent
        // receiver answers 404 and nothing reaches the backend, so neither forward leaves a
        // contact for the map.
        assertTrue(forwardAsBridge(backend, receiver, "adsb", org).startsWith("forwarded, the backend answered 400"))
        receiver.garbage = false
        receiver.silent = true
        assertEquals("the receiver answered HTTP 404, nothing forwarded", forwardAsBridge(backend, receiver, "adsb", org))
        openTraffic(org)
        screen.waitFor("the notice") { "No receiver has reported traffic within 40 km of EIDW" in screen.text() }
        assertTrue(screen.text(), "Dublin Airport · 0 aircraft · 0 vessels" in screen.text())
        assertTrue(features("push-traffic-contacts-source").isEmpty())
    }

    @Test
    fun eachFacilityShowsOnTheMapWhereItIsAndOneWithoutAPlaceShowsNone() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        backend.addFacility(org, "airport", "Heathrow", "EGLL", 51.47, -0.4543, 30.0)
        // An empty ICAO code and a latitude of 95° make a facility that is listed by its name but
        // cannot be placed on the map.
        backend.addFacility(org, "airport", "Typo Field", "", 95.0, -6.2)
        openTraffic(org)
        screen.waitFor("the facilities") { "● EIDW" in screen.text() && "EGLL" in screen.text() && "Typo Field" in screen.text() }
        screen.tap("EGLL")
        screen.waitFor("Heathrow") { "Heathrow · 0 aircraft · 0 vessels" in screen.text() }
        assertEquals(listOf("EGLL"), features("push-traffic-site-source").map { it.getStringProperty("push_label") })
        // Picking a facility moves the camera onto it; the 1e-9 tolerance asks for exactly the
        // latitude that was given to the backend.
        assertEquals(51.47, map().cameraPosition.target!!.latitude, 1e-9)
        // A latitude beyond the pole puts no site on the map and leaves the camera where it was.
        screen.tap("Typo Field")
        screen.waitFor("Typo Field") { "Typo Field · 0 aircraft · 0 vessels" in screen.text() }
        assertTrue(features("push-traffic-site-source").isEmpty())
        assertEquals(51.47, map().cameraPosition.target!!.latitude, 1e-9)
    }

    @Test
    fun theMapMenuHidesALayerStopsAutoRefreshAndOpensAProvidersPage() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        receiver.addAircraft(ReceiverStandIn.Aircraft("4ca7b1", "EIN12A", 53.42, -6.27, 12000, 300.0, 90.0))
        receiver.addVessel(ReceiverStandIn.Vessel(250001234, "AOIFE", 53.34, -6.2, 11.5, 45.0))
        forwardAsBridge(backend, receiver, "adsb", org)
        forwardAsBridge(backend, receiver, "ais", org)
        openTraffic(org)
        screen.waitFor("the traffic") { "AOIFE" in screen.text() }
        screen.tap("Map menu")
        assertTrue(screen.text(), "Auto refresh: on" in screen.text() && "PROVIDERS & ATTRIBUTION" in screen.text())
        // Unticking ✓ Vessels removes vessels from the header count, from the cards and from the
        // contacts source, as the next two checks require.
        screen.tap("Layers (2)")
        screen.tap("✓ Vessels")
        screen.waitFor("the vessels hidden") { "Dublin Airport · 1 aircraft · 0 vessels" in screen.text() && "AOIFE" !in screen.text() }
        assertEquals(listOf("aircraft"), features("push-traffic-contacts-source").map { it.getStringProperty("push_kind") })
        screen.tap("Map menu")
        // This turns auto refresh off; the last menu check reads the changed label.
        screen.tap("Auto refresh: on")
        screen.tap("Map menu")
        screen.tap("OpenStreetMap contributors")
        assertEquals("https://www.openstreetmap.org/copyright",
            Shadows.shadowOf(screen.activity).nextStartedActivity.dataString)
        screen.tap("Map menu")
        assertTrue(screen.text(), "Auto refresh: off" in screen.text())
    }
}
