/*
 * Keeps the navigation view model in step with the current route. When locations come from a
 * replay source, it turns the route's next step into a timed list of simulated locations and
 * restarts replay with them. Assigning route drives everything: the value goes to the navigation
 * context and, unless skipRouteUpdate is set, to the route uploader, the replay source and the
 * background-jobs flag. skipRouteUpdate acts as a one-shot switch that suppresses this work for a
 * single assignment and is then cleared. On construction, the controller adds itself once to the
 * host's C list.
 */
package app.replay

import androidx.camera.core.impl.e_2
import app.device.ReplayLocationsJob
import app.device.ReplayRoute
import app.device.ReplayRouteSource
import geo.Location
import kotlin.jvm.internal.Intrinsics
import kotlin.time.Duration.Companion.milliseconds
import navigation.models.Route
import navigation.models.RouteRequest
import org.maplibre.geojson.model.LineString
import org.maplibre.geojson.model.Point
import org.maplibre.geojson.turf.TurfMeasurement
import org.maplibre.geojson.turf.TurfUnit
import coroutines.o1_2
import coroutines.y
import session.NavigationContext
import sources.RouteSource
import tasks.SeatAssignment
import tt.push.app.nav.OpenNavigationActivity

class RouteReplayController(val navigationHost: e_2, val navigationPresenter: SeatAssignment) {

    var route: Route? = null
        set(value) {
            field = value

            // The presenter's view model must be a NavigationViewModel, because any other type
            // makes this cast throw.
            val viewModel = navigationPresenter.viewModel as NavigationViewModel
            val routeBackgroundJobs = viewModel.routeBackgroundJobs
            viewModel.navigationContext.k(value)

            if (!viewModel.skipRouteUpdate) {
                if (value != null) {
                    viewModel.routeUploader.onRouteChanged(value)
                }

                val routeSource = viewModel.navigationListener.source as RouteSource?
                if (routeSource is ReplayRouteSource && value != null) {
                    val replayRoute = ReplayRoute(value, 0, 0)
                    // Takes the current wall-clock time, truncated to whole seconds and expressed
                    // in milliseconds, so 12345678 becomes 12345000. This is the timestamp of the
                    // first sampled location.
                    replayRoute.time = System.currentTimeMillis().milliseconds.inWholeSeconds * 1000
                    val replayedRoute = replayRoute.route
                    // Reads the geometry of the step at the replay's current leg and step indices
                    // before those indices are advanced below.
                    val lineString = LineString(
                        replayedRoute.legs[replayRoute.legIndex].steps[replayRoute.stepIndex].geometry, 6
                    )
                    // Advance to the next step, or to the first step of the next leg
                    val legs = replayedRoute.legs
                    if (replayRoute.stepIndex < legs[replayRoute.legIndex].steps.size - 1) {
                        replayRoute.stepIndex++
                    } else if (replayRoute.legIndex < legs.size - 1) {
                        replayRoute.legIndex++
                        replayRoute.stepIndex = 0
                    }

                    // Sample points along the step geometry every stepDistance meters
                    val points: List<Point> =
                        if (lineString.coordinates.isEmpty()) {
                            emptyList()
                        } else {
                            val length = TurfMeasurement.length(lineString, TurfUnit.METERS)
                            if (length <= 0.0) {
                                emptyList()
                            } else {
                                val sampled = ArrayList<Point>()
                                var distance = 0.0
                                // Samples start at 0 m and stay strictly below the length. A 25 m
                                // step with stepDistance 10 gives points at 0, 10 and 20 m, and an
                                // empty or zero-length geometry gives no points.
                                while (distance < length) {
                                    sampled.add(TurfMeasurement.along(lineString, distance, TurfUnit.METERS))
                                    distance += replayRoute.stepDistance
                                }
                                sampled
                            }
                        }

                    val locations = ArrayList<Location>()
                    for (i in points.indices) {
                        val point = points[i]
                        // km/h to m/s
                        val speed = (replayRoute.speed * 1000.0 / 3600).toFloat()
                        // Each bearing runs from the previous sample to this one. The first point
                        // has no predecessor and gets 0.
                        val bearing = if (i - 1 >= 0) {
                            TurfMeasurement.bearing(points[i - 1], points[i]).toFloat()
                        } else {
                            0.0f
                        }
                        // Every location uses a fixed accuracy of 3 and the point's altitude, with
                        // the current replay time as its timestamp.
                        locations.add(
                            Location(
                                point.latitude, point.longitude, 3.0f, point.altitude,
                                null, null, null, speed, bearing, replayRoute.time, "ReplayRouteLocation"
                            )
                        )
                        // Timestamps advance by interval seconds per point, so an interval of 1
                        // puts samples 1000 ms apart.
                        replayRoute.time += (replayRoute.interval * 1000).toLong()
                    }
                    routeSource.locations = locations
                    routeSource.replayRoute = replayRoute

                    // Before a replacement is built, the existing replayer's H list is emptied and
                    // its B value, when present, is sent e(null).
                    val currentReplayer = routeSource.replayer
                    if (currentReplayer != null) {
                        (currentReplayer.H as ArrayList<*>).clear()
                        (currentReplayer.B as o1_2?)?.e(null)
                    }
                    val previousReplayer = routeSource.replayer
                    // Removes routeSource from the old replayer's M list so that only the new
                    // replayer holds it.
                    if (previousReplayer != null) {
                        // The route source listens to the replayer for its locations.
                        Intrinsics.checkNotNullParameter(routeSource, "listener")
                        (previousReplayer.M as ArrayList<Any?>).remove(routeSource)
                    }
                    // Builds the new replayer from the locations just stored on routeSource.
                    // routeSource is added to its M list before T() is called and before
                    // ReplayLocationsJob is passed to y.r.
                    val replayer = e_2(routeSource.locations as List<*>)
                    Intrinsics.checkNotNullParameter(routeSource, "listener")
                    (replayer.M as ArrayList<Any?>).add(routeSource)
                    routeSource.replayer = replayer
                    replayer.T()
                    routeSource.replayer = replayer
                    y.r(null, null, null, ReplayLocationsJob(routeSource, null), 3)

                    val currentSource = viewModel.navigationListener.source as RouteSource
                    val uploader = viewModel.routeUploader
                    uploader.source = currentSource
                    val uploadRoute = uploader.route
                    // Only acts when the uploader already holds a route and its task's job reports
                    // d() as true. That job is then sent e(null) and cleared, and the route is
                    // uploaded again with the source just set.
                    if (uploadRoute != null) {
                        val job = uploader.task().job as o1_2?
                        if (job != null && job.d()) {
                            val task = uploader.task()
                            (task.job as o1_2?)?.e(null)
                            task.job = null
                            uploader.task().upload(uploadRoute)
                        }
                    }
                }

                val navigationFactory = viewModel.navigationFactory
                if (navigationFactory != null) {
                    var active = false
                    // routeBackgroundJobs.d() must yield a Boolean, and active stays false unless
                    // it reads true.
                    try {
                        active = routeBackgroundJobs.d() as Boolean
                    } catch (e: NullPointerException) {
                        // a missing value counts as false
                    }
                    if (active && value != null && (navigationFactory.activity as OpenNavigationActivity?) != null) {
                        Intrinsics.checkNotNullParameter(value, "directionsRoute")
                    }
                }
                // Set to false on every assignment that is not skipped, after the check above has
                // read the value.
                routeBackgroundJobs.k(false)
            }

            // Clears the one-shot skip so that the next assignment runs the full update again.
            if (viewModel.skipRouteUpdate) viewModel.skipRouteUpdate = false
        }

    var routeState: RouteRequest? = null

    var listener: NavigationContext? = null
    var locationSource: Location? = null

    val updateCallback: SeatAssignment = SeatAssignment(this, 14)

    init {
        // The contains check keeps this code from adding the controller to the host's C list a
        // second time.
        val listeners = navigationHost.C as ArrayList<Any?>
        if (!listeners.contains(this)) listeners.add(this)
    }
}
