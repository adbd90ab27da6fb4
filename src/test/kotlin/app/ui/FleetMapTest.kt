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
import app.push.events.ApiClient
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import push.app.ui.FleetResponse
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

    private val http = OkHttpClient()

    private fun call(path: String, body: String, token: String?) = http.newCall(
        Request.Builder().url("${backend.baseUrl()}/api/v1$path").post(body.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
    ).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }

    private fun login(name: String) =
        call("/auth/login", """{"username":"$name","password":"pw","publicKey":"","device":"t","platform":"test"}""", null)["token"]!!.jsonPrimitive.content

    private fun report(name: String, ping: String) = call("/locations", """{"pings":[$ping]}""", login(name))

    @Test
    fun theFleetLayerShowsEachPlacedUnitWithItsStateAndATapSelectsIt() {
        // alice reported a fix just now, bob one long ago, carol none: the org's fleet as the backend gives it.
        val org = backend.addOrg("Acme", "acme")
        for (name in listOf("alice", "bob", "carol")) backend.addAccount(name, "pw", orgId = org)
        report("alice", """{"ping_id":"p1","lat":51.5,"lon":-0.12,"accuracy_m":40.0,"battery_pct":80,"recorded_at":"${Instant.now()}"}""")
        report("bob", """{"ping_id":"p2","lat":51.52,"lon":-0.1,"recorded_at":"2020-01-01T00:00:00Z"}""")
        ApiClient.baseUrl = backend.baseUrl()
        ApiClient.authToken = login("carol")
        val units = runBlocking { ApiClient.json.decodeFromString(FleetResponse.serializer(), ApiClient.getResource("/org/locations")).devices }
        ApiClient.authToken = null
        val alice = units.first { it.person == "alice" }.deviceId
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
        // carol has no position, so she has no marker; alice's fix is fresh, bob's is old.
        assertEquals(mapOf("alice" to "Live · Battery 80%", "bob" to "Stale"), markers.associate { it.title to it.snippet })
        assertEquals(1, map.overlays.filterIsInstance<Polyline>().size)
        // Tiles come from another thread: a loaded machine may take longer than the first frames.
        val end = System.currentTimeMillis() + 20_000
        while (!(tiles.served.isNotEmpty() && tileReady) && System.currentTimeMillis() < end) settle(activity, 100)
        assertTrue("tiles from the tile server", tiles.served.isNotEmpty() && tileReady)

        assertEquals(0, map.overlays.filterIsInstance<Polygon>().size)

        // A tap on alice's marker (its click listener, as osmdroid calls it) selects her, and the
        // redrawn map rings her reported accuracy.
        val listener = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        val aliceMarker = markers.first { it.title == "alice" }
        (listener.get(aliceMarker) as Marker.OnMarkerClickListener).onMarkerClick(aliceMarker, map)
        settle(activity, 300)
        assertEquals(alice, selected.value)
        assertEquals(1, map.overlays.filterIsInstance<Polygon>().size)
    }
}
