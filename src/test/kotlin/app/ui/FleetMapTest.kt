package app.ui

import androidx.activity.ComponentActivity
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.push.events.ApiClient
import app.dispatch2.AppHub
import tt.push.app.HttpMember
import tt.push.app.Screen
import tt.push.app.maplibre.MapLibreDispatchMapRenderer
import org.maplibre.android.style.sources.GeoJsonSource
import stubs.backend.BackendStandIn
import stubs.tiles.TileStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FleetMapTest {
    private lateinit var tiles: TileStandIn
    private val backend = BackendStandIn().start()

    @Before
    fun start() {
        tiles = TileStandIn().start()
        System.setProperty("tiles.url", tiles.baseUrl())
    }

    @After
    fun stop() {
        System.clearProperty("tiles.url")
        tiles.shutdown()
        backend.shutdown()
    }

    private fun mapView(activity: ComponentActivity): MapView {
        fun find(v: android.view.View): MapView? = v as? MapView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    private fun report(name: String, ping: String) = HttpMember(backend.baseUrl(), name).call("/locations", """{"pings":[$ping]}""")

    @Test
    fun theFleetSectionShowsEachPlacedUnitWithItsStateAndATapSelectsIt() {
        // alice reported a fix just now, bob one long ago, carol none: the org's fleet as the backend gives it.
        val org = backend.addOrg("Acme", "acme")
        for (name in listOf("alice", "bob", "carol")) backend.addAccount(name, "pw", orgId = org)
        report("alice", """{"ping_id":"p1","lat":51.5,"lon":-0.12,"accuracy_m":40.0,"battery_pct":80,"recorded_at":"${Instant.now()}"}""")
        report("bob", """{"ping_id":"p2","lat":51.52,"lon":-0.1,"recorded_at":"2020-01-01T00:00:00Z"}""")
        ApiClient.baseUrl = backend.baseUrl()
        val screen = Screen()
        screen.settle()
        screen.type("Username", "carol")
        screen.type("Password", "pw")
        screen.tap("Sign in")
        screen.waitFor("the Fleet section") { "Fleet" in screen.text() }
        screen.tap("Fleet")
        val activity = screen.activity
        screen.waitFor("the fleet map") { runCatching { mapView(activity).overlays.any { it is Marker } }.getOrDefault(false) }
        val map = mapView(activity)
        val markers = map.overlays.filterIsInstance<Marker>()
        // carol has no position, so she has no marker; alice's fix is fresh, bob's is old.
        assertEquals(mapOf("alice" to "Live · Battery 80%", "bob" to "Stale"), markers.associate { it.title to it.snippet })
        // Tiles come from another thread: a loaded machine may take longer than the first frames.
        val end = System.currentTimeMillis() + 20_000
        while (tiles.served.isEmpty() && System.currentTimeMillis() < end) screen.settle(100)
        assertTrue("tiles from the tile server", tiles.served.isNotEmpty())

        assertEquals(0, map.overlays.filterIsInstance<Polygon>().size)

        // A tap on alice's marker (its click listener, as osmdroid calls it) selects her, and the
        // redrawn map rings her reported accuracy.
        val listener = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        val aliceMarker = markers.first { it.title == "alice" }
        (listener.get(aliceMarker) as Marker.OnMarkerClickListener).onMarkerClick(aliceMarker, map)
        screen.settle(300)
        assertEquals(1, mapView(activity).overlays.filterIsInstance<Polygon>().size)

        // The layer menu switches to the vector map, in the outdoors style and then the light one.
        fun vectorMap() = generateSequence(listOf<android.view.View>(activity.window.decorView)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<org.maplibre.android.maps.MapView>().firstOrNull()?.map
        screen.tap("Map layers")
        screen.tap("MapLibre vector map")
        screen.waitFor("the vector map's style") { vectorMap()?.style != null }
        val style = vectorMap()!!.style!!
        assertEquals(MapLibreDispatchMapRenderer.OUTDOORS_STYLE, style.uri)
        val placed = (style.getSource(MapLibreDispatchMapRenderer.UNITS) as GeoJsonSource).features.features()!!
        assertEquals(listOf("alice", "bob"), placed.map { it.getStringProperty("name") })
        screen.tap("Map layers")
        screen.tap("Light map")
        assertEquals(MapLibreDispatchMapRenderer.LIGHT_STYLE, vectorMap()!!.style!!.uri)
        // Back on a new street map, which fits the fleet once it is laid out.
        screen.tap("Map layers")
        screen.tap("Street fallback")
        screen.waitFor("the street map again") { runCatching { mapView(activity).overlays.count { it is Marker } == 2 }.getOrDefault(false) }
        // From the street map the outdoors style (OutdoorsToggleAction) opens the vector map in it and is kept.
        screen.tap("Map layers")
        screen.tap("Outdoors map")
        screen.waitFor("the outdoors vector map") { vectorMap()?.style?.uri == MapLibreDispatchMapRenderer.OUTDOORS_STYLE }
        assertTrue(activity.getSharedPreferences("traffic-map", 0).getBoolean("dispatch-outdoors", false))
        AppHub.signOut()
        screen.settle(500)
    }
}
