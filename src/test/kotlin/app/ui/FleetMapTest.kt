package app.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import java.time.Duration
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
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import push.app.ui.FleetPoint
import push.app.ui.FleetUnit
import stubs.tiles.TileStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FleetMapTest {
    private lateinit var tiles: TileStandIn

    @Before
    fun start() {
        tiles = TileStandIn().start()
        System.setProperty("tiles.url", tiles.baseUrl())
    }

    @After
    fun stop() {
        System.clearProperty("tiles.url")
        tiles.shutdown()
    }

    private fun settle(activity: ComponentActivity, millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    private fun mapView(activity: ComponentActivity): MapView {
        fun find(v: android.view.View): MapView? = v as? MapView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    @Test
    fun theFleetLayerShowsEachPlacedUnitWithItsStateAndATapSelectsIt() {
        val now = Instant.now().toString()
        val units = listOf(
            FleetUnit(deviceId = "dev-1", person = "alice", lat = 51.5, lon = -0.12, accuracyM = 40.0, batteryPct = 80, recordedAt = now),
            FleetUnit(deviceId = "dev-2", person = "bob", lat = 51.52, lon = -0.1, recordedAt = "2020-01-01T00:00:00Z"),
            FleetUnit(deviceId = "dev-3", person = "carol"),
        )
        val selected = mutableStateOf<String?>(null)
        var tileReady = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            OfflineMap(
                units, selected.value, listOf(FleetPoint(51.49, -0.13), FleetPoint(51.5, -0.12)), null, false, 0,
                { selected.value = it }, {}, { tileReady = true }, {}, Modifier
            )
        }
        settle(activity, 1500)
        val map = mapView(activity)
        val markers = map.overlays.filterIsInstance<Marker>()
        // carol has no position, so only two markers; alice's fix is fresh, bob's is old.
        assertEquals(listOf("alice", "bob"), markers.map { it.title })
        assertEquals(listOf("Live · Battery 80%", "Stale"), markers.map { it.snippet })
        assertEquals(1, map.overlays.filterIsInstance<Polyline>().size)
        // Tiles come from another thread: a loaded machine may take longer than the first frames.
        val end = System.currentTimeMillis() + 20_000
        while (!(tiles.served.isNotEmpty() && tileReady) && System.currentTimeMillis() < end) settle(activity, 100)
        assertTrue("tiles from the tile server", tiles.served.isNotEmpty() && tileReady)

        assertEquals(0, map.overlays.filterIsInstance<Polygon>().size)

        // A tap on alice's marker (its click listener, as osmdroid calls it) selects her, and the
        // redrawn map rings her reported accuracy.
        val listener = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        (listener.get(markers[0]) as Marker.OnMarkerClickListener).onMarkerClick(markers[0], map)
        settle(activity, 300)
        assertEquals("dev-1", selected.value)
        assertEquals(1, map.overlays.filterIsInstance<Polygon>().size)
    }
}
