/*
 * Stand-in for MapLibre navigation's drop-in navigation view (org.maplibre.navigation.android.
 * navigation.ui.v5: NavigationView, NavigationViewOptions, OnNavigationReadyCallback), not served. It
 * draws no map (A0, the navigation map, stays null): it shows the next instruction, the distance and
 * time left and the state (rerouting, arrived) as text; the summary (distance left, time left, arrival time) is
 * worded by the tree's copy of the library's summary model, app.duration.DurationLabel. Started with a route and a location engine, it
 * binds the NavigationNotificationService, places each location on the route (ime.RouteController),
 * asks the route's service again from the location when it is off the route (the directions form
 * `{baseUrl}/directions/v5/{user}/{profile}/{lon,lat;...}`), and on arrival, or when the view goes
 * away, stops the location updates and unbinds the service.
 */
package org.maplibre.navigation.android.navigation.ui.v5

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.app.Application
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.distance.DistanceFormatter
import app.duration.DurationLabel
import app.time.TimeFormat
import ime.RouteController
import java.io.IOException
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import navigation.models.DistanceUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.maplibre.android.location.engine.LocationEngine
import org.maplibre.android.location.engine.LocationEngineCallback
import org.maplibre.android.location.engine.LocationEngineRequest
import org.maplibre.android.location.engine.LocationEngineResult
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.navigation.android.navigation.ui.v5.notification.service.NavigationNotificationService
import org.maplibre.navigation.android.navigation.v5.models.DirectionsRoute
import org.maplibre.navigation.android.navigation.v5.navigation.MapLibreNavigationOptions
import route.progress.RouteProgress
import rounding.RoundingStep

fun interface OnNavigationReadyCallback {
    fun onNavigationReady(isRunning: Boolean)
}

/** The navigation map; with no map drawn here it is never made. */
class NavigationMapLibreMap(@JvmField val e: MapLibreMap?)

class NavigationViewOptions private constructor(
    val directionsRoute: DirectionsRoute,
    val navigationOptions: MapLibreNavigationOptions,
    val shouldSimulateRoute: Boolean,
    val locationEngine: LocationEngine,
) {
    class Builder {
        private var route: DirectionsRoute? = null
        private var options = MapLibreNavigationOptions()
        private var simulate = false
        private var engine: LocationEngine? = null
        fun directionsRoute(route: DirectionsRoute) = apply { this.route = route }
        fun navigationOptions(options: MapLibreNavigationOptions) = apply { this.options = options }
        fun shouldSimulateRoute(simulate: Boolean) = apply { this.simulate = simulate }
        fun locationEngine(engine: LocationEngine) = apply { this.engine = engine }
        fun build() = NavigationViewOptions(route!!, options, simulate, engine!!)
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

class NavigationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @JvmField var A0: NavigationMapLibreMap? = null

    val instructionView = TextView(context)
    val summaryView = TextView(context)
    val statusView = TextView(context)

    var controller: RouteController? = null
        private set
    var lastProgress: RouteProgress? = null
        private set
    var rerouteCount = 0
        private set
    private var options: NavigationViewOptions? = null
    private var rerouteCall: Call? = null
    private var serviceBound = false
    private val main = Handler(Looper.getMainLooper())
    private val http = OkHttpClient()

    private val service = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) = Unit
        override fun onServiceDisconnected(name: ComponentName?) = Unit
    }

    private val locations = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult?) {
            result?.lastLocation?.let(::onLocation)
        }
        override fun onFailure(exception: Exception) = Unit
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(instructionView)
            addView(summaryView)
            addView(statusView)
        })
    }

    /**
     * These lifecycle calls, through onSaveInstanceState below, do nothing in this stub and save
     * no state. The library's NavigationView passes them on to its map view.
     */
    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onLowMemory() = Unit
    fun onSaveInstanceState(outState: Bundle) = Unit

    fun onDestroy() = stopNavigation()

    /** The view is ready once laid out; with no map to load that is the next turn of the main loop. */
    fun initialize(callback: OnNavigationReadyCallback) {
        main.post { callback.onNavigationReady(controller != null) }
    }

    /**
     * shouldSimulateRoute is never read here, so locations always come from the given engine. The
     * library's view replays the route with a simulated location engine when that option is set.
     */
    fun startNavigation(options: NavigationViewOptions) {
        this.options = options
        follow(options.directionsRoute)
        serviceBound = context.bindService(Intent(context, NavigationNotificationService::class.java), service, Context.BIND_AUTO_CREATE)
        options.locationEngine.requestLocationUpdates(LocationEngineRequest.Builder(1000L).build(), locations, Looper.getMainLooper())
    }

    private fun follow(route: DirectionsRoute) {
        controller = RouteController(route, options!!.navigationOptions)
        val first = route.legs.firstOrNull()?.steps?.firstOrNull()
        instructionView.text = first?.maneuver?.instruction.orEmpty()
        summaryView.text = summary(RouteProgress(route, 0.0, 0.0, route.distance, first, first?.distance ?: 0.0, false, false))
        statusView.text = ""
    }

    fun onLocation(location: Location) {
        val controller = controller ?: return
        val progress = controller.progress(location)
        lastProgress = progress
        when {
            progress.arrived -> {
                instructionView.text = progress.directionsRoute.legs.last().steps.last().maneuver.instruction.orEmpty()
                summaryView.text = ""
                statusView.text = "Arrived"
                stopNavigation()
            }
            progress.offRoute -> reroute(location, progress)
            else -> {
                val step = progress.upcomingStep
                instructionView.text = "In ${distance(progress.stepDistanceRemaining)}: ${step?.maneuver?.instruction.orEmpty()}"
                summaryView.text = summary(progress)
                if (rerouteCall == null) statusView.text = ""
            }
        }
    }

    /** Asks the route's service for a route from [location] through the points not yet reached; one request at a time. */
    private fun reroute(location: Location, progress: RouteProgress) {
        if (rerouteCall != null) return
        val route = progress.directionsRoute
        val routeOptions = route.routeOptions ?: return
        var legEnd = 0.0
        val passedLegs = route.legs.dropLast(1).count { leg -> (legEnd + leg.distance <= progress.distanceTraveled).also { legEnd += leg.distance } }
        val points = listOf("${location.longitude},${location.latitude}") +
            routeOptions.coordinates.drop(1 + passedLegs).map { "${it.longitude()},${it.latitude()}" }
        statusView.text = "Rerouting…"
        val url = "${routeOptions.baseUrl}/directions/v5/${routeOptions.user}/${routeOptions.profile}/${points.joinToString(";")}" +
            "?steps=true&geometries=polyline6&overview=full"
        val call = http.newCall(Request.Builder().url(url).build())
        rerouteCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = main.post { done(call, null) }.let { }
            override fun onResponse(call: Call, response: Response) {
                val found = response.use {
                    runCatching {
                        val routes = Json.parseToJsonElement(it.body!!.string()).jsonObject["routes"]!!.jsonArray
                        DirectionsRoute.fromJson(routes.first().toString()).also { r -> r.routeOptions = routeOptions }
                    }.getOrNull()
                }
                main.post { done(call, found) }
            }
        })
    }

    private fun done(call: Call, route: DirectionsRoute?) {
        if (rerouteCall !== call) return
        rerouteCall = null
        if (route == null) {
            statusView.text = "Reroute failed"
            return
        }
        rerouteCount++
        follow(route)
    }

    private fun stopNavigation() {
        rerouteCall?.cancel()
        rerouteCall = null
        options?.locationEngine?.removeLocationUpdates(locations)
        if (serviceBound) context.unbindService(service)
        serviceBound = false
    }

    private fun distance(metres: Double) =
        if (metres >= 1000) String.format(Locale.US, "%.1f km", metres / 1000) else "${(metres / 10).toInt() * 10} m"

    private val distances by lazy { DistanceFormatter(context, null, DistanceUnit.METRIC, RoundingStep.TEN) }

    private fun summary(progress: RouteProgress): String {
        val label = DurationLabel(context.applicationContext as Application, distances, progress, TimeFormat.NONE_SPECIFIED)
        return "${label.durationText} · ${label.durationSpans.toString().trim()} left · arrive ${label.timeText}"
    }
}
