/*
 * Runs one of many small deferred actions, chosen by an integer kind, against a single target
 * object handed over at construction. Each call to run casts the target to the type that its kind
 * expects, so the kind and target must be paired correctly before posting. Most branches are one
 * call: they cancel a future, close a handle, release tasks, flush, or open a device if its state
 * still allows it. A few branches do real work on shared state. Kind 21 rebuilds a map's GeoJSON
 * source, 25 compares accessibility text against stored snapshots, 26 steps spring animations once
 * per frame, and 27 loads an emoji font.
 */
package app.camera.task

import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import androidx.camera.core.impl.e_2
import androidx.lifecycle.m0_2
import androidx.lifecycle.o_2
import animation.AnimatedValue
import animation.DurationScaleListener
import animation.FrameCallback
import animation.FrameScheduler
import annotations.FeatureBuilder
import annotations.FeatureEntry
import app.nearby.OpenedTask
import app.nearby.PendingOpenTask
import app.nearby.ViewState
import app.tasks2.AccessibilityHelper
import app.tasks2.ComposeHostView
import app.tasks2.SemanticsNodeEntry
import app.tasks2.SemanticsNodeSnapshot
import client.ClientHolder
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.firebase.messaging.h0_2
import com.google.firebase.messaging.v_2
import delay.DelayedRunnableHolder
import delay.DelayedRunner
import emoji.EmojiLoader
import expression.ExpressionValue
import files.FontFiles
import flush.Flusher
import future.CancellableFuture
import future.Completer
import handle.Collector
import handle.ResourceHandle
import handle.TaskEntry
import handle.TaskMap
import listener.ValueListener
import lists.ListUtils
import logging.LogSanitizer
import of.ForwardingStatus
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.e0_2
import org.maplibre.android.snapshotter.MapSnapshotter
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import resources.StringResources
import scheduler.Scheduler
import semantics.SemanticsProperties
import tracking.SemanticsTracker
import tt.push.app.bridge.ReceiverBridgeService
import v4.TypefaceFactory
import values.SemanticsValue
import java.util.ArrayDeque
import java.util.concurrent.ScheduledFuture

/**
 * Nothing checks that kind and target match; a wrong pairing fails in run with ClassCastException.
 * Any kind not listed in run falls through to the MapView branch, so an out-of-range kind also
 * needs a MapView target.
 */
class RunnableTask(val target: Any, val kind: Int) : Runnable {

    /**
     * Always uses kind 24 for a snapshotter. The name argument is neither stored nor used.
     */
    constructor(snapshotter: MapSnapshotter, name: String) : this(snapshotter, 24)

    /**
     * Checks for a callback first, then fetches the font and builds the typeface and metadata from
     * it. The result or any failure goes to the callback under loader.lock, and cleanUp runs on
     * both the success and the failure path.
     */
    private fun loadEmojiFont() {
        val loader = target as EmojiLoader

        // The callback is read under the lock because other code may change it under the same
        // lock. If no callback is registered, nothing is fetched and cleanUp is not called.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }

        try {
            val fontInfo = loader.fetchFont()
            val resultCode = fontInfo.resultCode

            // Result code 2 only takes and releases the lock once. It then still fails the
            // non-zero check below like every other non-OK code.
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }

            // Any non-zero code becomes a RuntimeException, which the catch block below passes to
            // onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // The two trace sections are nested, and each finally ends one section. Begin and end
            // calls therefore stay paired even when the typeface, the buffer or the metadata step
            // throws.
            val metadata = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")

                val context = loader.context
                val typeface = TypefaceFactory.instance.createFromFontInfo(context, arrayOf(fontInfo), 0)
                val buffer = FontFiles.mapFont(loader.context, fontInfo.uri)

                // Both the mapped buffer and the typeface are required. If either is null, loading
                // fails through the same onFailed path.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }

                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // The value of this call becomes the value of both try expressions, and so
                    // becomes metadata.
                    v_2(typeface, StringResources.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            // The callback is read again under the lock because it may have changed during the
            // fetch. If it is now null, the metadata is dropped but cleanUp still runs.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(metadata)
            }

            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.onFailed(e)
            }

            loader.cleanUp()
        }
    }

    /**
     * Each branch works only on the target it casts. The branches share no state inside this
     * class.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The lock is held while pendingRunnable is cleared, pendingTask is taken and
                // executed. Other code that uses the same lock sees the swap as one step. A null
                // task only clears the runnable.
                val it = target as PendingTaskOwner

                synchronized(it.lock) {
                    it.pendingRunnable = null
                    val task = it.pendingTask
                    if (task != null) {
                        it.pendingTask = null
                        it.execute(task)
                    }
                }
                
            }
            1 -> (target as SendTask).dispatch()
            2 -> MaterialButton.a(target as MaterialButton)
            3 -> {
                // The state is checked at run time, not at posting time. If the device has left
                // PENDING_OPEN in between, this does nothing.
                val task = target as PendingOpenTask
                val view = task.device

                if (view.state == ViewState.PENDING_OPEN) {
                    view.open(false)
                }
            }
            4 -> {
                // This runs handleOpened only if the device is still OPENED when the runnable
                // executes.
                val task = target as OpenedTask
                val view = task.device

                if (view.state == ViewState.OPENED) {
                    view.handleOpened()
                }
            }
            5 -> (target as CancellableFuture).cancel(true)
            6 -> {
                // The order matters: C may be set by the first check and is then read by the
                // second. When both B and A are 0, ON_PAUSE and then ON_STOP are sent to M in the
                // same run.
                val owner = target as m0_2
                val registry = owner.M

                if (owner.B == 0) {
                    owner.C = true
                    registry.e(o_2.ON_PAUSE)
                }

                if (owner.A == 0 && owner.C) {
                    registry.e(o_2.ON_STOP)
                    owner.H = true
                }
            }
            7 -> ((target as ControllerHolder<*>).controller as ClipService).javaClass
            8 -> (target as Flusher).flush()
            9 -> (target as CarouselLayoutManager).o0()
            10 -> {
                // The field is cleared only after the runnable returns, so an exception from run
                // leaves it set. A null field makes this a no-op.
                val it = target as DelayedRunnableHolder

                val r = it.pendingRunnable
                if (r != null) {
                    r.run()
                    it.pendingRunnable = null
                }
            }
            11 -> DelayedRunner.execute(target as DelayedRunner)
            12 -> {
                // All items in the deque M are written as one string under key H while the deque
                // is locked. Each item is followed by L, so items "a" and "b" with L "," give
                // "a,b,". The commit call writes synchronously.
                val queue = target as e_2

                synchronized(queue.M as ArrayDeque<String>) {
                    val edit = (queue.C as SharedPreferences).edit()
                    val key = queue.H as String
                    val builder = StringBuilder()

                    (queue.M as ArrayDeque<String>).forEach { item ->
                        builder.append(item)
                        builder.append(queue.L as String)
                    }

                    edit.putString(key, builder.toString()).commit()
                }
            }
            13 -> {
                // The log line includes the action of the intent held in a. After logging, c is
                // called on b with null.
                val request = target as h0_2
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${request.a.action} finishing.")
                request.b.c(null)
            }
            // With true, the standard Future contract lets cancel interrupt the task if it is
            // already running.
            14 -> (target as ScheduledFuture<*>).cancel(true)
            // The Completer is typed Void, so null is the only value it can be given.
            15 -> (target as Completer<Void>).set(null)
            16 -> (target as ResourceHandle).close()
            17 -> {
                // done is already true by the time complete runs.
                val collector = target as Collector
                collector.done = true
                collector.complete()
            }
            18 -> {
                // A null tasks map means nothing is released. Every entry is released, but the map
                // itself is left unchanged.
                val map = (target as ClientHolder).tasks as TaskMap<Void?>?
                
                if (map != null) {
                    for (t in map.values) {
                        (t as TaskEntry).release()
                    }
                }
            }
            19 -> {
                // hoverExitPending is cleared before the checks, so it stays false even if one of
                // them throws. A missing pending event throws NullPointerException through !!.
                val t = target as ComposeHostView

                t.hoverExitPending = false
                val event = t.pendingHoverExitEvent!!

                // 10 is MotionEvent.ACTION_HOVER_EXIT, as the exception message says. Any other
                // action on the stored event is treated as an error.
                if (event.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }

                t.dispatchHoverExit(event)
            }
            20 -> {
                // Layout runs first so that the semantics check sees the current tree. The
                // scheduled flag is cleared last, so if either step throws, the flag stays set.
                val helper = target as AccessibilityHelper

                Trace.beginSection("measureAndLayout")
                try {
                    helper.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }

                Trace.beginSection("checkForSemanticsChanges")
                try {
                    helper.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }

                helper.semanticsCheckScheduled = false
            }
            21 -> {
                val t = target as FeatureBuilder

                // The flag is set before the style check. It is set even when the style is not
                // fully loaded and no GeoJSON is pushed.
                t.updatePending.set(true)

                if (t.mapStyle.isFullyLoaded) {
                    val events = t.annotations

                    val factories = mutableListOf<Feature>()

                    // Each annotation gives one Feature, in index order, built from its geometry
                    // and properties.
                    for (i in 0 until events.size()) {
                        val data = events.valueAt(i) as FeatureEntry

                        val geometry = data.geometry
                        val properties = data.properties

                        // One annotation without a geometry aborts the whole update, so the source
                        // is never set with a partial collection.
                        if (geometry == null) {
                            throw IllegalStateException()
                        }

                        val factory = Feature.fromGeometry(geometry, properties)
                        factories.add(factory)

                        // Properties set on the feature itself are switched to data-driven styling
                        val style = data.manager

                        // A missing key passes this test too, because null is never an
                        // ExpressionValue. The same property can be enabled on the same manager
                        // once for each entry that shares it.
                        if (properties.get("symbol-sort-key") !is ExpressionValue) {
                            style.enableProperty("symbol-sort-key")
                        }
                        if (properties.get("icon-size") !is ExpressionValue) {
                            style.enableProperty("icon-size")
                        }
                        if (properties.get("icon-image") !is ExpressionValue) {
                            style.enableProperty("icon-image")
                        }
                        if (properties.get("icon-rotate") !is ExpressionValue) {
                            style.enableProperty("icon-rotate")
                        }
                        if (properties.get("icon-offset") !is ExpressionValue) {
                            style.enableProperty("icon-offset")
                        }
                        if (properties.get("icon-anchor") !is ExpressionValue) {
                            style.enableProperty("icon-anchor")
                        }
                        if (properties.get("text-field") !is ExpressionValue) {
                            style.enableProperty("text-field")
                        }
                        if (properties.get("text-font") !is ExpressionValue) {
                            style.enableProperty("text-font")
                        }
                        if (properties.get("text-size") !is ExpressionValue) {
                            style.enableProperty("text-size")
                        }
                        if (properties.get("text-max-width") !is ExpressionValue) {
                            style.enableProperty("text-max-width")
                        }
                        if (properties.get("text-letter-spacing") !is ExpressionValue) {
                            style.enableProperty("text-letter-spacing")
                        }
                        if (properties.get("text-justify") !is ExpressionValue) {
                            style.enableProperty("text-justify")
                        }
                        if (properties.get("text-radial-offset") !is ExpressionValue) {
                            style.enableProperty("text-radial-offset")
                        }
                        if (properties.get("text-anchor") !is ExpressionValue) {
                            style.enableProperty("text-anchor")
                        }
                        if (properties.get("text-rotate") !is ExpressionValue) {
                            style.enableProperty("text-rotate")
                        }
                        if (properties.get("text-transform") !is ExpressionValue) {
                            style.enableProperty("text-transform")
                        }
                        if (properties.get("text-offset") !is ExpressionValue) {
                            style.enableProperty("text-offset")
                        }
                        if (properties.get("icon-opacity") !is ExpressionValue) {
                            style.enableProperty("icon-opacity")
                        }
                        if (properties.get("icon-color") !is ExpressionValue) {
                            style.enableProperty("icon-color")
                        }
                        if (properties.get("icon-halo-color") !is ExpressionValue) {
                            style.enableProperty("icon-halo-color")
                        }
                        if (properties.get("icon-halo-width") !is ExpressionValue) {
                            style.enableProperty("icon-halo-width")
                        }
                        if (properties.get("icon-halo-blur") !is ExpressionValue) {
                            style.enableProperty("icon-halo-blur")
                        }
                        if (properties.get("text-opacity") !is ExpressionValue) {
                            style.enableProperty("text-opacity")
                        }
                        if (properties.get("text-color") !is ExpressionValue) {
                            style.enableProperty("text-color")
                        }
                        if (properties.get("text-halo-color") !is ExpressionValue) {
                            style.enableProperty("text-halo-color")
                        }
                        if (properties.get("text-halo-width") !is ExpressionValue) {
                            style.enableProperty("text-halo-width")
                        }
                        if (properties.get("text-halo-blur") !is ExpressionValue) {
                            style.enableProperty("text-halo-blur")
                        }
                    }

                    // The source is replaced once per run, with all features together. If there
                    // are no annotations, an empty collection is set.
                    val factories2 = FeatureCollection.fromFeatures(factories)
                    t.source.setGeoJson(factories2)
                }

                
            }
            22 -> {
                // done is already true by the time complete runs, as in kind 17.
                val it = target as Scheduler

                it.done = true
                it.complete()
            }
            23 -> {
                // The task map is read from M. If it is null, nothing is released; otherwise each
                // entry is released and the map itself is kept.
                val map = (target as e_2).M as TaskMap<Void?>?

                if (map != null) {
                    for (t in map.values) {
                        (t as TaskEntry).release()
                    }
                }
            }
            24 -> (target as MapSnapshotter).javaClass
            25 -> {
                // If tracking is disabled, nothing changes, including textChangesPending.
                // Otherwise the view is laid out, structure and content changes are reported
                // against previousRoot, and text is compared node by node. Finally, every snapshot
                // is rebuilt from the current nodes.
                val it = target as SemanticsTracker

                if (it.isEnabled()) {
                    val oldNodes = it.previousNodes
                    val owner = it.view

                    owner.measureAndLayout(true)

                    it.notifyStructureChanges(owner.semanticsOwner.rootNode(), it.previousRoot)
                    it.notifyContentChanges(owner.semanticsOwner.rootNode(), it.previousRoot)

                    val newChanges = it.currentNodes()
                    val newKeys = newChanges.keys
                    val newMetadata = newChanges.metadata
                    // Each metadata long covers eight slots. The last element of metadata is never
                    // visited, because scanning stops at size minus 2. For example, a metadata
                    // array of size 3 scans groups 0 and 1. Arrays shorter than 2 skip the scan.
                    val lastGroup = newMetadata.size - 2

                    // Visits every occupied slot of the hash table, eight control bytes per group
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = newMetadata[group]
                            // When this mask test equals the constant, the group's slots hold no
                            // entry to visit, and the group is skipped whole.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // This gives 8 slots for every group before the last one and 7 for
                                // the last. For example, with lastGroup 1, group 0 gives inv of
                                // -1, which is 0, then ushr 31 gives 0, so 8 slots. Group 1 gives
                                // inv of 0, which is -1, then ushr 31 gives 1, so 7 slots.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // A slot is visited when its low byte is below 128. The shift
                                    // after each slot brings the next byte into the low position.
                                    if ((slots and 0xffL) < 128L) {
                                        // The flat key index is group times 8 plus slot. For
                                        // example, group 2, slot 3 is index 19.
                                        val id = newKeys[(group shl 3) + slot]
                                        val old = oldNodes.get(id) as SemanticsNodeSnapshot?
                                        val entry = newChanges.get(id) as SemanticsNodeEntry?
                                        val node = entry?.node

                                        // Every current key must map to an entry with a node.
                                        // Otherwise fail is called and a NullPointerException
                                        // aborts the run before any snapshot is replaced.
                                        if (node == null) {
                                            LogSanitizer.fail("no value for specified key")
                                            throw NullPointerException()
                                        }

                                        val new = node.id
                                        val data = node.config
                                        val properties = data.props

                                        // A node with no earlier snapshot reports its text
                                        // whenever the text key is present. A node with a snapshot
                                        // reports only when the first text value has changed.
                                        if (old == null) {
                                            // The loop only finds the text key. The value is then
                                            // read from props, not from the loop variable.
                                            for ((key, value) in data) {
                                                val textKey = SemanticsProperties.text
                                                if (key == textKey) {
                                                    val list = properties.get(textKey) as List<*>?
                                                    val newValue = if (list != null) ListUtils.firstItem(list) as SemanticsValue? else null

                                                    it.notifyTextChanged(new, newValue.toString())
                                                }
                                            }
                                        } else {
                                            for ((key, value) in data) {
                                                val textKey = SemanticsProperties.text
                                                if (key == textKey) {
                                                    val list = old.config.props.get(textKey) as List<*>?
                                                    val oldValue = if (list != null) ListUtils.firstItem(list) as SemanticsValue? else null

                                                    val list2 = properties.get(textKey) as List<*>?
                                                    val newValue = if (list2 != null) ListUtils.firstItem(list2) as SemanticsValue? else null

                                                    // != compares with equals, so equal values held by
                                                    // different objects count as unchanged.
                                                    if (oldValue != newValue) {
                                                        it.notifyTextChanged(new, newValue.toString())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }

                    // The snapshots are rebuilt from scratch, so nodes that no longer exist drop
                    // out of oldNodes.
                    oldNodes.clear()
                    val pendingNodes = it.currentNodes()
                    val pendingKeys = pendingNodes.keys
                    val pendingValues = pendingNodes.values
                    val pendingMetadata = pendingNodes.metadata
                    val lastPendingGroup = pendingMetadata.size - 2

                    if (lastPendingGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = pendingMetadata[group]
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // This uses the same slot-count rule as the first scan: 7 slots in
                                // the last group and 8 everywhere else.
                                val slotCount = 8 - ((group - lastPendingGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val key = pendingKeys[index]
                                        val value = pendingValues[index] as SemanticsNodeEntry

                                        oldNodes.put(key, SemanticsNodeSnapshot(value.node, it.currentNodes()))
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastPendingGroup) {
                                break
                            }
                            group++
                        }
                    }

                    // These are updated only after both scans finish. An exception above leaves
                    // previousRoot and textChangesPending unchanged.
                    it.previousRoot = SemanticsNodeSnapshot(owner.semanticsOwner.rootNode(), it.currentNodes())
                    it.textChangesPending = false
                }

                
            }
            26 -> {
                // Steps every registered animation by the time since its last frame and removes
                // the ones that finish. It then posts another frame callback while any animation
                // remains.
                val animator = (target as FrameScheduler).schedulerRef.value as FrameScheduler

                val currentTime = SystemClock.uptimeMillis()
                val animations = animator.animations
                val adjustedCurrentTime = SystemClock.uptimeMillis()

                var i = 0

                while (i < animations.size) {
                    val animation = animations[i] as AnimatedValue?

                    if (animation != null) {
                        val map = animator.delayedStartTimes

                        // Start time
                        val startTime = map[animation] as Long?

                        if (startTime != null) {
                            // A start time that has not yet passed skips the animation for this
                            // frame; a start time equal to now also waits. Once the start time is
                            // earlier than now, its entry is removed and stepping begins.
                            if (startTime < adjustedCurrentTime) {
                                map.remove(animation)
                            } else {
                                i += 1
                                continue
                            }
                        }

                        var endOfAnimation: Boolean
                        val lastFrameTime = animation.lastFrameTime

                        // lastFrameTime 0 marks the first frame. Only the time is recorded and the
                        // current value is applied, with no spring step.
                        if (lastFrameTime == 0L) {
                            animation.lastFrameTime = currentTime
                            animation.setPropertyValue(animation.value)
                            endOfAnimation = false
                        } else {
                            animation.lastFrameTime = currentTime

                            val animationSimulation = AnimatedValue.scheduler()

                            // Duration scale
                            val durationScale = animationSimulation.durationScale
                            val dt = currentTime - lastFrameTime
                            // The elapsed time is divided by the duration scale. For example, 16
                            // ms at scale 0.5 becomes 32 ms. A scale of 0 replaces the step with
                            // Int.MAX_VALUE ms.
                            val dt2 = if (durationScale == 0.0f) Int.MAX_VALUE.toLong() else (dt / durationScale).toLong()

                            // An end request jumps straight to the spring's final position, taking
                            // any pending target first. It then zeroes the velocity and ends the
                            // animation in this frame.
                            if (animation.endRequested) {
                                val endValue = animation.pendingPosition

                                // Float.MAX_VALUE in pendingPosition means no target is waiting.
                                // The field is reset to this value once the target is used.
                                if (endValue != Float.MAX_VALUE) {
                                    val simulation = animation.spring

                                    simulation.finalPosition = endValue.toDouble()
                                    animation.pendingPosition = Float.MAX_VALUE
                                }

                                animation.value = animation.spring.finalPosition.toFloat()
                                // Velocity
                                animation.velocity = 0.0f
                                animation.endRequested = false
                                endOfAnimation = true
                            } else {
                                if (animation.pendingPosition != Float.MAX_VALUE) {
                                    val simulation = animation.spring
                                    val startValue = animation.value.toDouble()
                                    // Velocity
                                    val velocity = animation.velocity.toDouble()

                                    // The step is split in two halves around the change of final position
                                    val dt3 = dt2 / 2L
                                    val result = simulation.updateValues(startValue, velocity, dt3)

                                    val simulation2 = animation.spring
                                    simulation2.finalPosition = animation.pendingPosition.toDouble()
                                    animation.pendingPosition = Float.MAX_VALUE

                                    val result2 = simulation2.updateValues(result.value.toDouble(), result.velocity.toDouble(), dt3)
                                    animation.value = result2.value.toFloat()
                                    // Velocity
                                    animation.velocity = result2.velocity.toFloat()
                                } else {
                                    val result = animation.spring.updateValues(animation.value.toDouble(), animation.velocity.toDouble(), dt2)
                                    animation.value = result.value.toFloat()
                                    // Velocity
                                    animation.velocity = result.velocity.toFloat()
                                }

                                // Minimum value
                                animation.value = Math.max(animation.value, animation.minValue)

                                // The value is clamped to minValue first and then to maxValue, and
                                // the same clamped value is used in the rest check below.
                                val startValue = Math.min(animation.value, animation.maxValue)
                                animation.value = startValue

                                // Velocity
                                val velocity = animation.velocity
                                val simulation3 = animation.spring

                                // The animation ends only when both the speed and the distance to
                                // the final position are under the spring's thresholds. The value
                                // then snaps to the final position with zero velocity.
                                if (Math.abs(velocity) < simulation3.velocityThreshold && Math.abs(startValue - animation.spring.finalPosition.toFloat()) < simulation3.valueThreshold) {
                                    animation.value = animation.spring.finalPosition.toFloat()
                                    // Velocity
                                    animation.velocity = 0.0f
                                    endOfAnimation = true
                                } else {
                                    endOfAnimation = false
                                }
                            }

                            // The value is clamped again after both branches, so the end-request
                            // path is also limited by minValue and maxValue.
                            animation.value = Math.min(animation.value, animation.maxValue)
                            // Minimum value
                            animation.value = Math.max(animation.value, animation.minValue)

                            // Every stepped frame writes the value to the property, whether or not
                            // the animation ends.
                            animation.setPropertyValue(animation.value)

                            if (endOfAnimation) {
                                // End listeners
                                val listeners = animation.endListeners

                                // The finished animation is stopped and its delayed start is
                                // dropped. Its list slot is set to null rather than removed, so
                                // index i in the outer loop still points at the right entries.
                                // listDirty leads to compaction after the loop.
                                animation.running = false

                                val animationSimulation2 = AnimatedValue.scheduler()
                                animationSimulation2.delayedStartTimes.remove(animation)

                                // Animations
                                val animations = animationSimulation2.animations
                                // Index
                                val index = animations.indexOf(animation)

                                if (index >= 0) {
                                    animations[index] = null
                                    animationSimulation2.listDirty = true
                                }

                                // Resetting lastFrameTime to 0 makes the next start take the
                                // first-frame path again.
                                animation.lastFrameTime = 0L
                                animation.started = false

                                var i2 = 0
                                val size2 = listeners.size
                                val startValue = animation.value

                                while (i2 < size2) {
                                    if (listeners[i2] != null) {
                                        val location = listeners[i2] as ValueListener

                                        if (startValue < 1.0f) {
                                            throw NullPointerException()
                                        } else {
                                            throw NullPointerException()
                                        }
                                    }

                                    i2 += 1
                                }

                                // Null listener slots are removed back to front, so removeAt never
                                // shifts an index that has not been checked yet.
                                var j = listeners.size - 1
                                while (j >= 0) {
                                    if (listeners[j] == null) {
                                        listeners.removeAt(j)
                                    }

                                    j -= 1
                                }
                            }
                        }
                    }

                    i += 1
                }

                // Null slots left by finished animations are compacted once, after every animation
                // has been stepped, again back to front.
                if (animator.listDirty) {
                    var i = animations.size - 1
                    while (i >= 0) {
                        if (animations[i] == null) {
                            animations.removeAt(i)
                        }

                        i -= 1
                    }

                    // On API 33 and higher, once no animation remains, the duration scale listener
                    // is unregistered and its reference cleared. A null reference skips this.
                    if (animations.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        // Animation duration scale handler
                        val handler = animator.durationScaleListenerRef
                        val handlerObject = handler.value as DurationScaleListener?

                        if (handlerObject != null) {
                            ValueAnimator.unregisterDurationScaleChangeListener(handlerObject)
                            handler.value = null
                        }
                    }

                    animator.listDirty = false
                }

                // The next frame is posted only while animations remain. An empty list ends the
                // frame loop.
                if (animations.size > 0) {
                    val choreographer = animator.choreographerRef.value as Choreographer
                    // Frame callback
                    val frameCallback = animator.frameRunnable

                    choreographer.postFrameCallback(FrameCallback(frameCallback, 0))
                }
            }
            // Runs the emoji font load on whatever thread executes this runnable.
            27 -> loadEmojiFont()
            28 -> {
                val it = target as ForwardingStatus

                // Sets the target status as the value of the bridge service's bridgeStatus holder.
                ReceiverBridgeService.bridgeStatus.setValue(it)
            }
            else -> {
                // This branch handles every kind not matched above, including negative values and
                // values over 28. An e0_2 built from the view and 0 is posted to the view's
                // message queue.
                val it = target as MapView

                it.post(e0_2(it, 0))
                
            }
        }
    }
}
