/*
 * Bundles a fixed kind number with two untyped slots, primary and secondary, and implements many
 * unrelated callback interfaces whose methods read those slots through casts. The constructors
 * decide what goes in the slots. accept, onError, handleResponse, handleFailure and toString
 * branch on kind, while every other method assumes one fixed slot layout. A holder must therefore
 * come from the constructor that matches the methods later called on it, or a ClassCastException
 * follows. Roles visible here include paired depth-sorted node sets, action mode callbacks,
 * constraint set loading, a cross-process file lock, REST and HTTP response forwarding,
 * last-known-location lookup, window inset padding and emoji span creation. The companion object
 * flattens holders into expression arrays, acquires the file lock that releaseLock frees, and
 * walks a layout node tree to deliver placement callbacks.
 */
package app.maps.util

import android.content.Context
import android.content.res.XmlResourceParser
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.ActionMode
import android.view.Choreographer
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.impl.a1_2
import app.anim.AnimatorEndListener
import app.camera.future.ResultCallback
import app.camera.processing.Collector
import app.camera.processing.DualCollector
import app.camera.processing.OutputSpec
import app.camera.processing.ResourceHandle
import app.camera.task.Concurrency
import app.camera.task.Controller
import app.camera.task.ResultValue
import app.collection.ArrayMapCompat
import app.compat.util.WeatherUtils
import app.compose.BoxMeasure
import app.compose.IterableSource
import app.compose.StateListener
import app.compose.collection.ObjectVector
import app.compose.modifier.ModifierNode
import app.compose.node.DepthSortedSet
import app.compose.node.LayoutModifierNode
import app.compose.node.LayoutState
import app.compose.node.NodeComparator
import app.compose.node.NodeFactory
import app.compose.node.NodeUtils
import app.compose.node.ParentNode
import app.compose.node.Sink
import app.compose.runtime.ComposeState
import app.compose.runtime.ComposerKt
import app.compose.runtime.EqualityPolicy
import app.concurrent.Completer
import app.constraint.ConstraintEntry
import app.constraint.ConstraintSpec
import app.constraint.CustomAttributeParser
import app.constraint.solver.SolverRow
import app.emoji.EmojiTextSpan
import app.emoji.SpanFlags
import app.emoji.SpanProcessor
import app.emoji.SpannableHolder
import app.errors.InternalErrors
import app.flow.CallbackFlowSource
import app.flow.channel.OverflowPolicy
import app.http.HttpCallback
import app.http.HttpResponse
import app.http.ResponseBuilder
import app.location.LocationFlowSource
import he.LocationRequest
import app.location.engine.LocationResultCallback
import app.location.result.LocationResultData
import app.location.task.LocationTask
import app.camera.compat.MarkerController
import app.menu.ActionBarDelegate
import app.menu.impl.MenuImpl
import app.menu.impl.MenuWrapper
import app.menu.mode.ActionModeBase
import app.navigation.RouteUpdateEvent
import app.net.HttpCallExecutor
import app.rest.ClientHolder
import app.rest.ExecutorCall
import app.rest.Request
import app.rest.ResponseAdapter
import app.rest.ResponseCallback
import app.rest.RestCall
import app.rest.RestUtils
import navigation.models.Route
import app.routing.RouteRequest
import app.routing.model.ResponseModel
import app.routing.model.RouteModel
import app.routing.model.RouteOptions
import app.selection.KeySelector
import app.sheet.NavigationContext
import app.style.Expression
import app.ui.text.CompatHelper
import app.ui2.OffsetPacker
import app.view.ContinuationCallback
import app.view.InsetsListener
import app.view.ViewCompat
import app.view.ViewGroupCompat
import app.view.WindowInsetsCompat
import app.view.padding.InitialPadding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.v_2
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.suspendCoroutine
import org.maplibre.android.location.e0_2
import org.maplibre.android.maps.t_2
import org.maplibre.geojson.model.LineString
import org.maplibre.geojson.model.Point
import org.maplibre.geojson.turf.TurfMeasurement
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Each interface method below reinterprets the same two slots, so one instance normally serves
 * only the methods that agree with how it was constructed.
 */
open class ChoreographerHolder : DelayedIdleTask, ResponseCallback, StateListener, LocationFlowSource, ResultCallback,
    ResponseAdapter, HttpCallback, InsetsListener, SpanProcessor, t_2, e0_2 {

    /**
     * Set once by every constructor. It is the only field that accept, onError, handleResponse,
     * handleFailure and toString consult to choose a branch.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped first slot. Depending on kind it holds a nested holder, a callback, a key selector,
     * a file channel, a route's point list, a spannable holder or a function, and each reader
     * casts it to the type it expects.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Untyped second slot, read by casting just like primary. For example, it holds the file lock
     * for releaseLock, the executor for wrapWithExecutor and the count map for countOccurrences.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores first in primary and second in secondary. acquireFileLock relies on this order so
     * that releaseLock finds the channel in primary and the lock in secondary.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Stores the arguments in the reverse order of the three-argument constructor: first goes to
     * secondary and second to primary.
     */
    constructor(kind: Int, first: Any?, second: Any?, bool: Boolean) {
        this.kind = kind
        secondary = first
        primary = second
    }

    /**
     * Only records the kind, so both slots stay null until something assigns them.
     */
    constructor(kind: Int, bool: Boolean) {
        this.kind = kind
    }

    /**
     * Puts the value in secondary and leaves primary null. For example, wrapWithExecutor then
     * treats secondary as an optional Executor and getSpannable finds no holder yet.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        secondary = value
    }

    /**
     * Kind 3 layout: getLastLocation later casts secondary to Controller and reads its
     * locationManager, so this constructor must be used before that suspend call.
     */
    constructor(context: Context, looper: Looper) {
        kind = 3
        primary = looper
        secondary = Controller(context, 9)
    }

    /**
     * Kind 7 layout. The measure value is wrapped in a state object with the default equality
     * policy, and getCurrentState reads it back from secondary.
     */
    constructor(node: Sink, state: BoxMeasure) {
        kind = 7
        primary = node
        secondary = ComposerKt.createState(state, EqualityPolicy.DEFAULT)
    }

    /**
     * Kinds not listed in the branches below, including 5, fall into the else branch.
     */
    constructor(kind: Int) {
        this.kind = kind
        // The kind decides which holders are created up front
        when (kind) {
            // Kind 6 builds a pair of kind-5 holders. Each kind-5 holder goes through the else
            // branch and so owns its own DepthSortedSet in secondary. hasPending, moveNode and
            // containsNode reach into exactly this nested layout.
            6 -> {
                primary = ChoreographerHolder(5)
                secondary = ChoreographerHolder(5)
            }

            9 -> {
                // The vector starts with room for 16 entries.
                primary = ObjectVector(arrayOfNulls<Sink>(16))
            }

            11 -> {
                // Pairs a reference vector with a queue so that references registered with the
                // queue can later be polled from the same holder.
                primary = ObjectVector(arrayOfNulls<Reference<*>>(16))
                secondary = ReferenceQueue<Any>()
            }

            22 -> {
                // Choreographer.getInstance must run on a thread that has a Looper, and on a
                // thread without one Looper.myLooper returns null. The thread that constructs kind
                // 22 therefore matters.
                primary = Choreographer.getInstance()
                secondary = Looper.myLooper()
            }

            23 -> {
                primary = ArrayList<Any?>()
            }

            else -> {
                // Besides the lazy value, secondary gets a DepthSortedSet ordered by
                // NodeComparator(1). addNode, removeNode and the kind-5 toString all use this set.
                primary = WeatherUtils.createLazy(ResultSlot.NONE, NodeFactory.DEFAULT)
                val comparator = NodeComparator(1)
                secondary = DepthSortedSet(comparator)
            }
        }
    }

    /**
     * Kind 2 layout: the selector in primary derives keys, and the map in secondary holds per-key
     * counts. countOccurrences fills the map, and sameKey uses only the selector.
     */
    constructor(key: KeySelector) {
        kind = 2
        primary = key
        secondary = LinkedHashMap<Any?, Int>()
    }

    /**
     * Expects the kind-6 layout. The result is true when either nested DepthSortedSet still holds
     * a node, and false only when both are empty.
     */
    fun hasPending(): Boolean {
        val pending = (secondary as ChoreographerHolder).secondary as DepthSortedSet
        val other = (primary as ChoreographerHolder).secondary as DepthSortedSet
        return !(pending.isEmpty() && other.isEmpty())
    }

    /**
     * First tells the wrapped ActionMode.Callback that the mode is destroyed, passing the mode as
     * converted by the callback holder's l method. It then tears down the delegate's action mode
     * UI.
     */
    fun destroyActionMode(mode: ActionModeBase?) {
        val tempCallback = primary as v_2
        (tempCallback.A as ActionMode.Callback)
            .onDestroyActionMode(tempCallback.l(mode))
        val tempDelegate = secondary as ActionBarDelegate
        // A scheduled show of the action mode popup is removed from the decor view so that it
        // cannot appear after the mode is gone.
        if (tempDelegate.actionModePopup != null) {
            tempDelegate.window.decorView.removeCallbacks(tempDelegate.showActionModePopup)
        }
        if (tempDelegate.actionModeView != null) {
            // Any fade still running is cancelled before a new fade to alpha 0 is started, so the
            // two animators never drive the same view at once. The new animator is then kept for
            // the next cancellation.
            val tempAnimator = tempDelegate.fadeAnimator
            tempAnimator?.cancel()
            val finalAnimator = ViewCompat.animate(tempDelegate.actionModeView)
            finalAnimator.alpha(0.0f)
            tempDelegate.fadeAnimator = finalAnimator
            val tempListener = AnimatorEndListener(this, 3)
            finalAnimator.setListener(tempListener)
        }
        // Clearing actionMode and re-requesting insets on subDecor lets the layout settle without
        // the action mode before onActionModeFinished is called.
        tempDelegate.actionMode = null
        ViewGroupCompat.requestApplyInsets(tempDelegate.subDecor)
        tempDelegate.onActionModeFinished()
    }

    /**
     * Re-requests insets on the delegate's subDecor, then forwards the prepare call with a
     * converted mode and a wrapped menu. It returns whatever the wrapped ActionMode.Callback
     * answers.
     */
    fun prepareActionMode(
        mode: ActionModeBase?,
        menu: Menu?
    ): Boolean {
        ViewGroupCompat.requestApplyInsets((secondary as ActionBarDelegate).subDecor)
        val tempCallback = primary as v_2
        val tempActualCallback = tempCallback.A as ActionMode.Callback
        val tempActualModeWrapper = tempCallback.l(mode)
        val menuContainer = tempCallback.H as ArrayMapCompat
        // Wrapped menus are cached by their original menu in the ArrayMapCompat. Repeated prepare
        // calls for the same menu therefore receive the same MenuWrapper, and one is created only
        // on the first call.
        var tempResult = menuContainer.get(menu) as Menu?
        if (tempResult == null) {
            tempResult = MenuWrapper(
                tempCallback.B as Context,
                menu as MenuImpl
            )
            menuContainer.put(menu, tempResult)
        }
        return tempActualCallback.onPrepareActionMode(tempActualModeWrapper, tempResult)
    }

    /**
     * Scans attributes until it finds one named "id", parses the following XML into a new
     * ConstraintSpec, and stores the result in the SparseArray held in secondary under the
     * resolved id. Without an "id" attribute nothing is stored.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSet = ConstraintSpec()
        val attributeCount = parser.attributeCount
        for (i in 0 until attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName != null && attributeValue != null && "id" == attributeName) {
                // With a slash, only the text after the first slash is resolved as an id resource
                // of the app's package. For example, "@+id/start" is looked up by the name
                // "start".
                var identifier = if (attributeValue.contains("/")) {
                    val name = attributeValue.substring(attributeValue.indexOf('/') + 1)
                    context.resources.getIdentifier(name, "id", context.packageName)
                } else {
                    -1
                }
                // Without a slash the identifier is still -1, so the text after the first
                // character is parsed as an integer. For example, "@12" yields 12. A one-character
                // value only logs an error, and the set is then stored under -1.
                if (identifier == -1) {
                    if (attributeValue.length > 1) {
                        identifier = Integer.parseInt(attributeValue.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.eventType
                    var constraint: ConstraintEntry? = null
                    // Parsing starts at the parser's current event and stops at END_DOCUMENT or at
                    // the closing constraintset tag. Only one constraint set is read per call.
                    loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
                        when (eventType) {
                            XmlPullParser.START_DOCUMENT -> parser.name

                            XmlPullParser.START_TAG -> when (parser.name) {
                                "Layout" -> {
                                    // Layout, Motion, PropertySet, Transform and the custom tags
                                    // only fill the entry that is currently open. When they appear
                                    // before any Constraint, Guideline, Barrier or
                                    // ConstraintOverride tag, they throw a RuntimeException that
                                    // names the line number.
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }

                                "Motion" -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }

                                "ConstraintOverride" -> {
                                    // ConstraintOverride replaces the open entry with a new one.
                                    // Any previous entry that was not yet closed is dropped
                                    // without being stored.
                                    constraint = ConstraintSpec.createConstraint(context, Xml.asAttributeSet(parser), true)
                                }

                                "PropertySet" -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }

                                "Transform" -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }

                                "Guideline" -> {
                                    constraint = ConstraintSpec.createConstraint(context, Xml.asAttributeSet(parser), false)
                                    // Guideline and Barrier create their entries the same way as
                                    // Constraint, then mark the layout part: isGuideline is set
                                    // for guidelines, and helperType is set to 1 for barriers.
                                    constraint.layout.isGuideline = true
                                }

                                "Barrier" -> {
                                    constraint = ConstraintSpec.createConstraint(context, Xml.asAttributeSet(parser), false)
                                    constraint.layout.helperType = 1
                                }

                                "Constraint" -> {
                                    constraint = ConstraintSpec.createConstraint(context, Xml.asAttributeSet(parser), false)
                                }

                                "CustomMethod", "CustomAttribute" -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    // Custom attribute and method tags are delegated to
                                    // CustomAttributeParser, which writes into the open entry's
                                    // customAttributes.
                                    CustomAttributeParser.parse(context, parser, constraint.customAttributes)
                                }
                            }

                            // End tags are compared in lower case with Locale.ROOT, so
                            // "Constraint" and "constraint" both close the entry. Closing a
                            // guideline, constraint or override that has no open entry throws
                            // NullPointerException.
                            XmlPullParser.END_TAG -> when (parser.name.lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    // Entries are keyed by viewId, so a later entry with the same
                                    // id replaces the earlier one.
                                    constraintSet.constraints.put(constraint!!.viewId, constraint)
                                    constraint = null
                                }

                                "constraintset" -> break@loop
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    // XML and IO errors are logged rather than thrown. Whatever was parsed before
                    // the error is still stored below.
                    Log.e("ConstraintSet", "Error parsing XML resource", e)
                } catch (e: IOException) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e)
                }
                (secondary as SparseArray<Any>).put(identifier, constraintSet)
                // Returning here means only the first "id" attribute is processed, even if the
                // loop could reach another.
                return
            }
        }
    }

    /**
     * Expects the layout that acquireFileLock creates. The lock is released before its channel is
     * closed, and an IOException from either step is logged and ignored.
     */
    fun releaseLock() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * An unattached node is rejected before the set is touched. Otherwise the result is whatever
     * DepthSortedSet.remove reports.
     */
    fun removeNode(node: Sink?): Boolean {
        if (!node!!.isAttached()) {
            InternalErrors.throwIllegalState("DepthSortedSet.remove called on an unattached node")
            throw NullPointerException()
        }
        return (secondary as DepthSortedSet).remove(node)
    }

    /**
     * Expects primary to hold a point list and secondary the current route. An equal non-null
     * route returns early, so repeated updates with the same route do no work.
     */
    fun updateRoute(route: Route?) {
        val current = secondary as Route?
        if (current != null && route == current) {
            return
        }
        secondary = route
        // A null route leaves primary as an empty point list, which later readers can iterate
        // without a null check.
        primary = route?.let { LineString(it.geometry, 6).coordinates } ?: emptyList<Point>()
        val points = primary as List<Point>
        if (points.size >= 2) {
            TurfMeasurement.bearing(
                Point(points.first().longitude, points.first().latitude, points.first().altitude),
                Point(points[1].longitude, points[1].latitude, points[1].altitude)
            )
        }
    }

    /**
     * Returns 50.0 for every event; the argument is not read.
     */
    fun getMaxSpeed(routeInformation: RouteUpdateEvent): Double {
        return 50.0
    }

    /**
     * Returns 15.0 for every event; the argument is not read.
     */
    fun getMinSpeed(routeInformation: RouteUpdateEvent): Double {
        return 15.0
    }

    /**
     * With no Executor in secondary, the request is returned unwrapped. Otherwise it is wrapped in
     * an ExecutorCall that carries the executor.
     */
    override fun wrapWithExecutor(request: Request): Any {
        val handler = secondary as Executor?
        return if (handler == null) request else ExecutorCall(handler, request, 0)
    }

    /**
     * The LocationTask captures this holder and the request. The flow source is built with an
     * empty coroutine context, the capacity value -2 and a SUSPEND overflow policy, so a full
     * buffer suspends the producer instead of dropping values.
     */
    override fun asFlow(initialState: LocationRequest): CallbackFlowSource {
        val task = LocationTask(this, initialState, null, 6)
        val modifier = OverflowPolicy.SUSPEND
        val context: CoroutineContext = EmptyCoroutineContext
        return CallbackFlowSource(task, context, -2, modifier)
    }

    /**
     * Kinds 10 and 16 pass the output handle to the collector stored in secondary. Any other kind
     * treats this as a completion signal.
     */
    override fun accept(item: Any?) {
        when (kind) {
            10 -> {
                val result = item as ResourceHandle
                ((secondary as ClientHolder).raw as Collector).onOutput(result)
            }

            16 -> {
                val result = item as ResourceHandle
                ((secondary as androidx.camera.core.impl.e_2).C as DualCollector).onOutput(result)
            }

            else -> {
                // The item is only cast and not read. The Completer in primary is completed with
                // the ResultValue in secondary, which may be null.
                val tempResult = item as Void?
                (primary as Completer).set(secondary as ResultValue?)
            }
        }
    }

    /**
     * Clears the j flag on the engine callback in secondary, then, if a listener is present in
     * primary, calls its q with the callback's a value.
     */
    override fun d() {
        val tempEngineCallback = secondary as org.maplibre.android.location.j
        tempEngineCallback.j = false
        val tempListener = primary as e0_2?
        tempListener?.q(tempEngineCallback.a)
    }

    /**
     * Expects the kind-2 layout. Counts are rebuilt from scratch on each call, and the source
     * collection itself is trimmed through its iterator while it is being counted.
     */
    override fun countOccurrences(items: IterableSource?) {
        val counts = secondary as LinkedHashMap<Any?, Int>
        counts.clear()
        val iterator = items!!.elements.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            val key = (primary as KeySelector).keyOf(element)
            var count = counts[key]
            if (count == null) count = 0
            // For example, with nine items that share one key, the first seven raise the count
            // from 1 to 7, and the eighth and ninth are removed from the source.
            if (count == 7) {
                // At most seven entries per key are kept
                iterator.remove()
            } else {
                count++
                counts[key] = count
            }
        }
    }

    /**
     * Calls the function stored in secondary with the given value and returns its result
     * unchanged.
     */
    override fun applyFunction(other: Any?): Any {
        return (secondary as (Any?) -> Any).invoke(other)
    }

    /**
     * Calls the two-argument function stored in primary with the previous incrementer and the
     * request data.
     */
    override fun applyWith(previous: AttemptIdIncrementer?, requestData: Any?): Any {
        return (primary as (AttemptIdIncrementer?, Any?) -> Any).invoke(previous, requestData)
    }

    /**
     * The return type is whatever Type was stored in primary at construction.
     */
    override fun getReturnType(): Type {
        return primary as Type
    }

    /**
     * Two items count as the same when the KeySelector in primary maps them to equal keys. The
     * comparison uses ==, so two null keys also match.
     */
    override fun sameKey(item1: Any?, item2: Any?): Boolean {
        val selector = primary as KeySelector
        return selector.keyOf(item1) == selector.keyOf(item2)
    }

    /**
     * Expects the kind-3 layout. It looks at every provider's last known fix, keeps the best one
     * by the age and accuracy rules below, and reports it through a ContinuationCallback bound to
     * the suspended continuation.
     */
    override suspend fun getLastLocation(): Any? = suspendCoroutine<Any?> { continuation ->
        val tempController = secondary as Controller
        val tempCallback: LocationResultCallback = ContinuationCallback(continuation, 10)
        val tempCallbackHandler = tempController.locationManager as LocationManager
        var location: Location? = null
        val providers = tempCallbackHandler.allProviders
        // Picks the best last known location over all providers
        for (tempLocationProvider in providers) {
            var providerLocation = try {
                tempCallbackHandler.getLastKnownLocation(tempLocationProvider)
            } catch (exception: IllegalArgumentException) {
                Log.e("AndroidLocationEngine", exception.toString())
                null
            }
            if (providerLocation == null) continue
            // The first fix found is always taken. Later fixes must win against it under the rules
            // below.
            var useMostAccurate = location == null
            if (location != null) {
                val timeDelta = providerLocation.time - location.time
                // Location times are in milliseconds, so the threshold is two minutes. For
                // example, a candidate 150 s newer gives a delta of 150000, which is above 120000,
                // so it replaces the current fix regardless of accuracy.
                val isSignificantlyNewer = timeDelta > 2 * 60 * 1000
                val isSignificantlyOlder = timeDelta < -2 * 60 * 1000
                val isNewer = timeDelta > 0
                if (isSignificantlyNewer) {
                    useMostAccurate = true
                } else if (isSignificantlyOlder) {
                    useMostAccurate = false
                } else {
                    // The accuracy difference in metres is truncated to an Int. A candidate only
                    // 0.5 m worse therefore counts as equally accurate and wins when it is newer.
                    val accuracyDelta = (providerLocation.accuracy - location.accuracy).toInt()
                    val isLessAccurate = accuracyDelta > 0
                    val isMoreAccurate = accuracyDelta < 0
                    // For example, a candidate 60 s newer from the same provider replaces the
                    // current fix when it is 100 m worse, but not when it is 250 m worse, because
                    // 250 is above the 200 limit.
                    val isSignificantlyLessAccurate = accuracyDelta > 200
                    val isFromSameProvider = providerLocation.provider == location.provider
                    if (isMoreAccurate) {
                        useMostAccurate = true
                    } else if (isNewer && !isLessAccurate) {
                        useMostAccurate = true
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        useMostAccurate = true
                    }
                }
            }
            if (useMostAccurate) {
                location = providerLocation
            }
        }
        // Success carries a one-element list with the chosen fix. With no usable fix from any
        // provider, failure is reported with an Exception instead.
        if (location != null) {
            val locations = ArrayList<Location>()
            locations.add(location)
            tempCallback.onSuccess(LocationResultData(locations))
        } else {
            tempCallback.onFailure(Exception("Last location unavailable"))
        }
    }

    /**
     * Expects primary to hold a NavigationContext and secondary the view's initial padding. It
     * adjusts the view's padding and margins from the insets and the flags on the bottom sheet
     * behavior, and it returns the insets without consuming them.
     */
    override fun applyInsets(v: View?, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        val contextWrapper = primary as NavigationContext
        val paddingInfo = secondary as InitialPadding
        val tempPadding1 = paddingInfo.start
        val tempPadding2 = paddingInfo.end
        val tempPadding3 = paddingInfo.bottom
        val tempData1 = insets!!.impl
        // Two inset types are read from the insets: masks 7 and 32. The first supplies the top,
        // left and right values used below, and the second supplies the bottom value stored when
        // gesture updates are on.
        val tempData2 = tempData1.getInsets(7)
        val tempData3 = tempData1.getInsets(32)
        val sheetBehavior = contextWrapper.behavior as BottomSheetBehavior<*>
        val topInset = tempData2.top
        val rightInset = tempData2.right
        val leftInset = tempData2.left
        // The top inset is written into the behavior on every call, before any flag is checked.
        sheetBehavior.w = topInset
        // A layoutDirection of 1 is right-to-left, and in that case the initial start and end
        // paddings swap sides.
        val isRtl = v!!.layoutDirection == 1
        var paddingBottom = v.paddingBottom
        val originalLeft = v.paddingLeft
        val originalRight = v.paddingRight
        val padBottom = sheetBehavior.o
        // When the behavior's o flag is set, the bottom padding becomes the system window bottom
        // inset plus the initial bottom padding, for example 48 + 12 = 60. Otherwise the view's
        // current bottom padding is kept.
        if (padBottom) {
            val insetBottom = insets.systemWindowInsetBottom()
            sheetBehavior.v = insetBottom
            paddingBottom = insetBottom + tempPadding3
        }
        // For example, left-to-right with start 16, end 8, left inset 0 and right inset 48 gives
        // left 16 and right 56. In right-to-left the same values give left 8 and right 64. A side
        // whose flag is off keeps its current padding.
        val x = if (sheetBehavior.p) (if (isRtl) tempPadding2 else tempPadding1) + leftInset else originalLeft
        val y = if (sheetBehavior.q) (if (isRtl) tempPadding1 else tempPadding2) + rightInset else originalRight
        // Each margin is written only when its flag is set and the value actually differs, so the
        // view needs no new layout params when the insets are unchanged.
        var marginsChanged = false
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        if (sheetBehavior.s && lp.leftMargin != leftInset) {
            lp.leftMargin = leftInset
            marginsChanged = true
        }
        if (sheetBehavior.t && lp.rightMargin != rightInset) {
            lp.rightMargin = rightInset
            marginsChanged = true
        }
        if (sheetBehavior.u && lp.topMargin != tempData2.top) {
            lp.topMargin = tempData2.top
            marginsChanged = true
        }
        if (marginsChanged) {
            // The layout params are reassigned only after a change so that a layout pass is
            // requested just when a margin moved.
            v.layoutParams = lp
        }
        v.setPadding(x, v.paddingTop, y, paddingBottom)
        // When updateGestureInsets is on, the bottom value from the second inset type is stored in
        // the behavior's m field.
        val updateGestures = contextWrapper.updateGestureInsets
        if (updateGestures) {
            sheetBehavior.m = tempData3.bottom
        }
        // The behavior's J method runs only when bottom padding or gesture insets were updated. In
        // every case the insets pass through unchanged.
        if (!padBottom && !updateGestures) {
            return insets
        }
        sheetBehavior.J()
        return insets
    }

    /**
     * Returns the holder that addSpan creates on first use, or null before any span was added.
     */
    override fun getSpannable(): SpannableHolder? {
        return primary as SpannableHolder?
    }

    /**
     * Passes the transport failure, with the Request from secondary, to the callback in primary. A
     * throwable from the callback goes to RestUtils.throwIfFatal and is then printed instead of
     * escaping into the HTTP layer.
     */
    override fun onFailure(call: HttpCallExecutor?, e: IOException?) {
        try {
            (primary as ResponseCallback)
                .handleFailure(secondary as Request?, e)
        } catch (t: Throwable) {
            RestUtils.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * Always returns true. When bit value 4 is set in the flags state, it returns without adding a
     * span.
     */
    override fun addSpan(
        span: CharSequence?,
        start: Int,
        end: Int,
        flags: SpanFlags?
    ): Boolean {
        if ((flags!!.state and 4) > 0) return true
        // The spannable is created lazily on the first span. Text that is already Spannable is
        // reused, and other text is copied into a SpannableString, so later spans accumulate on
        // one holder.
        if (primary as SpannableHolder? == null) {
            primary = SpannableHolder(
                if (span is Spannable) span else SpannableString(span)
            )
        }
        secondary as CompatHelper
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the emoji span from growing when text is inserted at
        // either of its edges.
        val emojiSpan = EmojiTextSpan(flags)
        (primary as SpannableHolder).setSpan(emojiSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Kind 1 rewrites a successful routing response and then forwards it. Any other kind hops to
     * the callback executor of the ExecutorCall in secondary before the callback in primary sees
     * the response.
     */
    override fun handleResponse(call: RestCall?, response: ClientHolder?) {
        var tempResponse = response
        when (kind) {
            1 -> {
                val routeRequest = secondary as RouteRequest
                val rawResponse = tempResponse!!.raw as HttpResponse
                val tempResponseModel = tempResponse.body
                // Only a successful HTTP response with a body and at least one route is rewritten.
                // Otherwise the original response is forwarded unchanged.
                if (rawResponse.isSuccessful() && tempResponseModel != null) {
                    val responseModel = tempResponseModel as ResponseModel
                    val routes = responseModel.routes
                    if (!routes.isEmpty()) {
                        val code = responseModel.code
                        val message = responseModel.message
                        val waypoints = responseModel.waypoints
                        val requestId = responseModel.uuid

                        val newRoutes = ArrayList<RouteModel>()
                        // Every route is rebuilt with a RouteOptions assembled from the
                        // originating RouteRequest, so each route carries the parameters that
                        // produced it.
                        for (route in routes as List<RouteModel>) {
                            val routeBuilder = route.toBuilder()
                            // A missing profile, coordinates, user, access token, response uuid or
                            // base URL throws NullPointerException with the field's name. This
                            // aborts the whole response on the first route processed.
                            val profile = routeRequest.profile ?: throw NullPointerException("Null profile")
                            val coordinates =
                                routeRequest.coordinates ?: throw NullPointerException("Null coordinates")
                            val indicesText = routeRequest.waypointIndices
                            // Pattern.split drops trailing empty strings, while an empty string
                            // between separators becomes null. For example, "0;;2" gives [0, null,
                            // 2], and "0;1;" gives [0, 1].
                            val indices = if (indicesText == null) {
                                null
                            } else {
                                val list = ArrayList<Int?>()
                                for (item in Pattern.compile(";").split(indicesText)) {
                                    if (item.isEmpty()) list.add(null) else list.add(item.toInt())
                                }
                                list
                            }
                            val waypointIndices = OffsetPacker.join(";", indices, false)
                            val names = Concurrency.parseList(routeRequest.waypointNames)
                            val waypointNames = if (names != null && !names.isEmpty()) {
                                OffsetPacker.join(";", names, false)
                            } else {
                                null
                            }
                            val targetsText = routeRequest.waypointTargets
                            // Kotlin's String.split keeps trailing empty items, unlike
                            // Pattern.split above. For example, "1.5,2.5;" gives a point at
                            // longitude 1.5, latitude 2.5 followed by null.
                            val targets = if (targetsText == null) {
                                null
                            } else {
                                val list = ArrayList<com.mapbox.geojson.Point?>()
                                for (item in targetsText.split(";")) {
                                    if (item.isEmpty()) {
                                        list.add(null)
                                    } else {
                                        val parts = Pattern.compile(",").split(item)
                                        list.add(
                                            com.mapbox.geojson.Point.fromLngLat(
                                                parts[0].toDouble(),
                                                parts[1].toDouble()
                                            )
                                        )
                                    }
                                }
                                list
                            }
                            val waypointTargets = OffsetPacker.formatPoints(targets)
                            val continueStraight = routeRequest.continueStraight
                            val annotations =
                                OffsetPacker.join(",", Concurrency.parseList(routeRequest.annotations), false)
                            val approaches =
                                OffsetPacker.formatApproaches(Concurrency.parseList(routeRequest.approaches))
                            val bearingsText = routeRequest.bearings
                            val bearingList = if (bearingsText == null) {
                                null
                            } else {
                                val list = ArrayList<List<Double>?>()
                                // A bearing item that does not split into exactly two numbers is
                                // skipped rather than stored as null, so the list can end up
                                // shorter than the number of waypoints.
                                for (item in bearingsText.split(";")) {
                                    if (item.isEmpty()) {
                                        list.add(null)
                                    } else {
                                        val parts = Pattern.compile(",").split(item)
                                        if (parts.size == 2) {
                                            list.add(Arrays.asList(parts[0].toDouble(), parts[1].toDouble()))
                                        }
                                    }
                                }
                                list
                            }
                            val bearings = OffsetPacker.formatBearings(bearingList)
                            val alternatives = routeRequest.alternatives
                            val language = routeRequest.language
                            val radiusesText = routeRequest.radiuses
                            val radiusList = if (radiusesText == null) {
                                null
                            } else {
                                val list = ArrayList<Double?>()
                                // The text "unlimited" maps to positive infinity, and an empty
                                // item maps to null. For example, "50;;unlimited" gives [50.0,
                                // null, Infinity].
                                for (item in radiusesText.split(";")) {
                                    if (item.isEmpty()) {
                                        list.add(null)
                                    } else if (item == "unlimited") {
                                        list.add(Double.POSITIVE_INFINITY)
                                    } else {
                                        list.add(item.toDouble())
                                    }
                                }
                                list
                            }
                            val radiuses = OffsetPacker.formatRadiuses(radiusList)
                            val user = routeRequest.user
                                ?: throw NullPointerException("Null user")
                            val voiceInstructions = routeRequest.voiceInstructions
                            val bannerInstructions = routeRequest.bannerInstructions
                            val roundaboutExits = routeRequest.roundaboutExits
                            val geometries = routeRequest.geometries
                            val overview = routeRequest.overview
                            val steps = routeRequest.steps
                            val voiceUnits = routeRequest.voiceUnits
                            val accessToken =
                                routeRequest.accessToken ?: throw NullPointerException("Null accessToken")
                            val requestUuid =
                                responseModel.uuid ?: throw NullPointerException("Null requestUuid")
                            val baseUrl =
                                routeRequest.baseUrl ?: throw NullPointerException("Null baseUrl")
                            routeBuilder.routeOptions = RouteOptions(
                                baseUrl,
                                user,
                                profile,
                                coordinates,
                                alternatives,
                                language,
                                radiuses,
                                bearings,
                                continueStraight,
                                roundaboutExits,
                                geometries,
                                overview,
                                steps,
                                annotations,
                                null,
                                voiceInstructions,
                                bannerInstructions,
                                voiceUnits,
                                accessToken,
                                requestUuid,
                                approaches,
                                waypointIndices,
                                waypointNames,
                                waypointTargets,
                                null
                            )
                            newRoutes.add(routeBuilder.build())
                        }

                        // Routes receive their position as a string index, so the first route gets
                        // "0" and the second gets "1".
                        for (i in newRoutes.indices) {
                            val newRoute = newRoutes[i].toBuilder()
                            newRoute.routeIndex = i.toString()
                            newRoutes[i] = newRoute.build()
                        }

                        // A null response code stops the rebuild with an IllegalStateException
                        // that lists the missing property.
                        val missing = if (code == null) " code" else ""
                        if (!missing.isEmpty()) {
                            throw IllegalStateException("Missing required properties:" + missing)
                        }
                        val updatedModel = ResponseModel(
                            code,
                            message,
                            waypoints,
                            newRoutes,
                            requestId
                        )

                        // The rewritten body goes into a new response with code 200 and message
                        // "OK", while protocol, headers and request are copied from the raw
                        // response.
                        val builder = ResponseBuilder()
                        builder.code = 200
                        builder.message = "OK"
                        builder.protocol = rawResponse.protocol
                        builder.headers(rawResponse.headers)
                        builder.request = rawResponse.request
                        tempResponse = ClientHolder.success(
                            updatedModel,
                            builder.build()
                        )
                    }
                }

                (primary as MarkerController)
                    .handleResponse(call, tempResponse)
                return
            }

            else -> {
                // The response is not delivered on the calling thread. A Runnable holding this
                // holder, the callback and the response is handed to the ExecutorCall's callback
                // executor.
                val tempHandler = (secondary as ExecutorCall).callbackExecutor as Executor
                val tempOnSuccess = primary as ResponseCallback
                tempHandler.execute(a1_2(this, tempOnSuccess, tempResponse, 5))
                return
            }
        }
    }

    /**
     * Mirrors d, except that the listener's r method receives the engine callback's a value.
     */
    override fun onCancel() {
        val tempEngineCallback = secondary as org.maplibre.android.location.j
        tempEngineCallback.j = false
        val tempListener = primary as e0_2?
        tempListener?.r(tempEngineCallback.a)
    }

    /**
     * For kinds 10 and 16, target type 2 together with a CancellationException is logged only at
     * debug level. Any other failure is logged as a warning naming the target. All remaining kinds
     * fail the Completer in primary.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            10 -> {
                val failedTargetType = (primary as OutputSpec).targetType
                if (failedTargetType == 2 && e is CancellationException) {
                    Concurrency.logDebug(
                        "SurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    Concurrency.logWarning(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + WeatherUtils.describeTarget(
                            failedTargetType
                        ), e
                    )
                }
            }

            16 -> {
                val failedTargetType = (primary as OutputSpec).targetType
                if (failedTargetType == 2 && e is CancellationException) {
                    Concurrency.logDebug(
                        "DualSurfaceProcessorNode",
                        "Downstream VideoCapture failed to provide Surface."
                    )
                } else {
                    Concurrency.logWarning(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + WeatherUtils.describeTarget(
                            failedTargetType
                        ),
                        e
                    )
                }
            }

            else -> {
                (primary as Completer).setException(e)
            }
        }
    }

    /**
     * Forwards to the optional listener in primary first, then calls i on the secondary callback's
     * j, passing whether the argument equals 36.
     */
    override fun q(i: Int) {
        val tempListener = primary as e0_2?
        tempListener?.q(i)
        val trackingCallback = secondary as org.maplibre.android.location.t_2
        trackingCallback.j.i(
            trackingCallback.a.d.d(),
            i == 36
        )
    }

    /**
     * Same steps as q, but the listener's r method is called.
     */
    override fun r(i: Int) {
        val tempListener = primary as e0_2?
        tempListener?.r(i)
        val trackingCallback = secondary as org.maplibre.android.location.t_2
        trackingCallback.j.i(
            trackingCallback.a.d.d(),
            i == 36
        )
    }

    /**
     * Converts the raw response with the Request in secondary. A parse failure is reported through
     * handleFailure and stops there, so handleResponse runs only with a parsed result.
     */
    override fun onResponse(call: HttpCallExecutor?, response: HttpResponse?) {
        val callback = primary as ResponseCallback
        val request = secondary as Request
        val parsed = try {
            request.parseResponse(response)
        } catch (e: Throwable) {
            // Each caught throwable first goes through RestUtils.throwIfFatal, and anything it
            // lets pass is printed or reported instead of being rethrown to the HTTP caller.
            RestUtils.throwIfFatal(e)
            try {
                callback.handleFailure(request, e)
            } catch (t: Throwable) {
                RestUtils.throwIfFatal(t)
                t.printStackTrace()
            }
            return
        }
        try {
            callback.handleResponse(request, parsed)
        } catch (t: Throwable) {
            RestUtils.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * Kind 5 prints its depth-sorted set, kind 12 prints solver row strengths, and every other
     * kind uses Object.toString.
     */
    override fun toString(): String {
        return when (kind) {
            5 -> (secondary as DepthSortedSet).toString()
            12 -> {
                val row = primary as SolverRow?
                var text = "[ "
                if (row != null) {
                    // Exactly nine strengths are printed. For example, nine values of 1.0 give "[
                    // 1.0 1.0 1.0 1.0 1.0 1.0 1.0 1.0 1.0 ] " followed by primary's text, and a
                    // null row gives "[ ] null".
                    for (i in 0 until 9) {
                        text = text + row.strengths[i] + " "
                    }
                }
                text + "] " + primary
            }

            else -> super.toString()
        }
    }

    /**
     * Same attachment rule as removeNode: an unattached node never reaches the set.
     */
    fun addNode(node: Sink?) {
        if (!node!!.isAttached()) {
            InternalErrors.throwIllegalState("DepthSortedSet.add called on an unattached node")
            throw NullPointerException()
        }
        (secondary as DepthSortedSet).add(node)
    }

    /**
     * Kind 1 hands the failure straight to the MarkerController. Other kinds post it to the
     * ExecutorCall's callback executor, as handleResponse does for responses.
     */
    override fun handleFailure(call: RestCall?, t: Throwable?) {
        when (kind) {
            1 -> {
                (primary as MarkerController)
                    .handleFailure(call, t)
                return
            }

            else -> {
                val tempHandler = (secondary as ExecutorCall).callbackExecutor as Executor
                val tempOnFailure = primary as ResponseCallback
                tempHandler.execute(a1_2(this, tempOnFailure, t, 6))
                return
            }
        }
    }

    /**
     * Expects the kind-6 layout. With after set, the node goes into both nested sets. Otherwise it
     * goes only into the secondary set, and only if the primary set does not already hold it.
     */
    fun moveNode(node: Sink?, after: Boolean) {
        val p = secondary as ChoreographerHolder
        val l = primary as ChoreographerHolder
        if (after) {
            l.addNode(node)
            p.addNode(node)
        } else {
            val tempSet = l.secondary as DepthSortedSet
            if (!tempSet.contains(node)) p.addNode(node)
        }
    }

    /**
     * With sorted set, only the primary holder's set is checked. Otherwise the node counts as
     * present if either nested set holds it.
     */
    fun containsNode(node: Sink?, sorted: Boolean): Boolean {
        val p = primary as ChoreographerHolder
        val e = p.secondary as DepthSortedSet
        val s = e.contains(node)
        if (sorted) return s
        val l = secondary as ChoreographerHolder
        val c = l.secondary as DepthSortedSet
        return s || c.contains(node)
    }

    /**
     * Reads the current value of the kind-7 state, so the result reflects the latest write to that
     * state.
     */
    fun getCurrentState(): BoxMeasure {
        return (secondary as ComposeState).value as BoxMeasure
    }

    companion object {

        /**
         * Produces two entries per holder: primary at index 2i and secondary at 2i + 1. Values
         * that are not already Expressions are wrapped as literals, so a holder with "zoom" and 5
         * becomes literal("zoom") and literal(5).
         */
        @JvmStatic
        fun flattenPairs(vararg pairs: ChoreographerHolder): Array<Expression?> {
            val results = arrayOfNulls<Expression>(pairs.size * 2)
            for (i in pairs.indices) {
                val pair = pairs[i]
                var keyExpression: Any? = pair.primary
                var valueExpression: Any? = pair.secondary
                if (keyExpression !is Expression) keyExpression = Expression.literal(keyExpression)
                if (valueExpression !is Expression) valueExpression = Expression.literal(valueExpression)
                results[i * 2] = keyExpression as Expression?
                results[i * 2 + 1] = valueExpression as Expression?
            }
            return results
        }

        /**
         * Opens a lock file in the app's files directory and blocks in FileChannel.lock until the
         * lock is held. The channel and lock are returned in a kind-27 holder for releaseLock.
         */
        @JvmStatic
        fun acquireFileLock(applicationContext: Context): ChoreographerHolder? {
            var channel: FileChannel? = null
            var fileLock: FileLock? = null
            var error: Throwable? = null
            try {
                val lockFile = File(applicationContext.filesDir, "generatefid.lock")
                channel = RandomAccessFile(lockFile, "rw").channel
                // OverlappingFileLockException is thrown when this process already holds an
                // overlapping lock on the file. It is caught below together with IO errors and
                // Errors.
                fileLock = channel.lock()
                return ChoreographerHolder(27, channel, fileLock)
            } catch (e: IOException) {
                error = e
            } catch (e: Error) {
                error = e
            } catch (e: OverlappingFileLockException) {
                error = e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error)
            // On failure, whatever was opened is undone in order: first the lock, then the
            // channel. Errors during cleanup are ignored, and null tells the caller no lock is
            // held.
            if (fileLock != null) {
                try {
                    fileLock.release()
                } catch (ignored: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }

        /**
         * Delivers placement callbacks to a node only when it is idle, has no pending measure or
         * layout, is active and is placed. Children are visited recursively whether or not the
         * root itself qualified.
         */
        @JvmStatic
        fun dispatchOnPositionedCallbacks(root: Sink) {
            val delegate = root.layoutDelegate
            if (delegate.layoutState == LayoutState.Idle && !delegate.measurePending && !delegate.layoutPending &&
                !root.deactivated && root.isPlaced()
            ) {
                var child: ModifierNode? = root.nodes.head as ModifierNode
                // 0x100 marks nodes that want position callbacks
                if ((child!!.aggregateChildKindSet and 0x100) != 0) {
                    // Walks the modifier chain from its head. Each node whose own kindSet has the
                    // bit is expanded, together with any delegates, into the nodes that should
                    // receive onPlaced.
                    while (child != null) {
                        if ((child.kindSet and 0x100) != 0) {
                            var head: ModifierNode? = child
                            var stack: ObjectVector? = null
                            while (head != null) {
                                // A layout modifier receives onPlaced with its coordinator. It is
                                // not searched for delegates, and processing moves on to the next
                                // stacked node.
                                if (head is LayoutModifierNode) {
                                    head.onPlaced(NodeUtils.requireCoordinator(head, 256))
                                } else if ((head.kindSet and 0x100) != 0 && head is ParentNode) {
                                    var delegateNode = head.delegate
                                    var count = 0
                                    while (delegateNode != null) {
                                        if ((delegateNode.kindSet and 0x100) != 0) {
                                            // The first matching delegate becomes the next head
                                            // directly. A second match moves both delegates onto
                                            // the stack, which is allocated only then, so the
                                            // common single-delegate case needs no allocation.
                                            if (++count == 1) {
                                                head = delegateNode
                                            } else {
                                                if (stack == null) stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                if (head != null) {
                                                    stack.add(head)
                                                    head = null
                                                }
                                                stack.add(delegateNode)
                                            }
                                        }
                                        delegateNode = delegateNode.child
                                    }
                                    // With exactly one matching delegate, the loop continues with
                                    // that delegate as head.
                                    if (count == 1) continue
                                }
                                // In every other case the next head comes from the stack, so
                                // stacked delegates are handled last in, first out until the stack
                                // is exhausted.
                                head = NodeUtils.pop(stack)
                            }
                        }
                        // Stops walking the chain once no later node carries the bit in its
                        // aggregate set, because no further node can need a callback.
                        if ((child.aggregateChildKindSet and 0x100) == 0) break
                        child = child.child
                    }
                }
            }
            // The pending-dispatch flag is cleared for every visited node, including nodes that
            // did not qualify for callbacks above.
            root.needsOnPositionedDispatch = false
            val children = root.children()
            val size = children.count
            if (size > 0) {
                val items = children.content
                var i = 0
                // The size check above is needed because the do-while would otherwise read index 0
                // of an empty child list.
                do dispatchOnPositionedCallbacks(items[i] as Sink) while (++i < size)
            }
        }
    }
}
