/*
 * Runs one of two bodies, chosen by the variant that each constructor fixes: one sends a location
 * and route progress to navigation listeners, the other installs an app update. The navigation
 * body passes progress to route listeners, then passes each milestone to milestone listeners for
 * speech and banners. When the update is off route, it asks the navigation activity or the
 * rerouter for a new route, with a time limit on how often. The install body streams an HTTPS
 * download into a PackageInstaller session, hashes it with SHA-256, compares the hash with the
 * manifest and commits. Four generic fields carry the constructor arguments and are cast back per
 * variant; create copies them into a fresh task that invoke runs.
 */
package app.coroutine

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import banners.BannerUpdate
import callbacks.RerouteCallback
import collections.ListOps
import compat.InstallerCompat
import continuations.TaskContinuation
import coroutines.CoroutineBuilders
import coroutines.TaskScope
import dispatch.CallbackAdapter
import engine.NavigationEngine
import errors.DirectionsException
import format.DirectionsFormat
import functions.SuspendFunction2
import helpers.ListHelpers
import httpcall.HttpCall
import launchers.ActivityTask
import locale.LocaleHelper
import location.LocationUpdate
import milestones.BannerMilestone
import milestones.Milestone
import milestones.VoiceMilestone
import navigation.MilestoneListener
import navigation.OffRouteListener
import org.maplibre.geojson.Point
import route.progress.RouteListener
import route.progress.RouteProgress
import requests.DirectionsRequest
import requests.DirectionsRequestBuilder
import results.ResultSupport
import speech.SpeechPlayer
import strings.TextChecks
import app.tasks.SuspendTask
import text.StringsHelper
import timing.ThrottleMark
import push.app.core.Updater
import tt.push.app.nav.OpenNavigationActivity
import app.ui.StateUpdateLambda
import app.push.events.FailedState
import updates.InstallStarted
import updates.UpdateClient
import wrappers.TaggedHolder
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Suspend task with two variants: variant 0 dispatches a navigation progress update to the
 * registered listeners (and requests a reroute when off route), variant 1 downloads an app
 * update and hands it to the package installer.
 */
class RerouteAndInstallTask : SuspendTask, SuspendFunction2 {

    /**
     * Chooses the body that create, invoke and invokeSuspend run: 0 is the navigation dispatch,
     * and any other value, in practice 1, takes the install path.
     */
    val variant: Int
    /**
     * Mutable because the install variant receives its value from create after construction; the
     * navigation variant stores its dispatcher here.
     */
    var holder: Any? = null
    /**
     * These four fields change meaning per variant: subject is the location or the manifest,
     * detail is the progress or the Context, extra is the milestone list or the progress callback,
     * and flag is off-route or user-initiated. The casts in create and invokeSuspend must match
     * these assignments, or a ClassCastException follows.
     */
    val subject: Any?
    val detail: Any?
    val extra: Any?
    val flag: Boolean

    /**
     * Builds the navigation variant; milestones must hold only Milestone instances, because
     * invokeSuspend casts every entry.
     */
    constructor(
        dispatcher: NavigationDispatcher,
        location: LocationUpdate,
        progress: RouteProgress,
        milestones: ArrayList<*>,
        offRoute: Boolean,
        completion: TaskContinuation?
    ) : super(2, completion) {
        variant = 0
        holder = dispatcher
        subject = location
        detail = progress
        extra = milestones
        // When true, invokeSuspend runs the reroute branch after listeners and milestones are
        // handled.
        flag = offRoute
    }

    /**
     * Builds the install variant; holder stays null until create assigns it.
     */
    constructor(
        manifest: Updater.Manifest,
        context: Context,
        userInitiated: Boolean,
        onProgress: StateUpdateLambda,
        completion: TaskContinuation?
    ) : super(2, completion) {
        variant = 1
        subject = manifest
        detail = context
        flag = userInitiated
        extra = onProgress
    }

    /**
     * Returns a new task with the same stored arguments bound to the given continuation, so the
     * template itself is never run. The navigation copy ignores value, while the install copy
     * keeps it in holder.
     */
    override fun create(value: Any?, completion: TaskContinuation): TaskContinuation {
        when (variant) {
            0 -> return RerouteAndInstallTask(
                holder as NavigationDispatcher,
                subject as LocationUpdate,
                detail as RouteProgress,
                extra as ArrayList<*>,
                flag,
                completion
            )
            else -> {
                val manifest = subject as Updater.Manifest
                val context = detail as Context
                val onProgress = extra as StateUpdateLambda
                val task = RerouteAndInstallTask(manifest, context, flag, onProgress, completion)
                // The install constructor has no slot for this value, so it is set after
                // construction.
                task.holder = value
                return task
            }
        }
    }

    /**
     * p1 must be a TaskScope and p2 a TaskContinuation, or the casts throw. The body runs on a
     * fresh copy made by create. The navigation variant discards that body's result and returns
     * Unit. The install variant returns whatever the body returns, which is InstallStarted or a
     * FailedState.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as TaskScope
        val completion = p2 as TaskContinuation
        when (variant) {
            0 -> {
                val task = create(scope, completion) as RerouteAndInstallTask
                task.invokeSuspend(Unit)
                return Unit
            }
            else -> return (create(scope, completion) as RerouteAndInstallTask).invokeSuspend(Unit)
        }
    }

    /**
     * Runs the whole body in one pass with no suspension point; a failure passed in as result is
     * raised before any work starts.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        when (variant) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val dispatcher = holder as NavigationDispatcher
                val location = subject as LocationUpdate
                val progress = detail as RouteProgress
                val engine = dispatcher.engine as NavigationEngine
                // Every route listener receives the new location and progress before any milestone
                // is processed.
                for (listener in engine.listeners.L as ArrayList<*>) {
                    (listener as RouteListener).onProgress(location, progress)
                }
                // Each milestone is offered to every milestone listener in turn, so two milestones
                // and three listeners give six passes through the inner block.
                for (item in extra as ArrayList<*>) {
                    val milestone = item as Milestone
                    val wrapper = milestone.instruction()
                    if (wrapper != null) {
                        val voice = (wrapper.content as VoiceMilestone).voiceInstructions
                        if (voice == null || voice.announcement == null) {
                            progress.currentLeg().currentStep().name
                        }
                    }
                    for (entry in engine.listeners.H as ArrayList<*>) {
                        val viewModel = (entry as MilestoneListener).viewModel
                        // Stored before speech and banner handling, so onMilestone below sees this
                        // milestone as current.
                        viewModel.currentMilestone = milestone
                        if (milestone is VoiceMilestone) {
                            val instructions = milestone.voiceInstructions
                            // A voice milestone without instructions yields an empty announcement,
                            // which the emptiness check below skips; only instructions whose
                            // announcement is null lead to the exception.
                            val announcement: String? = if (instructions == null) {
                                ""
                            } else {
                                instructions.announcement
                            }
                            if (announcement == null) {
                                throw NullPointerException("Null announcement")
                            }
                            val player = viewModel.speech.output.player as SpeechPlayer
                            // Speaks only when there is text, the player is ready and not muted;
                            // the params map tags the utterance with the fixed id "default_id".
                            if (!TextUtils.isEmpty(announcement) && player.ready && !player.muted) {
                                val params = HashMap<String, String>(1)
                                params["utteranceId"] = "default_id"
                                player.textToSpeech.speak(announcement, 1, params)
                            }
                        }
                        // The voice and banner checks are independent, so a milestone matching
                        // both types gets both treatments.
                        if (milestone is BannerMilestone) {
                            val banner = milestone.bannerInstructions
                            if (banner != null) {
                                val formatter = viewModel.distanceFormatter
                                // Combines the listener's distance formatter, the current progress
                                // and the banner instructions into one update handed to the banner
                                // state.
                                val update = BannerUpdate(formatter, progress, banner)
                                viewModel.bannerState.k(update)
                            }
                        }
                        // Called for every milestone and every listener, whatever the milestone
                        // type, after speech and banner handling.
                        viewModel.onMilestone(progress, milestone)
                    }
                }
                // Off-route handling runs for each off-route listener and only when the
                // constructor's offRoute argument was true.
                if (flag) {
                    for (entry in engine.listeners.M as ArrayList<*>) {
                        val viewModel = (entry as OffRouteListener).viewModel
                        // Current speech is interrupted first, so no outdated instruction keeps
                        // playing while a new route is requested.
                        viewModel.speech.interrupt()
                        // fromLngLat takes longitude first, so the arguments are swapped relative
                        // to the usual lat/lng order.
                        val point = Point.fromLngLat(location.longitude, location.latitude)
                        val host = viewModel.navigationHost
                        // Without a host, the listener gets only the speech interrupt; no reroute
                        // is requested and rerouteRequested is not set.
                        if (host != null) {
                            val activity = host.activity as OpenNavigationActivity?
                            if (activity != null) {
                                val now = System.currentTimeMillis()
                                // Activity path limit: no reroute in progress, at least 15000 ms
                                // since the last one, and at least one stop. With lastRerouteAt at
                                // 100000, a call at 112000 is skipped and one at 115000 proceeds.
                                // The flag and timestamp are set before launching, so a second
                                // off-route update arriving meanwhile is rejected.
                                if (!activity.rerouting && now - activity.lastRerouteAt >= 15000L &&
                                    !activity.routeStops.isEmpty()
                                ) {
                                    activity.rerouting = true
                                    activity.lastRerouteAt = now
                                    // The reroute runs as an ActivityTask on the activity's
                                    // lifecycleScope, given the current point.
                                    CoroutineBuilders.start(
                                        activity.lifecycleScope, null, null,
                                        ActivityTask(activity, point, null, 21), 3
                                    )
                                }
                            } else {
                                // Without an activity, the listener's own rerouter builds and
                                // sends a directions request.
                                val rerouter = viewModel.rerouter
                                val currentProgress = viewModel.routeProgress
                                val state = rerouter.state
                                val previous = rerouter.lastRequest
                                // A return from this labelled block skips building, sending and
                                // renewing lastRequest, but rerouteRequested below is still set.
                                run throttle@{
                                    // At most one reroute request every five seconds while one is pending.
                                    if (previous != null) {
                                        val now = Date()
                                        // The five-second limit applies only while the previous
                                        // mark is unreleased: an unreleased mark created three
                                        // seconds ago blocks, while a released mark never blocks,
                                        // whatever its age.
                                        if (!previous.released) {
                                            val startedAt = previous.createdAt as Date
                                            if (now.time - startedAt.time < 5000L) {
                                                return@throttle
                                            }
                                        }
                                    }
                                    val lastLocation = rerouter.lastLocation
                                    // The context comes from a weak reference and may be gone.
                                    // Then no new request is built, but the stored previous
                                    // request is still looked up and lastRequest is still renewed.
                                    val context = (state.H as WeakReference<*>).get() as Context?
                                    val pendingBuilder: TaggedHolder?
                                    if (context != null && lastLocation != null && currentProgress != null) {
                                        // The number of waypoints still ahead is
                                        // route.waypoints.size minus this index, and it is used
                                        // below to cut coordinates, names and approaches.
                                        val waypointIndex = currentProgress.waypointIndex
                                        val route = currentProgress.route
                                        val origin = com.mapbox.geojson.Point.fromLngLat(
                                            lastLocation.longitude,
                                            lastLocation.latitude
                                        )
                                        // A missing bearing stays null and becomes the heading
                                        // half of the origin's bearing pair, next to 90.0.
                                        val bearing = lastLocation.bearing
                                        val heading: Double? = if (bearing != null) bearing.toDouble() else null
                                        val options = route.options
                                        // A non-null pendingBuilder later decides whether a
                                        // request is sent; its value is used as the
                                        // DirectionsRequestBuilder.
                                        pendingBuilder = TaggedHolder(26)
                                        val builder = pendingBuilder.value as DirectionsRequestBuilder
                                        val bearings = builder.bearings
                                        // These defaults, with language and voice units from the
                                        // context's locale and the "driving-traffic" profile, hold
                                        // unless a non-empty route option below replaces them.
                                        builder.annotations = Arrays.asList("congestion", "distance")
                                        builder.language = LocaleHelper.localeOf(context).language
                                        builder.voiceUnits = LocaleHelper.unitTypeOf(context).code()
                                        builder.profile = "driving-traffic"
                                        // The origin passes between the two Point types with the
                                        // same longitude and latitude.
                                        val start = Point.fromLngLat(origin.longitude(), origin.latitude())
                                        builder.origin = com.mapbox.geojson.Point.fromLngLat(
                                            start.longitude(),
                                            start.latitude()
                                        )
                                        // The origin's bearing pair goes first; the destination
                                        // and each stop append a null pair. This keeps the count
                                        // equal to the coordinates, with only the first pair
                                        // non-null, which matches the order used once the origin
                                        // is inserted at index 0 and the destination appended.
                                        bearings.add(Arrays.asList<Double?>(heading, 90.0))
                                        val baseUrl = options.baseUrl
                                        val waypointNames = options.waypointNames
                                        val approaches = options.approaches
                                        val annotation = options.annotations
                                        val accessToken = options.accessToken
                                        val user = options.user
                                        val unitType = options.unitType
                                        val profile = options.profile
                                        val alternatives = options.alternatives
                                        val language = options.language
                                        // Each stored route option overrides the default only when
                                        // it is non-empty; a null or empty option keeps the value
                                        // set above.
                                        if (!TextUtils.isEmpty(baseUrl)) {
                                            val url = options.baseUrl ?: throw NullPointerException("Null baseUrl")
                                            builder.baseUrl = url
                                        }
                                        if (!TextUtils.isEmpty(language)) {
                                            // Passing the code through Locale normalises it, for
                                            // example "EN" becomes "en".
                                            builder.language = Locale(language).language
                                        }
                                        if (alternatives != null) {
                                            builder.alternatives = alternatives
                                        }
                                        if (!TextUtils.isEmpty(profile)) {
                                            if (profile == null) {
                                                throw NullPointerException("Null profile")
                                            }
                                            builder.profile = profile
                                        }
                                        if (alternatives != null) {
                                            builder.alternatives = alternatives
                                        }
                                        // Voice units are taken from the route options only when
                                        // the unit type gives a non-empty code.
                                        if (unitType != null && !TextUtils.isEmpty(unitType.code())) {
                                            builder.voiceUnits = unitType.code()
                                        }
                                        if (!TextUtils.isEmpty(user)) {
                                            if (user == null) {
                                                throw NullPointerException("Null user")
                                            }
                                            builder.user = user
                                        }
                                        if (!TextUtils.isEmpty(accessToken)) {
                                            if (accessToken == null) {
                                                throw NullPointerException("Null accessToken")
                                            }
                                            builder.accessToken = accessToken
                                        }
                                        // A single stored annotation string replaces the
                                        // two-element default list.
                                        if (!TextUtils.isEmpty(annotation)) {
                                            builder.annotations = Arrays.asList(annotation)
                                        }
                                        if (!TextUtils.isEmpty(approaches)) {
                                            // Splitting on ";" and dropping trailing empty parts
                                            // turns "curb;;" into ["curb"]. The trimmed approaches
                                            // computed below replace this list whenever the route
                                            // options carry approaches.
                                            builder.approaches = approaches.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                                        }
                                        if (!TextUtils.isEmpty(waypointNames)) {
                                            // Split like the approaches; the trimmed names
                                            // computed below replace this list when the route
                                            // options have non-empty names.
                                            builder.waypointNames = waypointNames.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                                        }
                                        val routeOptions = route.options
                                        // Coordinates of the waypoints that are still ahead.
                                        val remaining: List<*>?
                                        if (routeOptions != null) {
                                            val coordinates = routeOptions.coordinates
                                            val count = coordinates.size
                                            // Takes the last coordinates, one per waypoint still
                                            // ahead: with 5 coordinates, 4 waypoints and
                                            // waypointIndex 2, two remain and subList(3, 5) keeps
                                            // the last two. If fewer coordinates exist than
                                            // waypoints ahead, the result is null and no
                                            // destination or stops are added.
                                            remaining = if (count >= route.waypoints.size - waypointIndex) {
                                                coordinates.subList(count - (route.waypoints.size - waypointIndex), count)
                                            } else {
                                                null
                                            }
                                        } else {
                                            remaining = null
                                        }
                                        // The remaining coordinates are copied and converted to
                                        // the request's Point type one by one.
                                        val remainingPoints = ListHelpers.toArrayList(remaining)
                                        val converted = ArrayList<com.mapbox.geojson.Point>()
                                        for (item in remainingPoints) {
                                            val remainingPoint = item as Point
                                            converted.add(
                                                com.mapbox.geojson.Point.fromLngLat(
                                                    remainingPoint.longitude(),
                                                    remainingPoint.latitude()
                                                )
                                            )
                                        }
                                        // The last remaining coordinate becomes the destination
                                        // and is removed. From [B, C], C is the destination and B
                                        // stays as an intermediate stop.
                                        if (!converted.isEmpty()) {
                                            val last = converted.removeAt(converted.size - 1)
                                            val end = Point.fromLngLat(last.longitude(), last.latitude())
                                            builder.destination = com.mapbox.geojson.Point.fromLngLat(
                                                end.longitude(),
                                                end.latitude()
                                            )
                                            bearings.add(Arrays.asList<Double?>(null, null))
                                        }
                                        // What is left are intermediate stops, each added to the
                                        // builder's points with a null bearing pair.
                                        if (!converted.isEmpty()) {
                                            for (stop in converted) {
                                                val stopPoint = Point.fromLngLat(stop.longitude(), stop.latitude())
                                                val waypoint = com.mapbox.geojson.Point.fromLngLat(
                                                    stopPoint.longitude(),
                                                    stopPoint.latitude()
                                                )
                                                builder.points.add(waypoint)
                                                bearings.add(Arrays.asList<Double?>(null, null))
                                            }
                                        }
                                        val names: List<String>?
                                        if (routeOptions != null) {
                                            // Names come from the stored joined string; an empty
                                            // string is treated like a missing one.
                                            var joined = routeOptions.waypointNames
                                            if (joined != null) {
                                                if (joined.length <= 0) {
                                                    joined = null
                                                }
                                                if (joined != null) {
                                                    val parts = joined.split(";")
                                                    // This split keeps empty parts so names stay aligned
                                                    // with coordinates. The list must have at least as
                                                    // many entries as coordinates or subList throws. The
                                                    // tail for the waypoints ahead is combined with one
                                                    // value ListOps derives from the full list.
                                                    val count = routeOptions.coordinates.size
                                                    val edgeName = listOf(ListOps.endpoint(parts))
                                                    names = ListOps.combine(
                                                        parts.subList(count - (route.waypoints.size - waypointIndex), count),
                                                        edgeName
                                                    )
                                                } else {
                                                    names = null
                                                }
                                            } else {
                                                names = null
                                            }
                                        } else {
                                            names = null
                                        }
                                        if (names != null) {
                                            builder.waypointNames = Arrays.asList(*names.toTypedArray())
                                        }
                                        val trimmedApproaches: Array<String?>?
                                        if (routeOptions != null && !TextUtils.isEmpty(routeOptions.approaches)) {
                                            // Keeps the origin's approach first, then the
                                            // approaches of the waypoints ahead. With parts [a0,
                                            // a1, a2, a3, a4], 5 coordinates and two waypoints
                                            // ahead, the tail is [a3, a4] and the result is [a0,
                                            // a3, a4]. That is one entry each for the origin, stop
                                            // and destination, which the count check below
                                            // requires.
                                            val parts = routeOptions.approaches.split(";".toRegex())
                                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                                            val count = routeOptions.coordinates.size
                                            val tail = Arrays.copyOfRange(
                                                parts,
                                                count - (route.waypoints.size - waypointIndex),
                                                count
                                            )
                                            // Keep the approach of the origin in front of the remaining ones.
                                            trimmedApproaches = arrayOfNulls(tail.size + 1)
                                            trimmedApproaches[0] = parts[0]
                                            System.arraycopy(tail, 0, trimmedApproaches, 1, tail.size)
                                        } else {
                                            trimmedApproaches = null
                                        }
                                        if (trimmedApproaches != null) {
                                            builder.approaches = Arrays.asList(*trimmedApproaches)
                                        }
                                    } else {
                                        // With no context, last location or progress, nothing is
                                        // built and no request is sent in this pass.
                                        pendingBuilder = null
                                    }
                                    // The state holds the previously sent request, and it is
                                    // replaced once a new request is built below.
                                    val previousRequest = state.L as TaggedHolder?
                                    if (previousRequest != null) {
                                        (previousRequest.value as DirectionsRequest).newCall().duplicate().cancel()
                                    }
                                    if (pendingBuilder != null) {
                                        val builder = pendingBuilder.value as DirectionsRequestBuilder
                                        // These settings are fixed for every reroute request and
                                        // do not depend on the route options.
                                        builder.steps = true
                                        builder.continueStraight = true
                                        builder.geometries = "polyline6"
                                        builder.overview = "full"
                                        builder.voiceInstructions = true
                                        builder.bannerInstructions = true
                                        builder.roundaboutExits = true
                                        val targets = builder.waypointTargets
                                        val indices = builder.waypointIndices
                                        val points = builder.points
                                        // Points end up as origin, stops and then destination. If
                                        // no coordinate remained, there is no destination, only
                                        // the origin is present, and the check below throws
                                        // DirectionsException out of invokeSuspend.
                                        val origin = builder.origin
                                        if (origin != null) {
                                            points.add(0, origin)
                                        }
                                        val destination = builder.destination
                                        if (destination != null) {
                                            points.add(destination)
                                        }
                                        if (points.size < 2) {
                                            throw DirectionsException("An origin and destination are required before making the directions API request.")
                                        }
                                        // Waypoint indices must start at 0, end at the last point
                                        // and stay within range: with 3 points, [0, 2] passes
                                        // while [1, 2] throws.
                                        if (!indices.isEmpty()) {
                                            if (indices.size < 2) {
                                                throw DirectionsException("Waypoints must be a list of at least two indexes separated by ';'")
                                            }
                                            if ((indices[0] as Int) != 0 ||
                                                (indices[indices.size - 1] as Int) != points.size - 1
                                            ) {
                                                throw DirectionsException("Waypoints must contain indices of the first and last coordinates")
                                            }
                                            for (i in 1 until indices.size - 1) {
                                                if ((indices[i] as Int) < 0 || (indices[i] as Int) >= points.size) {
                                                    throw DirectionsException("Waypoints index too large (no corresponding coordinate)")
                                                }
                                            }
                                        }
                                        // Names are sent as one ";"-joined text.
                                        if (!builder.waypointNames.isEmpty()) {
                                            val waypointNames = builder.waypointNames
                                            builder.waypointNamesText =
                                                if (waypointNames != null && !waypointNames.isEmpty()) {
                                                    DirectionsFormat.join(";", waypointNames, false)
                                                } else {
                                                    null
                                                }
                                        }
                                        if (!targets.isEmpty()) {
                                            // When waypoint targets are present, there must be
                                            // exactly one per point.
                                            if (targets.size != points.size) {
                                                throw DirectionsException("Number of waypoint targets must match  the number of waypoints provided.")
                                            }
                                            builder.waypointTargetsText = DirectionsFormat.formatTargets(targets)
                                        }
                                        if (!builder.approaches.isEmpty()) {
                                            // When approaches are present, there must be one per
                                            // point. formatApproaches returning null means a value
                                            // is neither curb nor unrestricted.
                                            if (builder.approaches.size != points.size) {
                                                throw DirectionsException("Number of approach elements must match number of coordinates provided.")
                                            }
                                            val approachesText = DirectionsFormat.formatApproaches(builder.approaches)
                                                ?: throw DirectionsException("All approaches values must be one of curb, unrestricted")
                                            builder.approachesText = approachesText
                                        }
                                        if (points == null) {
                                            throw NullPointerException("Null coordinates")
                                        }
                                        builder.coordinates = points
                                        // The list settings are turned into the text forms that
                                        // the request constructor takes.
                                        builder.bearingsText = DirectionsFormat.formatBearings(builder.bearings)
                                        builder.annotationsText = DirectionsFormat.join(",", builder.annotations, false)
                                        builder.radiusesText = DirectionsFormat.formatRadiuses(builder.radiuses)
                                        builder.waypointIndicesText = DirectionsFormat.join(";", indices, true)
                                        // Collects every missing required property into one
                                        // message: a null user and baseUrl give "Missing required
                                        // properties: user baseUrl".
                                        var missing = if (builder.user == null) {
                                            " user"
                                        } else {
                                            ""
                                        }
                                        if (builder.profile == null) {
                                            missing = missing + " profile"
                                        }
                                        if (builder.coordinates == null) {
                                            missing = missing + " coordinates"
                                        }
                                        if (builder.baseUrl == null) {
                                            missing = missing + " baseUrl"
                                        }
                                        if (builder.accessToken == null) {
                                            missing = missing + " accessToken"
                                        }
                                        if (!missing.isEmpty()) {
                                            throw IllegalStateException("Missing required properties:" + missing)
                                        }
                                        val token = builder.accessToken
                                        val request = DirectionsRequest(
                                            builder.user,
                                            builder.profile,
                                            builder.coordinates,
                                            builder.baseUrl,
                                            token,
                                            builder.alternatives,
                                            builder.geometries,
                                            builder.overview,
                                            builder.radiusesText,
                                            builder.bearingsText,
                                            builder.steps,
                                            builder.continueStraight,
                                            builder.annotationsText,
                                            builder.language,
                                            builder.roundaboutExits,
                                            builder.voiceInstructions,
                                            builder.bannerInstructions,
                                            builder.voiceUnits,
                                            builder.approachesText,
                                            builder.waypointIndicesText,
                                            builder.waypointNamesText,
                                            builder.waypointTargetsText
                                        )
                                        // The token must be non-empty and start with "pk.", "sk."
                                        // or "tk."; this is checked after the request object is
                                        // built but before anything is sent.
                                        if (TextChecks.isEmpty(token) || !token.startsWith("pk.") &&
                                            !token.startsWith("sk.") && !token.startsWith("tk.")
                                        ) {
                                            throw DirectionsException("Using Mapbox Services requires setting a valid access token.")
                                        }
                                        // The new request is stored in the state, so the next
                                        // reroute finds it as the previous one; the callback
                                        // receives it together with the other holder kept in the
                                        // state.
                                        val current = TaggedHolder(request, 27)
                                        state.L = current
                                        val target = state.B as TaggedHolder
                                        val callback = RerouteCallback(current, target)
                                        // Sent asynchronously; the response reaches
                                        // RerouteCallback through the CallbackAdapter, not this
                                        // method.
                                        request.newCall().enqueue(CallbackAdapter(1, request, callback, false))
                                    }
                                    // Renewed whenever the five-second limit did not stop this
                                    // pass, even if no request was built, so a new window starts
                                    // either way.
                                    rerouter.lastRequest = ThrottleMark(Date())
                                }
                                // Set for each listener on the rerouter path, including when the
                                // five-second limit skipped the request.
                                viewModel.rerouteRequested.k(true)
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Install path: it returns InstallStarted once the session is committed, or a
                // FailedState describing the failure.
                ResultSupport.throwOnFailure(result)
                val manifest = subject as Updater.Manifest
                val context = detail as Context
                val onProgress = extra as StateUpdateLambda
                val userInitiated = flag
                // runCatching is inline, so each return FailedState inside it leaves invokeSuspend
                // directly. Any exception thrown is turned into a FailedState at the end.
                val outcome = runCatching {
                    // Non-HTTPS URLs are refused before any file is deleted or any network call is
                    // made.
                    if (!StringsHelper.startsWith(manifest.url, "https://", false)) {
                        return FailedState("refusing a non-HTTPS download")
                    }
                    // Earlier files in the updates folder are deleted one by one, and failures are
                    // ignored; listFiles gives null when the folder does not exist.
                    val stale = context.filesDir.resolve("updates").listFiles()
                    if (stale != null) {
                        for (file in stale) {
                            runCatching { file.delete() }
                        }
                    }
                    val requestBuilder = androidx.camera.core.impl.e_2(3)
                    requestBuilder.b0(manifest.url)
                    requestBuilder.D()
                    val request = requestBuilder.r()
                    val client = UpdateClient.client
                    // The call runs synchronously on the current thread. use closes the response
                    // on every exit, including the early FailedState returns.
                    HttpCall(client, request, false).execute().use { response ->
                        if (!response.isSuccessful()) {
                            // An unsuccessful response stops here with its status code in the
                            // message, before any install session exists.
                            return FailedState("download failed (" + response.code + ")")
                        }
                        val body = response.body ?: return FailedState("download returned no body")
                        // A length of zero or less means no size is set on the session and no
                        // progress is reported.
                        val contentLength = body.contentLength()
                        val packageInstaller = context.packageManager.packageInstaller
                        val params = PackageInstaller.SessionParams(1)
                        // The session is tied to this app's own package name.
                        params.setAppPackageName(context.packageName)
                        var written = 0L
                        if (contentLength > 0L) {
                            params.setSize(contentLength)
                        }
                        val sdk = Build.VERSION.SDK_INT
                        // From API 31 the user-action requirement depends on userInitiated:
                        // user-initiated installs are marked as not requiring user action, and the
                        // rest as requiring it.
                        if (sdk >= 31) {
                            params.setRequireUserAction(if (userInitiated) PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED else PackageInstaller.SessionParams.USER_ACTION_REQUIRED)
                        }
                        // User-initiated installs are recorded with the user install reason, and
                        // the rest with the policy reason.
                        params.setInstallReason(if (userInitiated) PackageManager.INSTALL_REASON_USER else PackageManager.INSTALL_REASON_POLICY)
                        if (sdk >= 33) {
                            InstallerCompat.applyTiramisuOptions(params)
                        }
                        // The session exists from here on, so every failure before commit must
                        // abandon it, which the catch below does.
                        val sessionId = packageInstaller.createSession(params)
                        var committed = false
                        try {
                            packageInstaller.openSession(sessionId).use { session ->
                                val digest = MessageDigest.getInstance("SHA-256")
                                session.openWrite("base.apk", 0L, contentLength).use { output ->
                                    body.source().inputStream().use { input ->
                                        val buffer = ByteArray(65536)
                                        // Reads in 64 KiB chunks until the stream signals its end
                                        // with a negative count.
                                        while (true) {
                                            val read = input.read(buffer)
                                            if (read < 0) {
                                                break
                                            }
                                            digest.update(buffer, 0, read)
                                            output.write(buffer, 0, read)
                                            written += read.toLong()
                                            if (contentLength > 0L) {
                                                // Progress is a whole percentage of the announced
                                                // length: 32768 of 131072 bytes gives 25. coerceIn
                                                // caps the value at 100 if more bytes arrive than
                                                // announced.
                                                val percent = (100 * written / contentLength).toInt().coerceIn(0, 100)
                                                onProgress.invoke(percent)
                                            }
                                        }
                                    }
                                    // Flushes the written data to disk before the output stream is
                                    // closed and the session is committed.
                                    session.fsync(output)
                                }
                                // The digest is rendered as lowercase hex text, two characters per
                                // byte, for comparison with the manifest's sha256 value.
                                val hex = digest.digest().joinToString("") { "%02x".format(it) }
                                if (!StringsHelper.equalsText(hex, manifest.sha256)) {
                                    // A mismatch throws before commit, so the catch abandons the
                                    // session and runCatching returns a FailedState.
                                    throw IllegalStateException("the download did not match its checksum")
                                }
                                // The session id serves as the request code, giving each session
                                // its own PendingIntent; the result broadcast is limited to this
                                // app's package.
                                val flags = (if (Build.VERSION.SDK_INT >= 31) 33554432 else 0) or 0x8000000
                                session.commit(
                                    PendingIntent.getBroadcast(
                                        context,
                                        sessionId,
                                        Intent("tt.push.app.INSTALL_RESULT").setPackage(context.packageName),
                                        flags
                                    ).intentSender
                                )
                                // Set only after commit returns, so a later exception, such as one
                                // while closing the session, does not abandon a committed session.
                                committed = true
                            }
                        } catch (e: Throwable) {
                            // A session that was never committed is dropped again.
                            if (!committed) {
                                // A failure to abandon the session is ignored, so the original
                                // error is the one rethrown.
                                runCatching { packageInstaller.abandonSession(sessionId) }
                            }
                            throw e
                        }
                        // Success means only that the install was handed off; the final outcome
                        // arrives later as the INSTALL_RESULT broadcast.
                        InstallStarted
                    }
                }
                // Any exception from the download, session or checksum becomes a FailedState whose
                // text comes from UpdateClient.describe.
                return outcome.getOrElse { FailedState(UpdateClient.describe(it)) }
            }
        }
    }
}
