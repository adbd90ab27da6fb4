/*
 * Bundles many unrelated small behaviours behind one class. Each instance carries an integer kind
 * and one untyped value, and every interface method or helper casts that value to the type it
 * needs, so calling a method on an instance built for another kind fails at the cast. The
 * secondary constructors pick the kind and build the value through the companion factories, and
 * construct and get branch on the kind again. The instance methods cover reflective object
 * creation, a multi-valued map over a ScatterTable, an emoji load-state probe, a swipe-dismiss
 * view action, animation-spec delegation, and route-response callbacks that pick the closest route
 * by edit distance. The static parsePathData turns SVG path data into node objects, using a
 * handler whose value is a FloatArray as a growable scratch buffer that it may replace.
 */
package offgrid

import accessibility.ViewCommand
import android.os.Build
import android.util.SparseArray
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.impl.e_2
import androidx.camera.core.impl.l0_2
import androidx.camera.core.impl.q1
import androidx.camera.core.impl.r1
import app.animation.AnimVector
import app.animation.ArcSegment
import app.animation.FloatAnimationSpec
import app.animation.FloatSpecProvider
import app.animation.SpringSpec
import app.animation.VectorSpec
import app.helper.Brush
import app.replay.NavigationViewModel
import app.replay.RouteReplayController
import app.ui.text.CompatHelper
import collections.scatter.ScatterMetadata
import collections.scatter.ScatterTable
import collections.scatter.ValueSet
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.firebase.messaging.v_2
import directions.DirectionsRequestBuilder
import emoji.EmojiLoader
import emojiinit.LoadStateCallback
import fling.SpringState
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import navigation.models.Route
import navigation.models.RouteParser
import navigation.models.RouteResponse
import net.ApiCall
import net.ClientHolder
import net.ResponseCallback
import quirks.DeviceQuirkStore
import reflecthelp.ReflectionSupport
import reflection.Allocators
import reflection.InstanceConstructor
import routing.RouteHandle
import runtime.ComposerEmpty2
import runtime.ReadableState
import runtime.StateFactory
import serialization.JsonConfig
import textstate.FixedBoolState
import transport.RawResponse
import tt.push.app.nav.OpenNavigationActivity
import ui.motion.FlingConstants
import ui.motion.FlingTuning
import units.ScreenDensity
import viewsupport.ViewSupport

/**
 * The primary constructor is private, so instances come only from the secondary constructors, each
 * of which either takes the kind or sets a fixed one; value stays a var because parsePathData
 * swaps in a larger FloatArray when its buffer fills.
 */
class TapHandler private constructor(
    val kind: Int,
    var value: Any?
) : ViewCommand, VectorSpec, FloatSpecProvider, r1, InstanceConstructor, ResponseCallback {

    /**
     * Same fields as the primary constructor with the arguments swapped, so callers can pass the
     * value first.
     */
    constructor(value: Any?, kind: Int) : this(kind, value)

    /**
     * The flag is not read; the value starts as null, so any casting method called before value is
     * assigned will fail.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null as Any?)

    /**
     * Builds the value from the kind through createInitialValue; for example, kind 20 yields a
     * SparseArray sized 10, and a kind with no branch there yields an access-ordered
     * LinkedHashMap.
     */
    constructor(kind: Int) : this(kind, createInitialValue(kind))

    /**
     * Kind 8: the value is a SpringState whose physical coefficient is scaled by the given
     * density.
     */
    constructor(density: ScreenDensity) : this(8, createSpringState(density))

    /**
     * Kind 14: the value is the per-interval ArcSegment table from createSegments, so data must
     * hold one more entry than there are intervals.
     */
    constructor(commands: IntArray, data: FloatArray, solverSupportData: Array<FloatArray>) : this(
        14,
        createSegments(commands, data, solverSupportData)
    )

    /**
     * The kind is passed through unchanged and also chooses which quirk createQuirkValue stores.
     */
    constructor(quirks: q1, kind: Int) : this(kind, createQuirkValue(quirks, kind))

    /**
     * Kind 17: wraps in v_2 either a q1 built from the vector or, when the vector is null, a
     * nested kind-15 TapHandler holding a SpringSpec. valueAtNanos, velocityAtNanos,
     * durationNanos, endVelocity and isEmpty all expect a v_2 value such as this one.
     */
    constructor(dampingRatio: Float, stiffness: Float, vector: AnimVector?) : this(
        17,
        if (vector != null) v_2(q1(dampingRatio, stiffness, vector)) else v_2(TapHandler(dampingRatio, stiffness))
    )

    /**
     * Kind 15: the value is a SpringSpec with 0.01f as its third argument, which get returns
     * directly.
     */
    constructor(dampingRatio: Float, stiffness: Float) : this(15, SpringSpec(dampingRatio, stiffness, 0.01f))

    /**
     * Passes the call through to the v_2 value unchanged; velocityAtNanos, durationNanos and
     * endVelocity follow the same pattern.
     */
    override fun valueAtNanos(timeNanos: Long, start: AnimVector, end: AnimVector, startVelocity: AnimVector): AnimVector =
        (value as v_2).A(timeNanos, start, end, startVelocity)

    /**
     * Creates an object reflectively. Kind 23 holds a Class and asks the shared allocator for an
     * instance; every other kind holds a Constructor that is invoked with no arguments. Any
     * failure becomes a RuntimeException that names the class or constructor.
     */
    override fun construct(): Any = when (kind) {
        23 -> {
            val clazz = value as Class<*>
            try {
                Allocators.allocator.newInstance(clazz)
            } catch (e: Exception) {
                // Any exception from the allocator is wrapped with the same advice message and
                // kept as the cause.
                throw RuntimeException(
                    "Unable to create instance of $clazz. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    e
                )
            }
        }
        else -> {
            val constructor = value as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                // The constructor could not be instantiated, for example because its class is
                // abstract; the underlying exception is kept as the cause.
                throw RuntimeException("Failed to invoke constructor '${ReflectionSupport.describeConstructor(constructor)}' with no args", e)
            } catch (e: InvocationTargetException) {
                // The constructor itself threw; its own exception is unwrapped from the
                // InvocationTargetException, so callers see it as the cause.
                throw RuntimeException("Failed to invoke constructor '${ReflectionSupport.describeConstructor(constructor)}' with no args", e.cause)
            } catch (e: IllegalAccessException) {
                ReflectionSupport.recordSupport
                // Access to the constructor was refused; the access exception is passed on as the
                // cause.
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
    }

    /**
     * Adds element under key in a multi-valued map. A key holds one element directly until a
     * second, different one arrives; from then on the entry is a ValueSet. For example,
     * addValue(k, a) on an absent key stores a. A following addValue(k, b) turns the entry into a
     * ValueSet filled with a and b. Repeating addValue(k, a) on an entry that holds exactly a
     * leaves it unchanged. "Different" here means by identity, not equals.
     */
    fun addValue(key: Any?, element: Any?) {
        val table = value as ScatterTable
        val index = table.findInsertIndex(key)
        // a negative index is the inverted insert position of an absent key
        val absent = index < 0
        // An existing key whose stored value is null is treated like an absent one and simply
        // receives element.
        val existing = if (absent) null else table.values[index]
        var newValue: Any? = element
        if (existing != null) {
            // Once a set exists, new elements go into it; how it treats duplicates is up to
            // ValueSet.
            if (existing is ValueSet) {
                existing.add(element)
                newValue = existing
            } else if (existing !== element) {
                val set = ValueSet().apply {
                    add(existing)
                    add(element)
                }
                newValue = set
            } else {
                newValue = existing
            }
        }
        if (absent) {
            // Recovers the free slot from the negative insert index; for example, -4 inverts to 3.
            // The key and value are written straight into that slot.
            val slot = index.inv()
            table.keys[slot] = key
            table.values[slot] = newValue
        } else {
            // For a present key, only the value array changes; the key stays as it is.
            table.values[index] = newValue
        }
    }

    /**
     * Reports whether emoji loading is finished as a readable state. When the loader's state is 1,
     * it returns a fixed true state. Otherwise it returns a mutable state starting at false and
     * registers a LoadStateCallback holding that state and this handler. Each call made while the
     * state is not 1 registers another callback.
     */
    fun createFuture(): ReadableState {
        val loader = EmojiLoader.getInstance()
        return if (loader.loadState() == 1) {
            FixedBoolState(true)
        } else {
            StateFactory.mutableValueOf(false, ComposerEmpty2.policy).also {
                loader.registerCallback(LoadStateCallback(it, this))
            }
        }
    }

    /**
     * Removes one element from key's entry and reports whether anything was removed. A ValueSet
     * entry loses the element, and the whole key is dropped once the set becomes empty. A single
     * stored value is removed only when it equals element; unlike addValue, this compares with
     * equals, not identity. A null result from table.get returns false without touching the table.
     */
    fun removeValue(key: Any?, element: Any?): Boolean {
        val table = value as ScatterTable
        val existing = table.get(key) ?: return false
        if (existing is ValueSet) {
            val removed = existing.remove(element)
            if (removed && existing.isEmpty()) {
                table.remove(key)
            }
            return removed
        }
        return when (existing == element) {
            true -> {
                table.remove(key)
                true
            }
            else -> false
        }
    }

    /**
     * Removes element from every entry of the table by scanning the metadata directly rather than
     * looking up keys. Each metadata word covers eight slots, one byte per slot, and the scan
     * reads a slot only when its byte is below 128. ValueSet entries drop the element and are
     * removed when they become empty; single values are removed only when identical to element.
     */
    fun removeAllValues(element: Any?) {
        val table = value as ScatterTable
        val metadata = table.metadata
        // The last metadata word is never scanned as a group: with metadata of size 3, groups 0
        // and 1 are scanned and lastGroup is 1. An array shorter than two words leaves nothing to
        // scan.
        val lastGroup = metadata.size - 2
        if (lastGroup >= 0) {
            var group = 0
            while (true) {
                var word = metadata[group]
                // groups in which every slot is free are skipped
                if ((((word.inv() shl 7) and word) and -9187201950435737472L) != -9187201950435737472L) {
                    // Gives eight slots for every group before the last and seven for the last
                    // one. For group 0 with lastGroup 1, (0 - 1).inv() is 0, which shifts to 0,
                    // giving 8. For group 1, (0).inv() is -1, whose top bit shifted down gives 1,
                    // giving 7.
                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                    for (slot in 0 until slotCount) {
                        // The low byte belongs to the current slot; a value below 128 is the only
                        // case treated as holding an entry.
                        if ((255L and word) < 128L) {
                            // The index into keys and values is the group times eight plus the
                            // slot within the group.
                            val entry = (group shl 3) + slot
                            val key = table.keys[entry]
                            val current = table.values[entry]
                            // A set that still holds other elements after the removal stays in
                            // place; only an emptied set or an identical single value triggers
                            // removal.
                            val emptied = if (current is ValueSet) {
                                current.remove(element)
                                current.isEmpty()
                            } else {
                                current === element
                            }
                            if (emptied) {
                                table.removeValueAt(entry)
                            }
                        }
                        // Moves the next slot's byte into the low position.
                        word = word shr 8
                    }
                    // A group with fewer than eight slots is the last one, so the scan stops after
                    // it.
                    if (slotCount != 8) {
                        break
                    }
                }
                // This check also ends the walk when the last group was skipped by the free-group
                // test.
                if (group == lastGroup) {
                    break
                }
                group++
            }
        }
    }

    /**
     * Fails unless value is a v_2, and otherwise always answers false.
     */
    override fun isEmpty(): Boolean {
        value as v_2
        return false
    }

    /**
     * The index is not used: kind 15 returns its SpringSpec, and any other kind must already hold
     * a FloatAnimationSpec.
     */
    override fun get(index: Int): FloatAnimationSpec = when (kind) {
        15 -> value as SpringSpec
        else -> value as FloatAnimationSpec
    }

    override fun durationNanos(start: AnimVector, end: AnimVector, startVelocity: AnimVector): Long =
        (value as v_2).h(start, end, startVelocity)

    /**
     * If the behaviour allows dismissing the view, slides it one full width sideways, hides it,
     * notifies the dismiss listener and returns true. Otherwise it returns false and leaves the
     * view alone.
     */
    override fun perform(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        if (!behavior.canSwipeDismissView(view)) {
            return false
        }
        // Layout direction 1 is right-to-left in the Android View API.
        val isRtl = view.layoutDirection == 1
        val direction = behavior.swipeDirection
        // Direction 0 under right-to-left, or direction 1 under left-to-right, moves the view
        // left; every other combination moves it right. For a 300-pixel-wide view laid out
        // left-to-right with direction 0, the offset is +300.
        val offset = if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) -view.width else view.width
        ViewSupport.animatorMap
        view.offsetLeftAndRight(offset)
        // Alpha zero hides the view after the move; it is not removed from its parent here.
        view.alpha = 0.0f
        // The listener is optional; without one, the view is still moved and hidden.
        behavior.listener?.onDismiss(view)
        return true
    }

    /**
     * Returns the value cast to l0_2.
     */
    override fun l(): l0_2 = value as l0_2

    override fun velocityAtNanos(timeNanos: Long, start: AnimVector, end: AnimVector, startVelocity: AnimVector): AnimVector =
        (value as v_2).m(timeNanos, start, end, startVelocity)

    /**
     * Handles a route response for every RouteReplayController in the held list. An unsuccessful
     * response does nothing at all, not even marking listeners done. On success, the body is
     * re-encoded to JSON and parsed again by RouteParser. Each controller then gets the first
     * route or, when it already has a route and several came back, the route whose key has the
     * smallest edit distance to its current one.
     */
    override fun onResponse(ctx: ApiCall, holder: ClientHolder) {
        if ((holder.raw as RawResponse).isSuccessful()) {
            val body = holder.body as RouteResponse
            val json = JsonConfig.json
            // A null parse result skips route selection for every controller, but their listeners
            // are still marked done.
            val parseRouteResponse: RouteResponse? =
                RouteParser.parse(json.encodeToString(RouteResponse.serializer(), body))
            // The held value must be an e_2 whose C field is an ArrayList of
            // RouteReplayController; any other element type fails the cast inside the loop.
            val controllers = (value as e_2).C as ArrayList<*>
            for (position in 0 until controllers.size) {
                val routeReplayController = controllers[position] as RouteReplayController
                if (parseRouteResponse != null) {
                    val routes = parseRouteResponse.routes
                    if (routes.isNotEmpty()) {
                        val currentRoute = routeReplayController.route
                        // The default choice is the first route; it stays when the controller has
                        // no current route or only one route came back.
                        var newRoute = routes[0] as Route
                        if (currentRoute != null && routes.size > 1) {
                            // pick the route whose key is closest to the current route's key
                            val currentKey = RouteHandle.routeKey(currentRoute)
                            var bestIndex = 0
                            // Starting at Int.MAX_VALUE makes the first candidate win initially;
                            // later ones replace it only when strictly closer, so ties keep the
                            // earlier route.
                            var bestDistance = Int.MAX_VALUE
                            for (candidate in 0 until routes.size) {
                                val candidateKey = RouteHandle.routeKey(routes[candidate] as Route)
                                // edit distance that also counts transposed characters
                                val distance: Int
                                // An empty key on either side makes the distance equal to the
                                // other key's length.
                                if (currentKey.length == 0) {
                                    distance = candidateKey.length
                                } else if (candidateKey.length == 0) {
                                    distance = currentKey.length
                                } else {
                                    // table[i][j] is the distance between the prefixes ending at
                                    // currentKey[i] and candidateKey[j]. lastRowByChar records,
                                    // for each character, the latest finished row whose currentKey
                                    // character is that one.
                                    val table = Array(currentKey.length) { IntArray(candidateKey.length) }
                                    val lastRowByChar = HashMap<Char, Int>()
                                    // The corner cell is 0 when the first characters match and 1
                                    // otherwise.
                                    if (currentKey[0] != candidateKey[0]) {
                                        table[0][0] = Math.min(1, 2)
                                    }
                                    lastRowByChar[currentKey[0]] = 0
                                    // In the first column, each row takes the smallest of one more
                                    // deletion, row + 2, or row plus a substitution against
                                    // candidateKey[0].
                                    for (row in 1 until currentKey.length) {
                                        val deletion = table[row - 1][0] + 1
                                        val fromBorder = row + 2
                                        val substitution = row + (if (currentKey[row] == candidateKey[0]) 0 else 1)
                                        table[row][0] = Math.min(Math.min(deletion, fromBorder), substitution)
                                    }
                                    // The first row mirrors the first column, with insertions in
                                    // place of deletions.
                                    for (column in 1 until candidateKey.length) {
                                        val fromBorder = column + 2
                                        val insertion = table[0][column - 1] + 1
                                        val substitution = (if (currentKey[0] == candidateKey[column]) 0 else 1) + column
                                        table[0][column] = Math.min(Math.min(fromBorder, insertion), substitution)
                                    }
                                    for (row in 1 until currentKey.length) {
                                        // lastMatchColumn is the latest column before the current
                                        // one whose candidate character equals currentKey[row], or
                                        // -1 when there is none; it advances only after each cell
                                        // is computed.
                                        var lastMatchColumn = if (currentKey[row] == candidateKey[0]) 0 else -1
                                        var column = 1
                                        while (column < candidateKey.length) {
                                            val lastRow = lastRowByChar[candidateKey[column]]
                                            val previous = table[row - 1]
                                            val deletion = previous[column] + 1
                                            val current = table[row]
                                            val insertion = current[column - 1] + 1
                                            var substitution = previous[column - 1]
                                            val nextMatchColumn: Int
                                            if (currentKey[row] != candidateKey[column]) {
                                                substitution++
                                                nextMatchColumn = lastMatchColumn
                                            } else {
                                                nextMatchColumn = column
                                            }
                                            val transposition: Int
                                            // A transposition needs both an earlier row holding
                                            // candidateKey[column] and an earlier column holding
                                            // currentKey[row]. Its cost is the cell before both
                                            // matches, plus the characters skipped between them,
                                            // plus one. Worked through "ab" against "ba": the
                                            // cells on row 0 and column 0 are 1. At row 1, column
                                            // 1, deletion, insertion and substitution each cost 2,
                                            // while the transposition costs 0 + 0 + 0 + 1, so the
                                            // distance is 1.
                                            if (lastRow != null && lastMatchColumn != -1) {
                                                val before = if (lastRow == 0 && lastMatchColumn == 0) {
                                                    0
                                                } else {
                                                    table[Math.max(0, lastRow - 1)][Math.max(0, lastMatchColumn - 1)]
                                                }
                                                transposition = column - lastMatchColumn - 1 + (row - lastRow - 1 + before) + 1
                                            } else {
                                                transposition = Int.MAX_VALUE
                                            }
                                            current[column] = Math.min(
                                                Math.min(Math.min(deletion, insertion), substitution),
                                                transposition
                                            )
                                            column++
                                            lastMatchColumn = nextMatchColumn
                                        }
                                        // A row is recorded only after it is finished, so it never
                                        // matches its own character when looking back.
                                        lastRowByChar[currentKey[row]] = row
                                    }
                                    // The bottom-right cell covers both whole keys.
                                    distance = table[currentKey.length - 1][candidateKey.length - 1]
                                }
                                if (distance < bestDistance) {
                                    bestIndex = candidate
                                    bestDistance = distance
                                }
                            }
                            newRoute = routes[bestIndex] as Route
                        }
                        (routeReplayController.updateCallback.target as RouteReplayController).setRoute(newRoute)
                    }
                }
                // Marked done for every controller, including those left unchanged because parsing
                // failed or no routes came back.
                routeReplayController.listener?.let { it.done = true }
            }
        }
    }

    /**
     * On a failed call, each controller's listener is marked done, the same end state a successful
     * response reaches.
     */
    override fun onFailure(ctx: ApiCall, e: Throwable) {
        val controllers = (value as e_2).C as ArrayList<*>
        for (position in 0 until controllers.size) {
            val routeReplayController = controllers[position] as RouteReplayController
            val message = e.message
            val navigationViewModel = routeReplayController.navigationPresenter.target as NavigationViewModel
            var showing = false
            try {
                // A NullPointerException while reading or unboxing the visibility value leaves
                // showing as false.
                showing = navigationViewModel.instructionsVisible.currentValue() as Boolean
            } catch (e1: NullPointerException) {
                // an unset value counts as not showing
            }
            if (showing) {
                val activityHolder = navigationViewModel.activityHolder
                if (activityHolder != null && (activityHolder.activity as OpenNavigationActivity?) != null) {
                    // nothing further is done with the message here
                }
            }
            routeReplayController.listener?.let { it.done = true }
        }
    }

    override fun endVelocity(start: AnimVector, end: AnimVector, startVelocity: AnimVector): AnimVector =
        (value as v_2).w(start, end, startVelocity)

    companion object {
        // Kind 7 keeps the CaptureSessionOnClosedNotCalledQuirk lookup result itself. Every other
        // kind keeps field a of the AeFpsRangeLegacyQuirk lookup, and a null lookup gives null
        // through the safe call.
        private fun createQuirkValue(quirks: q1, kind: Int): Any? = when (kind) {
            7 -> quirks.m(CaptureSessionOnClosedNotCalledQuirk::class.java)
            else -> quirks.m(AeFpsRangeLegacyQuirk::class.java)?.a
        }

        // Builds the fling state for kind 8. Friction comes from the shared scroll friction, and
        // the physical coefficient grows linearly with density: with density 2.0 it is 2 ×
        // 386.0878 × 160 × 0.84, about 103780.4.
        private fun createSpringState(density: ScreenDensity): Any = SpringState(0).apply {
            friction = FlingConstants.scrollFriction
            val densityValue = density.density()
            FlingTuning.baseRate
            // 386.0878 = 9.80665 m/s² × 39.37 in/m
            physicalCoefficient = densityValue * 386.0878f * 160.0f * 0.84f
        }

        // Builds one ArcSegment array per interval between consecutive data values. Interval i
        // spans data[i] to data[i + 1] and pairs the point at each even offset of
        // solverSupportData[i] with the point at the same offset of solverSupportData[i + 1]. So
        // commands needs at least data.size - 1 entries, and solverSupportData at least data.size
        // rows; 3 data values give 2 intervals.
        private fun createSegments(
            commands: IntArray,
            data: FloatArray,
            solverSupportData: Array<FloatArray>
        ): Array<Array<ArcSegment>?> {
            val segmentCount = data.size - 1
            val arr = arrayOfNulls<Array<ArcSegment>>(segmentCount)
            // lastStart remembers the last direction chosen by 1, 2 or 3, so command 3 flips
            // relative to it even when modes 3, 4 or 5 were used in between. A command outside 0
            // to 5 keeps the previous interval's mode. For commands [3, 3], the modes are 2, then
            // 1.
            var lastStart = 1
            var mode = 1
            for (index in 0 until segmentCount) {
                // 1 and 2 choose the start direction, 3 flips it, 0, 4 and 5 set a mode of their own
                when (commands[index]) {
                    0 -> mode = 3
                    1 -> {
                        lastStart = 1
                        mode = lastStart
                    }
                    2 -> {
                        lastStart = 2
                        mode = lastStart
                    }
                    3 -> {
                        lastStart = if (lastStart != 1) 1 else 2
                        mode = lastStart
                    }
                    4 -> mode = 4
                    5 -> mode = 5
                }
                val supportPoints = solverSupportData[index]
                // Rounds up, so an odd-length row counts its last lone value as one more point;
                // for example, 5 values give 3 points.
                val pointCount = (supportPoints.size / 2) + (supportPoints.size % 2)
                arr[index] = Array(pointCount) { pair ->
                    val offset = pair * 2
                    ArcSegment(
                        mode,
                        data[index],
                        data[index + 1],
                        solverSupportData[index][offset],
                        solverSupportData[index][offset + 1],
                        solverSupportData[index + 1][offset],
                        solverSupportData[index + 1][offset + 1]
                    )
                }
            }
            return arr
        }

        // Builds the starting value for kinds that need no constructor input. Kind 3 picks Brush
        // on API 28 and above and CompatHelper below it; kinds 5 and 6 store device quirk lookups;
        // kind 20 gets a SparseArray; kind 21 an empty ScatterTable; and kind 26 a directions
        // request builder with empty lists and fixed string defaults. Any other kind gets an empty
        // LinkedHashMap in access order, which iterates from least to most recently accessed
        // entry.
        private fun createInitialValue(kind: Int): Any? = when (kind) {
            3 -> if (Build.VERSION.SDK_INT >= 28) Brush(20) else CompatHelper(20)
            5 -> DeviceQuirkStore.all.m(SmallDisplaySizeQuirk::class.java)
            6 -> DeviceQuirkStore.all.m(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            20 -> SparseArray<Any>(10)
            21 -> {
                ScatterMetadata.emptyMetadata
                ScatterTable()
            }
            26 -> DirectionsRequestBuilder().apply {
                coordinates = ArrayList()
                bearings = ArrayList()
                radiuses = ArrayList()
                approaches = ArrayList()
                waypointIndices = ArrayList()
                waypointNames = ArrayList()
                waypointTargets = ArrayList()
                annotations = ArrayList()
                baseUrl = "https://api.mapbox.com"
                profile = "driving"
                user = "mapbox"
                geometries = "polyline6"
            }
            else -> LinkedHashMap<Any, Any>(0, 0.75f, true)
        }

        // Parses SVG path data into a list of path node objects. handler.value must be a non-empty
        // FloatArray: the numbers for each command are collected into it, and when it fills it is
        // replaced by a copy twice as long, so the same handler carries the grown buffer into
        // later calls. Numbers may be separated by whitespace or commas, and an unknown command
        // letter throws IllegalArgumentException.
        @JvmStatic
        fun parsePathData(handler: TapHandler, path: String): ArrayList<Any> {
            val list = ArrayList<Any>()
            var length = path.length
            var index = 0
            // Trims characters with code 32 or below from both ends; only the range from index to
            // length is parsed.
            while (index < length && path[index].code <= 32) {
                index++
            }
            while (length > index && path[length - 1].code <= 32) {
                length--
            }
            var floatCount = 0
            while (index < length) {
                var posInt: Int
                var nextChar: Char
                // find the next command letter; 'e' belongs to numbers
                while (true) {
                    posInt = index + 1
                    nextChar = path[index]
                    // ORing with 0x20 lowercases ASCII letters, so the range test accepts 'a' to
                    // 'z' and 'A' to 'Z'. Anything else before a command letter, such as stray
                    // digits, is skipped.
                    val lc = nextChar.code or 0x20
                    if ((lc - 122) * (lc - 97) <= 0 && lc != 101) {
                        break
                    }
                    // Reaching the end without a command letter sets nextChar to 0, and the outer
                    // loop ends because index moves past the end.
                    if (posInt >= length) {
                        nextChar = 0.toChar()
                        break
                    }
                    index = posInt
                }
                if (nextChar == 0.toChar()) {
                    index = posInt
                    continue
                }
                // Close takes no numbers; every other command reads floats starting from a fresh
                // count.
                if ((nextChar.code or 0x20) != 122) {
                    floatCount = 0
                    while (true) {
                        // Whitespace before each number is skipped here; commas after a number are
                        // skipped further down.
                        while (posInt < length && path[posInt].code <= 32) {
                            posInt++
                        }
                        val slot = floatCount
                        // Parse the next float: optional sign, integer part, optional fraction, optional exponent.
                        // The result holds the end position in the high 32 bits and the float bits (NaN if none) in the low 32 bits.
                        val nextFloat: Long = run parse@{
                            // At the end of the input there is no number: NaN is returned, and the
                            // position stays where it is.
                            if (posInt == length) {
                                return@parse (posInt.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL)
                            }
                            var c = path[posInt]
                            val negative = c == '-'
                            var start: Int
                            if (negative) {
                                start = posInt + 1
                                // A lone '-' at the end, or a '-' followed by neither a digit nor
                                // '.', gives NaN, with the position just after the sign.
                                if (start == length) {
                                    return@parse (start.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL)
                                }
                                c = path[start]
                                if (((c.code - 48) and 0xFFFF) >= 10 && c != '.') {
                                    return@parse (start.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL)
                                }
                            } else {
                                start = posInt
                            }
                            // n is the full string length and only guards character reads; the
                            // loops themselves stop at the trimmed length.
                            val n = path.length
                            var signBits = 0L
                            var pos = start
                            var number = 0L
                            // Integer digits accumulate into number; the 16-bit mask makes
                            // characters below '0' fail the digit test as well.
                            while (pos != length) {
                                val digit = c.code - 48
                                if ((digit and 0xFFFF) >= 10) {
                                    break
                                }
                                number = number * 10L + digit
                                pos++
                                c = if (pos < n) path[pos] else 0.toChar()
                            }
                            // digits counts the integer digits here and, after the fraction, all
                            // digits read, since exponentOffset becomes minus the number of
                            // fraction digits. For "12.345" that gives 2 integer digits,
                            // exponentOffset -3, digits 5 and number 12345.
                            var digits = pos - start
                            var endPos: Int
                            val fractionStart: Int
                            var exponentOffset: Int
                            if (pos != length && c == '.') {
                                fractionStart = pos + 1
                                endPos = fractionStart
                                // four fraction digits at a time while all four are decimal digits
                                while (length - endPos >= 4) {
                                    // Four characters are packed as 16-bit lanes of one long,
                                    // checked together and, when all are digits, turned into one
                                    // value from 0 to 9999 with a single multiply.
                                    val packed = path[endPos].code.toLong() or
                                        (path[endPos + 1].code.toLong() shl 16) or
                                        (path[endPos + 2].code.toLong() shl 32) or
                                        (path[endPos + 3].code.toLong() shl 48)
                                    val shifted = packed - 13511005043687472L
                                    val fourDigits = if ((((packed + 19703549022044230L) or shifted) and 0x7f007f007f007fL.inv()) != 0L) {
                                        -1
                                    } else {
                                        ((shifted * 281475406208040961L) ushr 48).toInt()
                                    }
                                    if (fourDigits < 0) {
                                        break
                                    }
                                    number = number * 10000L + fourDigits
                                    endPos += 4
                                }
                                var fc = if (endPos < n) path[endPos] else 0.toChar()
                                while (endPos != length) {
                                    val digit = fc.code - 48
                                    if ((digit and 0xFFFF) >= 10) {
                                        break
                                    }
                                    number = number * 10L + digit
                                    endPos++
                                    fc = if (endPos < n) path[endPos] else 0.toChar()
                                }
                                // The fraction digit count becomes a negative power-of-ten offset
                                // on the integer built from all the digits.
                                exponentOffset = fractionStart - endPos
                                digits -= exponentOffset
                                c = fc
                            } else {
                                endPos = pos
                                fractionStart = endPos
                                exponentOffset = 0
                            }

                            // No digits at all, as in "." or "-.", gives NaN, with the position
                            // after the text consumed.
                            if (digits == 0) {
                                return@parse (endPos.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xFFFFFFFFL)
                            }
                            var expEnd: Int
                            var exponent: Int
                            // 'e' or 'E' starts an exponent with an optional sign, which is added
                            // to exponentOffset. For "-1.5e2" this gives number 15 and
                            // exponentOffset -1 + 2 = 1.
                            if ((c.code or 0x20) == 101) {
                                expEnd = endPos + 1
                                val expSign = if (expEnd < n) path[expEnd] else 0.toChar()
                                val negExp = expSign == '-'
                                if (negExp || expSign == '+') {
                                    expEnd = endPos + 2
                                }
                                var ec = path[expEnd].code
                                exponent = 0
                                while (expEnd != length) {
                                    ec -= 48
                                    if ((ec and 0xFFFF) >= 10) {
                                        break
                                    }
                                    // Exponent digits are still consumed after the value reaches
                                    // 1024 but no longer change it, so a long exponent cannot
                                    // overflow the Int.
                                    if (exponent < 1024) {
                                        exponent = exponent * 10 + ec
                                    }
                                    expEnd++
                                    ec = if (expEnd < n) path[expEnd].code else 0
                                }
                                if (negExp) {
                                    exponent = -exponent
                                }
                                exponentOffset += exponent
                            } else {
                                expEnd = endPos
                                exponent = 0
                            }
                            var digitsTruncated = false
                            // More than 19 digits may not fit in a Long. If more than 19 remain
                            // after the leading-zero count, the digits are read again from the
                            // start only until number reaches 10^18. The dropped digits move into
                            // exponentOffset, and digitsTruncated keeps the result off the fast
                            // path.
                            if (digits > 19) {
                                // leading zeros do not count as significant digits
                                var chNext = path[start]
                                var indexNext = start
                                while (expEnd != length && (chNext == '0' || chNext == '.')) {
                                    if (chNext == '0') {
                                        digits--
                                    }
                                    indexNext++
                                    chNext = if (indexNext < n) path[indexNext] else 0.toChar()
                                }
                                if (digits > 19) {
                                    // keep only as many digits as fit below 10^18
                                    var item = path[start].code
                                    number = 0L
                                    while (start != pos && java.lang.Long.compareUnsigned(number, 1000000000000000000L) < 0) {
                                        item -= 48
                                        number = number * 10L + item
                                        start++
                                        item = if (start < n) path[start].code else 0
                                    }
                                    // When the integer part alone reached the cap, its remaining
                                    // digits become a positive power of ten, and the fraction is
                                    // ignored.
                                    if (java.lang.Long.compareUnsigned(number, 1000000000000000000L) >= 0) {
                                        exponentOffset = pos - start + exponent
                                    } else {
                                        // Otherwise, fraction digits are appended until the cap,
                                        // and the offset counts only the fraction digits used.
                                        var fractionItem = path[fractionStart].code
                                        var fractionPos = fractionStart
                                        while (fractionPos != endPos && java.lang.Long.compareUnsigned(number, 1000000000000000000L) < 0) {
                                            fractionItem -= 48
                                            number = number * 10L + fractionItem
                                            fractionPos++
                                            fractionItem = if (fractionPos < n) path[fractionPos].code else 0
                                        }
                                        exponentOffset = fractionStart - fractionPos + exponent
                                    }
                                    digitsTruncated = true
                                }
                            }
                            val f: Float
                            // Fast path: with a significand of at most 2^24 and a power of ten
                            // within 10 either way, one float multiply or divide by the
                            // powersOfTen entry gives the result. "-1.5e2" ends here as 15 × 10^1
                            // negated, which is -150.0.
                            if (-10 <= exponentOffset && exponentOffset < 11 && !digitsTruncated &&
                                java.lang.Long.compareUnsigned(number, 16777216L) <= 0
                            ) {
                                val mantissaFloat = number.toFloat()
                                var scaled = if (exponentOffset < 0) {
                                    mantissaFloat / pathnodes.FloatParsing.powersOfTen[-exponentOffset]
                                } else {
                                    mantissaFloat * pathnodes.FloatParsing.powersOfTen[exponentOffset]
                                }
                                if (negative) {
                                    scaled = -scaled
                                }
                                f = scaled
                            } else if (number == 0L) {
                                f = if (negative) -0.0f else 0.0f
                            } else if (-126 <= exponentOffset && exponentOffset < 128) {
                                // multiply by a 64-bit power-of-ten significand and round; fall back to parseFloat when unsure
                                val factor = pathnodes.FloatParsing.powerMantissas[exponentOffset + 325]
                                // number is shifted so its top bit is set, and the high 64 bits of
                                // its 128-bit product with the table significand are assembled
                                // from 32-bit halves.
                                val leadingZeros = java.lang.Long.numberOfLeadingZeros(number)
                                val normalized = number shl leadingZeros
                                val lowBits = normalized and 0xFFFFFFFFL
                                val highBits = normalized ushr 32
                                val factorLow = factor and 0xFFFFFFFFL
                                val factorHigh = factor ushr 32
                                val cross = factorHigh * lowBits
                                val product = highBits * factorHigh +
                                    ((highBits * factorLow + ((lowBits * factorLow) ushr 32) + (cross and 0xFFFFFFFFL)) ushr 32) +
                                    (cross ushr 32)
                                // The top bit of the product decides whether it shifts by one more
                                // bit, so mantissa keeps the same number of significant bits
                                // either way.
                                val upperBit = (product ushr 63).toInt()
                                val mantissa = product ushr (upperBit + 9)
                                var shift = leadingZeros + (upperBit xor 1)
                                val lowNine = product and 0x1FFL
                                // Low bits that are all ones, or all zeros with mantissa ending in
                                // binary 01, are the unsure cases, so those inputs go to
                                // parseFloat instead.
                                if (lowNine != 511L && (lowNine != 0L || (3L and mantissa) != 1L)) {
                                    // Rounds by dropping the extra low bit. If this carries up to
                                    // 2^53, the shift drops by one and the significand becomes
                                    // exactly 2^52.
                                    var rounded = (mantissa + 1L) ushr 1
                                    if (rounded >= 9007199254740992L) {
                                        shift--
                                        rounded = 4503599627370496L
                                    }
                                    val fraction = rounded and 0x10000000000000L.inv()
                                    // Builds a double's biased exponent from the decimal offset
                                    // and the shifts. Values outside 1 to 2046 would be subnormal,
                                    // infinite or NaN as a double, so they go to parseFloat.
                                    val biasedExponent = ((exponentOffset * 217706L) shr 16) + 1024 + 63 - shift
                                    if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                        val bits = (biasedExponent shl 52) or fraction
                                        if (negative) {
                                            signBits = Long.MIN_VALUE
                                        }
                                        // The bits form a double, which is then narrowed to float.
                                        f = Double.fromBits(bits or signBits).toFloat()
                                    } else {
                                        // The fallback parses the source text from posInt, sign
                                        // included, to the end of the exponent.
                                        f = java.lang.Float.parseFloat(path.substring(posInt, expEnd))
                                    }
                                } else {
                                    f = java.lang.Float.parseFloat(path.substring(posInt, expEnd))
                                }
                            } else {
                                f = java.lang.Float.parseFloat(path.substring(posInt, expEnd))
                            }
                            (expEnd.toLong() shl 32) or (f.toRawBits().toLong() and 0xFFFFFFFFL)
                        }
                        // Unpacks the end position from the high word and the float from the low
                        // word.
                        posInt = (nextFloat ushr 32).toInt()
                        val parsed = java.lang.Float.intBitsToFloat((nextFloat and 0xFFFFFFFFL).toInt())
                        // A NaN result means no number was found: the slot is not used, and this
                        // command's number list ends.
                        if (!java.lang.Float.isNaN(parsed)) {
                            val buffer = handler.value as FloatArray
                            floatCount = slot + 1
                            buffer[slot] = parsed
                            // Doubling keeps a free slot ahead: a buffer of 8 becomes 16 right
                            // after its eighth value is stored, and handler.value is updated so
                            // the next iteration writes into the new array.
                            if (floatCount >= buffer.size) {
                                buffer.copyOf(buffer.size * 2).also { handler.value = it }
                            }
                        } else {
                            floatCount = slot
                        }
                        // Any run of commas after a number is skipped, so "1,,2" reads as two
                        // numbers.
                        while (posInt < length && path[posInt] == ',') {
                            posInt++
                        }
                        // Reading stops at the end of input or at the first place with no number,
                        // which is normally the next command letter.
                        if (posInt >= length || java.lang.Float.isNaN(parsed)) {
                            break
                        }
                    }
                }
                // The search for the next command letter resumes where number reading stopped.
                index = posInt
                // Append the path nodes for this command from the collected floats.
                val data = handler.value as FloatArray

                // Gives the last complete group start: groups are read while k <= floatCount minus
                // the group size, so trailing values that do not fill a group are dropped. For "L
                // 1 2 3", floatCount is 3 and last is 1, so one LineTo(1, 2) is added and 3 is
                // ignored.
                fun count(divisor: Int): Int = floatCount - divisor

                // z and Z add one Close node and read no numbers.
                when (nextChar) {
                    'z', 'Z' -> {
                        list.add(pathnodes.Close.instance)
                    }
                    'm' -> {
                        // For m and M, the first pair is the move, and any further pairs become
                        // line nodes of the same kind, relative or absolute. So "M 0 0 10 10"
                        // yields MoveTo(0, 0) and LineTo(10, 10); with fewer than two values,
                        // nothing is added.
                        val last = count(2)
                        if (last >= 0) {
                            list.add(pathnodes.RelativeMoveTo(data[0], data[1]))
                            var k = 2
                            while (k <= last) {
                                list.add(pathnodes.RelativeLineTo(data[k], data[k + 1]))
                                k += 2
                            }
                        }
                    }
                    'M' -> {
                        val last = count(2)
                        if (last >= 0) {
                            list.add(pathnodes.MoveTo(data[0], data[1]))
                            var k = 2
                            while (k <= last) {
                                list.add(pathnodes.LineTo(data[k], data[k + 1]))
                                k += 2
                            }
                        }
                    }
                    'l' -> {
                        val last = count(2)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeLineTo(data[k], data[k + 1]))
                            k += 2
                        }
                    }
                    'L' -> {
                        val last = count(2)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.LineTo(data[k], data[k + 1]))
                            k += 2
                        }
                    }
                    'h' -> {
                        // Horizontal and vertical commands take one value each, so every collected
                        // value makes one node.
                        val last = count(1)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeHorizontalTo(data[k]))
                            k++
                        }
                    }
                    'H' -> {
                        val last = count(1)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.HorizontalTo(data[k]))
                            k++
                        }
                    }
                    'v' -> {
                        val last = count(1)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeVerticalTo(data[k]))
                            k++
                        }
                    }
                    'V' -> {
                        val last = count(1)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.VerticalTo(data[k]))
                            k++
                        }
                    }
                    'c' -> {
                        // Cubic curves take six values per node; an incomplete trailing group is
                        // dropped, as for every command.
                        val last = count(6)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeCurveTo(data[k], data[k + 1], data[k + 2], data[k + 3], data[k + 4], data[k + 5]))
                            k += 6
                        }
                    }
                    'C' -> {
                        val last = count(6)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.CurveTo(data[k], data[k + 1], data[k + 2], data[k + 3], data[k + 4], data[k + 5]))
                            k += 6
                        }
                    }
                    's' -> {
                        // Smooth cubic and quadratic commands take four values per node.
                        val last = count(4)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeReflectiveCurveTo(data[k], data[k + 1], data[k + 2], data[k + 3]))
                            k += 4
                        }
                    }
                    'S' -> {
                        val last = count(4)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.ReflectiveCurveTo(data[k], data[k + 1], data[k + 2], data[k + 3]))
                            k += 4
                        }
                    }
                    'q' -> {
                        val last = count(4)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeQuadTo(data[k], data[k + 1], data[k + 2], data[k + 3]))
                            k += 4
                        }
                    }
                    'Q' -> {
                        val last = count(4)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.QuadTo(data[k], data[k + 1], data[k + 2], data[k + 3]))
                            k += 4
                        }
                    }
                    't' -> {
                        // Smooth quadratic commands take two values per node.
                        val last = count(2)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.RelativeReflectiveQuadTo(data[k], data[k + 1]))
                            k += 2
                        }
                    }
                    'T' -> {
                        val last = count(2)
                        var k = 0
                        while (k <= last) {
                            list.add(pathnodes.ReflectiveQuadTo(data[k], data[k + 1]))
                            k += 2
                        }
                    }
                    'a' -> {
                        // Arcs take seven values per node; the fourth and fifth become the two
                        // boolean flags, false when they compare equal to 0f.
                        val last = count(7)
                        var k = 0
                        while (k <= last) {
                            list.add(
                                pathnodes.RelativeArcTo(
                                    data[k],
                                    data[k + 1],
                                    data[k + 2],
                                    data[k + 3].compareTo(0f) != 0,
                                    data[k + 4].compareTo(0f) != 0,
                                    data[k + 5],
                                    data[k + 6]
                                )
                            )
                            k += 7
                        }
                    }
                    'A' -> {
                        val last = count(7)
                        var k = 0
                        while (k <= last) {
                            list.add(
                                pathnodes.ArcTo(
                                    data[k],
                                    data[k + 1],
                                    data[k + 2],
                                    data[k + 3].compareTo(0f) != 0,
                                    data[k + 4].compareTo(0f) != 0,
                                    data[k + 5],
                                    data[k + 6]
                                )
                            )
                            k += 7
                        }
                    }
                    else -> throw java.lang.IllegalArgumentException("Unknown command for: " + nextChar)
                }
            }
            // Nodes come back in input order; an empty or blank path gives an empty list.
            return list
        }
    }
}
