/*
 * Opens turn-by-turn navigation to a destination given in the launching intent, optionally through
 * waypoints. onCreate checks the coordinates, builds the ordered point list with the destination
 * last, and starts a route request on an IO thread. The route can arrive before or after the
 * NavigationView reports it is ready, so both paths call startNavigation, which proceeds only once
 * both are present and only the first time. A failed request turns the loading overlay into a
 * tap-to-retry button.
 */
package tt.push.app.nav

import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.DeviceLocationEngine
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.maplibre.android.MapLibre
import org.maplibre.geojson.Point
import org.maplibre.navigation.android.navigation.ui.v5.NavigationView
import org.maplibre.navigation.android.navigation.ui.v5.NavigationViewOptions
import org.maplibre.navigation.android.navigation.ui.v5.OnNavigationReadyCallback
import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.navigation.MapLibreNavigationOptions
import tt.push.app.R

class OpenNavigationActivity : AppCompatActivity(), OnNavigationReadyCallback {

    companion object {
        private const val INTENT_DEST_LAT = "destLat"
        private const val INTENT_DEST_LON = "destLon"
        private const val INTENT_WAYPOINTS = "waypoints"
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * Takes latitude first and longitude second, and returns null for NaN, infinite or
         * out-of-range values. Example: (52.5, 13.4) becomes Point.fromLngLat(13.4, 52.5), while
         * (95.0, 13.4) is rejected.
         */
        private fun createPoint(value1: Double, value2: Double): Point? {
            if (!value1.isFinite() || !value2.isFinite()) return null
            if (value1 < -90.0 || value1 > 90.0 || value2 < -180.0 || value2 > 180.0) return null
            return Point.fromLngLat(value2, value1)
        }
    }

    /**
     * Shared by every route request of this activity; callTimeout caps a whole request at 35
     * seconds even when connect and read each stay under their own limits.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .callTimeout(35, TimeUnit.SECONDS)
        .build()

    private lateinit var navigationView: NavigationView
    private lateinit var loading: View
    private lateinit var loadingText: TextView

    private var routeJob: Call? = null
    private var route: DirectionsRoute? = null
    /**
     * routeReady is set by onNavigationReady; loadingHidden also serves as the once-only flag that
     * keeps startNavigation from starting navigation twice.
     */
    private var routeReady = false
    private var loadingHidden = false
    private var navigationStarted = false
    private var routeRequestedAt = 0L

    /**
     * Ordered route points; after onCreate the destination is always the last element.
     */
    private val waypoints = ArrayList<Point>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MapLibre.getInstance(applicationContext)
        setContentView(R.layout.activity_open_navigation)

        navigationView = requireViewById(R.id.openNavigationView)
        loading = requireViewById(R.id.openNavigationLoading)
        loadingText = requireViewById(R.id.openNavigationLoadingText)
        requireViewById<ComposeView>(R.id.openNavigationMapMenu).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { NavigationMapMenu() }
        }

        // The NavigationView gets onCreate before initialize, which later calls back into
        // onNavigationReady on this activity.
        navigationView.onCreate(savedInstanceState)
        navigationView.initialize(this)
        val destination = createPoint(
            intent.getDoubleExtra(INTENT_DEST_LAT, Double.NaN),
            intent.getDoubleExtra(INTENT_DEST_LON, Double.NaN),
        )
        // Missing extras default to NaN, so an absent or invalid destination closes the activity
        // before any request is made.
        if (destination == null) {
            Toast.makeText(this, "The destination is invalid", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Waypoints arrive as flat lat/lon pairs; at most 23 of them are used.
        intent.getDoubleArrayExtra(INTENT_WAYPOINTS)?.let { flat ->
            waypoints.addAll(flat.asList().asIterable()
                .asSequence()
                .chunked(2)
                .take(23)
                .mapNotNull { pair ->
                    if (pair.size != 2) null
                    else createPoint(pair[0], pair[1])
                }
                .toList())
        }
        // Added after the waypoints, so the list holds at most 24 points and ends at the
        // destination.
        waypoints.add(destination)
        loadingText.text = "Finding the safest road route…"

        loadRoute()
    }

    // A failed request leaves route null and shows an error on the loading view; tapping it retries.
    private fun loadRoute() {
        lifecycleScope.launch {
            // The destination is the last element added in onCreate, so the list is never empty
            // here.
            val result = fetchRoute(waypoints.last(), waypoints)
            route = result.getOrNull()
            if (route == null) {
                loadingText.text = "Could not find a route. Tap to try again."
                // The listener clears itself before retrying, so further taps during the new
                // request do nothing.
                loading.setOnClickListener {
                    loading.setOnClickListener(null)
                    loadingText.text = "Finding the safest road route…"
                    loadRoute()
                }
                return@launch
            }
            // If the NavigationView is not ready yet this returns early, and onNavigationReady
            // starts navigation later.
            startNavigation()
        }
    }

    // Runs the route request off the main thread.
    private suspend fun fetchRoute(destination: Point, points: List<Point>): Result<DirectionsRoute> =
        withContext(Dispatchers.IO) {
            // Any exception from the request, timeouts included, becomes a failed Result instead
            // of crashing the coroutine.
            runCatching { requestSafestRoute(httpClient, destination, points) }
        }

    override fun onDestroy() {
        routeJob?.cancel()
        navigationView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        navigationView.onLowMemory()
    }

    /**
     * Pause, stop and destroy reach the NavigationView before super, while start and resume reach
     * it after super.
     */
    override fun onPause() {
        navigationView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navigationView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        navigationView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        navigationView.onStart()
    }

    override fun onStop() {
        navigationView.onStop()
        super.onStop()
    }

    override fun onNavigationReady(isRunning: Boolean) {
        routeReady = true
        // Attribution goes to the bottom end, lifted by 150dp.
        navigationView.A0?.e?.uiSettings?.let { uiSettings ->
            val density = resources.displayMetrics.density
            uiSettings.setAttributionEnabled(true)
            uiSettings.setAttributionGravity(Gravity.BOTTOM or Gravity.END)
            // Only the bottom margin is scaled by density, so 150 at a density of 2.625 gives 393
            // pixels; the 8s are passed unscaled.
            uiSettings.setAttributionMargins(8, 8, 8, (density * 150f).toInt())
            uiSettings.setLogoEnabled(false)
        }
        // When navigation is already running, only the overlay is hidden, and setting
        // loadingHidden keeps a route that arrives later from starting it again.
        if (isRunning) {
            loadingHidden = true
            loading.visibility = View.GONE
            return
        }
        startNavigation()
    }

    private fun startNavigation() {
        val r = route ?: return
        // The route and readiness are both needed, so whichever of loadRoute and onNavigationReady
        // comes second gets through.
        if (!routeReady || loadingHidden || isFinishing) return
        loadingHidden = true
        loading.visibility = View.GONE

        val options = NavigationViewOptions.builder()
            .directionsRoute(r)
            .navigationOptions(MapLibreNavigationOptions())
            .shouldSimulateRoute(false)
            .locationEngine(DeviceLocationEngine(applicationContext, Looper.getMainLooper()))
            .build()
        navigationView.startNavigation(options)
    }
}
