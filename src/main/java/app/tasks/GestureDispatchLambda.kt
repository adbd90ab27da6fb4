/*
 * Runs one of many unrelated one-argument behaviours, picked by switchIndex, against a captured
 * target, casting target and p1 to the types that branch expects. Most branches change something
 * on target and return Unit. Some return a value instead: a clamped point, the scroll delta
 * actually consumed, a Boolean, a new handle or a provider holder. The two largest branches, 6 and
 * 7, turn a drag delta into a list or grid scroll through a pendingScroll accumulator that must be
 * within half a pixel of zero on entry. Pairing an index with the wrong target or argument type
 * fails with ClassCastException at the cast.
 */
package app.tasks

import android.content.Context
import android.os.CancellationSignal

import androidx.compose.ui.draw.ShadowGraphicsLayerElement

import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

import foundation.DragTracker
import foundation.FieldState

import input.InputState
import input.SessionHandle

import list.ListScrollState

import grid.GridScrollState

import measure.ItemOffsets

import app.util.CommonUtils

import layout.Coordinates
import layout.LayoutHelpers

import lazylist.LazyItemState
import lazylist.LazyPinState

import observation.SnapshotObserver

import collection.ReadCounts

import node.DrawNodeScope
import node.LineCollector
import node.LineOwner
import node.NodeLayer
import node.TreeNode

import units.DensityValue

import effects.DisposeHandle

import platform.DrawLayer
import platform.GlobalFlags
import platform.ListenerRegistry
import platform.PlatformHost

import java.io.IOException
import java.lang.ref.WeakReference

import text.Action
import text.HandleKind
import text.ScrollerState

import observe.ChangeObserver

import tracking.ChangeRecord
import tracking.ObservedEntry

import graphics.LayerScope
import graphics.MatrixValues

import geometry.PointValue

import cache.JournalCache

import bytes.ByteUtils

import ui.ModifierElement

import vector.ItemVector

import signals.SignalChannel

import drawing.DrawSurface

import layers.LayerHandle

import saveable.StateHolder

import selection.AnchorPoint
import selection.HandleInfo
import selection.HandleKeys
import selection.HandleOwner

import semantics.PropertyHelpers
import semantics.PropertyHolder
import semantics.PropertyReceiver

import material.DrawCallback

import provider.CameraProviderHolder

import camera.CameraRuntime

import support.ContextUtils

/**
 * The target and switchIndex are fixed at construction, so an instance runs the same branch on
 * every call; it is declared with arity 1 so it can be passed wherever a Function1 is expected.
 */
class GestureDispatchLambda (val target: Any, val switchIndex: Int) : Lambda<Any?>(1),
    Function1<Any?, Any?>{

    /**
     * Branches cast p1 and target independently, so a mismatch throws ClassCastException; in
     * branch 18 the entry is detached from its observer before target is cast.
     */
    override fun invoke(p1: Any?): Any? {
        when(this.switchIndex) {
            0 -> {
                // Only the packed form of the point is kept, wrapped in an OpenStatus and written
                // into the popup's status state.
                val point = (p1 as PointValue).packed
                (target as PopupState).status.setValue(
                 OpenStatus(point)
                )
                return Unit
            }
            1 -> {
                val layoutCoordinates = p1 as InputState

              (target as Action).invoke()

                return Unit

            }
            2 -> {
                // The received coordinates replace whatever the field's layout state held before.
                p1 as Coordinates
                (target as FieldState).layoutState.coordinates = p1
                return Unit

            }
            3 -> {
                val point = (p1 as PointValue).packed
               // A new PointValue is built from what clampOffset returns for the incoming packed
               // point and the tracker's own lowerBound and upperBound.
               return PointValue(
                    (target as DragTracker).clampOffset(
                        target.lowerBound,
                        point,
                        target.upperBound
                    )
                )
            }
            4 -> {
                p1 as Throwable
                val connectionRequest = target as SessionHandle
                // The pending waiter, if any, is failed with the throwable and then cleared, so a
                // later call finds no waiter and does nothing to it.
                connectionRequest.waiter?.fail(p1)
                connectionRequest.waiter = null
                return Unit
            }
            5 -> {
                p1 as IOException

                // Only the hasErrors flag is set on the cache; the exception's details are not
                // stored on it.
                val exchangeCodec = target as JournalCache
                val emptyBytes = ByteUtils.EMPTY
                exchangeCodec.hasErrors = true

                return Unit
            }
            6 -> {
                // The delta is negated before it reaches pendingScroll, and every return negates
                // again, so the caller gets consumption in the gesture's own sign; e.g. a gesture
                // delta of 10 is worked as -10.
                var value = (p1 as Number).toFloat()

                val scrollState = (target as ListScrollState)

                value = -value

                // A negative value needs canScrollBackward and a positive one canScrollForward,
                // while zero always passes; when blocked, nothing is consumed and -0f is returned
                // without touching pendingScroll.
                val canScroll = (!(value < 0) || scrollState.canScrollBackward()) && (!(value > 0) || scrollState.canScrollForward())
                if (!canScroll) {
                    return -0f;
                }

                // Every pass that gets past this check ends with pendingScroll within 0.5 or reset
                // to zero, so a larger value on entry is rejected with IllegalStateException.
                if (!(kotlin.math.abs(scrollState.pendingScroll) <= 0.5f)) {
                    val message = ("entered drag with non-zero pending scroll: ${scrollState.pendingScroll}")
                    throw IllegalStateException(message.toString())
                }

                // Adding rather than assigning carries the sub-pixel remainder from the previous
                // call; e.g. a carried 0.3 plus -10 gives -9.7.
                scrollState.pendingScroll += value

                val pendingScrollPx = scrollState.pendingScroll

                // A scroll is only attempted once the accumulator rounds to at least one pixel;
                // e.g. 0.4 skips to the final check and the whole delta is reported as consumed,
                // with 0.4 carried.
                if (Math.abs(pendingScrollPx) > 0.5f) {

                    val scope = scrollState.resultState.value
                    // Math.round gives the whole pixels to try; e.g. -9.7 becomes -10.
                    val intPendingScroll = Math.round(pendingScrollPx)

                    val anotherScrollCallback = scrollState.linkedResult
                    // The rounded amount is first offered to the latest result; the second
                    // argument is false in lookahead mode.
                    var canTriggerScroll = scope.tryApplyScroll(
                        intPendingScroll,
                        !scrollState.isLookahead,
                    )

                    // A linked result, when present, must also accept the same amount for the fast
                    // path to be taken, and it is always asked with true.
                    if (canTriggerScroll && anotherScrollCallback != null) {
                        canTriggerScroll = anotherScrollCallback.tryApplyScroll(intPendingScroll, true)
                    }


                    if (canTriggerScroll) {
                        scrollState.applyResult(scope, scrollState.isLookahead, true)

                        scrollState.invalidator.setValue(Unit)

                        // Consumption is measured as the drop in pendingScroll across the apply
                        // step, not taken from intPendingScroll.
                        val consumedScroll = pendingScrollPx - scrollState.pendingScroll

                        scrollState.notifyScroll(consumedScroll, scope)
                    } else {
                        // When either result refuses, a remeasure is requested and listeners are
                        // notified with the current result and the change in pendingScroll
                        // measured the same way.
                        scrollState.remeasurement?.requestRemeasure()
                        scrollState.notifyScroll(pendingScrollPx - scrollState.pendingScroll, scrollState.currentResult())
                    }
                }

                // A remainder within half a pixel stays in pendingScroll as carry, and the whole
                // delta counts as consumed.
                if (Math.abs(scrollState.pendingScroll) <= 0.5f) {
                    return -value
                }

                // A larger leftover is dropped from the state and subtracted from the reported
                // consumption; e.g. value -10 with leftover -4 returns 6.
                val leftover = scrollState.pendingScroll
                scrollState.pendingScroll = 0f
                return -(value - leftover)
            }
            // Same entry checks, accumulation and leftover handling as branch 6, but for the grid
            // the in-place shift is worked out here rather than inside the result.
            7 -> {
                var value = (p1 as Number).toFloat()

                val gestureScrollScope = target as GridScrollState

                value = -value

                val canScroll = (!(value < 0) || gestureScrollScope.canScrollBackward()) && (!(value > 0) || gestureScrollScope.canScrollForward())
                if (!canScroll) {
                    return -0f;
                }

                if (!(kotlin.math.abs(gestureScrollScope.pendingScroll) <= 0.5f)) {
                    val message = ("entered drag with non-zero pending scroll: ${gestureScrollScope.pendingScroll}")
                    throw IllegalStateException(message.toString())
                }

                gestureScrollScope.pendingScroll += value

                val pendingScrollPx =gestureScrollScope.pendingScroll

                if (Math.abs(pendingScrollPx) > 0.5f) {

                    val scope = gestureScrollScope.resultState.value
                    val intPendingScroll = pendingScrollPx.roundToInt()

                    // Despite their local names, these hold the current result's viewport end,
                    // viewport start and axis.
                    val positionalThreshold = scope.viewportEnd
                    val totalScrollOffset = scope.viewportStart
                    val anchorOffset = scope.axis
                    val visibleItemsInfo = scope.visibleItems

                    var applied = false
                    // The in-place path is refused when the result already needs remeasuring or
                    // has no visible items; first() and last() below depend on the list being
                    // non-empty.
                    val canConsumeScroll = !scope.remeasureNeeded && !visibleItemsInfo.isEmpty()

                    if (canConsumeScroll) {
                        val layoutInfo = scope.firstLine
                        if (layoutInfo != null) {
                            // The first line's offset after the shift must stay in [0,
                            // mainAxisSize); e.g. offset 20 and size 100 with amount -30 give 50
                            // and pass, while amount 30 gives -10 and fails.
                            val indexAdjustment = scope.firstLineOffset - intPendingScroll
                            if (indexAdjustment >= 0 && indexAdjustment < layoutInfo.mainAxisSize) {
                                // A negative rounded amount is treated as scrolling forward.
                                val scrollingForward = intPendingScroll < 0

                                // the scroll is applied in place only while the first and last items stay inside the viewport
                                val firstItem = visibleItemsInfo.first()
                                val lastItem = visibleItemsInfo.last()
                                val start = ItemOffsets.mainAxisOffset(firstItem, anchorOffset)
                                val endOffset = ItemOffsets.mainAxisOffset(lastItem, anchorOffset)

                                // Forward, the smaller of how far the first item's far edge
                                // extends past the viewport start and the last item's far edge
                                // past the viewport end must exceed the amount's size; e.g. first
                                // at 0 size 50 with start 0 gives 50, last at 400 size 50 with end
                                // 420 gives 30, so -10 passes. Backward, the distances from each
                                // item's start back to the viewport start and end must exceed the
                                // amount.
                                val canApply = if (scrollingForward) {
                                    Math.min(
                                        start + firstItem.sizeWithSpacing - totalScrollOffset,
                                        endOffset + lastItem.sizeWithSpacing - positionalThreshold,
                                    ) > -intPendingScroll
                                } else {
                                    Math.min(
                                        totalScrollOffset - start,
                                        positionalThreshold - endOffset,
                                    ) > intPendingScroll
                                }

                                if (canApply) {
                                    // firstLineOffset moves opposite to the amount, matching the
                                    // range check made above.
                                    scope.firstLineOffset -= intPendingScroll

                                    for (i in visibleItemsInfo.indices) {
                                        val item = visibleItemsInfo.get(i)
                                        val offset = item.packedOffset
                                        // Each packed offset keeps its high 32 bits and adds the
                                        // amount to its low 32 bits; e.g. a low half of 100
                                        // shifted by -10 becomes 90.
                                        item.packedOffset = CommonUtils.packOffset(
                                            (offset shr 32).toInt(),
                                            (offset and 0xffffffffL).toInt() + intPendingScroll
                                        )

                                        val placeablesCount = item.placeables.size
                                        // The placement tracker is updated once per placeable,
                                        // passing that placeable's index and the item's key.
                                        for (i in 0 ..< placeablesCount) {
                                            item.placementTracker.update(
                                                i,
                                                item.key,
                                            )
                                        }
                                    }

                                    // The result records the amount just shifted in place as its
                                    // consumedScroll.
                                    scope.consumedScroll = intPendingScroll
                                    // A positive shift means content moved back, so scrolling forward
                                    // becomes possible.
                                    if (!scope.canScrollForward && intPendingScroll > 0) {
                                        scope.canScrollForward = true
                                    }

                                    // The shifted result then goes through the same apply,
                                    // invalidate and notify steps as the list branch, and applied
                                    // marks the in-place path as taken.
                                    gestureScrollScope.applyResult(scope, true)

                                    gestureScrollScope.invalidator.setValue(Unit)

                                    val consumedScroll = pendingScrollPx - gestureScrollScope.pendingScroll
                                    gestureScrollScope.notifyScroll(
                                        consumedScroll,
                                        scope
                                    )
                                    applied = true
                                }
                            }
                        }
                    }

                    // Any refusal along the way, including a null first line or a failed edge
                    // check, falls back to a remeasure request and a notification with the current
                    // result.
                    if (!applied) {
                        gestureScrollScope.remeasurement?.requestRemeasure()
                        gestureScrollScope.notifyScroll(pendingScrollPx - gestureScrollScope.pendingScroll, gestureScrollScope.currentResult())
                    }
                }

                if (Math.abs(gestureScrollScope.pendingScroll) <= 0.5f) {
                    return -value
                }

                val leftover = gestureScrollScope.pendingScroll
                gestureScrollScope.pendingScroll = 0f
                return -(value - leftover)
            }

            8 -> {
                // With no registry present every value is accepted and true is returned.
                return ((target as StateHolder).registry?.canStore(p1)) ?: true
            }
            9 -> {
                p1 as DensityValue
                (target as TreeNode)
                    .updateDensity(p1)
                return Unit
            }
            10 -> {
                // Branches 10, 11 and 15 each wrap their target in a new DisposeHandle with a
                // fixed integer of their own, and ignore p1.
                return DisposeHandle(target as LazyItemState, 2)
            }
            11 -> {
                return DisposeHandle(target as LazyPinState, 4)
            }
            // Records p1 as a read under the observer's lock; currentMap and currentScope must be
            // set, or !! throws NullPointerException.
            12 -> {
                val request = p1

                val observer = (target as SnapshotObserver)

                 synchronized(observer.lock) {
                        val observation = observer.currentMap!!

                        val appliedScope = (observation.currentScope)!!
                     val snapshotIdSet = (observation.currentToken)
                         var map = observation.currentValues
                         // The ReadCounts for the current scope is created on the first read and
                         // registered in scopeValues, so later reads reuse it through
                         // currentValues.
                         if (map == null) {
                             map = (ReadCounts())
                             observation.currentValues = map

                             observation.scopeValues.put(appliedScope, map)
                         }
                         observation.recordRead(request, snapshotIdSet, appliedScope, map)
                 }
                return Unit
            }
            // For a placed child, its own line values are added at its inner layer, then every
            // line known at each outer layer up to, but not including, the owner's inner layer; an
            // unplaced child adds nothing.
            13 -> {
                var next: NodeLayer?
                val content = p1 as LineOwner

                val scope = target as LineCollector
                if (content.isPlaced()) {
                    // Dirty lines are refreshed by laying out children before their values are
                    // read.
                    if (content.alignmentLines().dirty) {
                        content.layoutChildren()
                    }

                    val valuesEntrySet = content.alignmentLines().lineValues.entries

                    for (entry in valuesEntrySet) {
                        scope.addLine(entry.key, entry.value, content.innerLayer())
                    }

                    // The !! throws if the chain of outer layers ends before the owner's inner
                    // layer is reached.
                    next = content.innerLayer().outer!!

                    // walk outwards until the owner's own layer is reached
                    while (next != (scope.owner as LineOwner).innerLayer()) {
                        val setEntry = scope.linesOf(next).keys

                        for (key in setEntry) {
                            scope.addLine(key, scope.positionOf(next, key), next)
                        }

                        next = next.outer!!

                    }
                }

                return Unit

            }
            14 -> {
                // The element is added to the vector and true is always returned.
                p1 as ModifierElement
                (target as ItemVector).add(p1)
                return true
            }
            15 -> {
                return DisposeHandle(target as PlatformHost, 7)

            }
            16 -> {
                // compareAndSet lets only the first call after the flag is cleared send a signal;
                // later calls while the flag stays true send nothing.
                if (GlobalFlags.scheduled.compareAndSet(false, true)) {
                    (target as SignalChannel).trySignal(Unit)
                }
                return Unit

            }
            17 -> {
                p1 as DrawSurface
                val frameMetrics = target as DrawLayer
                // The layer's drawBlock, if set, runs with the surface's canvas and its current
                // layer; the cast throws if that layer is not a LayerHandle.
                val canvas = p1.drawContext().canvas()
                frameMetrics.drawBlock?.invoke(canvas, p1.drawContext().layer as LayerHandle)
                return Unit
            }
            18 -> {
                // The entry is detached from its observer at most once, since the observer is
                // cleared after unsubscribing.
                p1 as ObservedEntry
                p1.observer?.let { resource ->
                    p1.unsubscribe(resource)
                    p1.observer = null
                }

                val registry = target as ListenerRegistry
                val references = registry.references
                // Only the first matching reference is removed; onEmpty runs whenever the list is
                // empty afterwards, even if nothing was removed.
                var index = -1
                for (i in 0 until references.size) {
                    if ((references.content[i] as WeakReference<*>?)?.equals(p1) == true) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    references.removeAt(index)
                }
                if (references.isEmpty()) {
                    registry.onEmpty.invoke()
                }

                return Unit
            }
            19 -> {
                (target as Function2<Any?, Any?, Any?>).invoke(p1, null)

                return Unit
            }
            // Publishes cursor handle info at the owner's current position, anchored at the
            // middle.
            20 -> {
                (p1 as PropertyReceiver).set(
                    HandleKeys.HANDLE_POSITION,
                    HandleInfo(
                        HandleKind.Cursor,
                        (target as HandleOwner).position(),
                        AnchorPoint.Middle,
                        true
                    )
                )
                return Unit
            }
            21 -> {
                // The matrix values go to the owner's transform only while the coordinates are
                // attached; otherwise the matrix is left unchanged.
                val point = (p1 as MatrixValues).values

                val layoutCoordinates = target as Coordinates
                if (layoutCoordinates.isAttached()) {
                    LayoutHelpers.ownerOf(layoutCoordinates).applyTransform(layoutCoordinates, point)
                }
                return Unit
            }
            // The delta is clamped so the offset stays in [0, maximum], and the delta actually
            // applied is returned; e.g. offset 90, maximum 100 and delta 25 return 10, and offset
            // 5 with delta -8 returns -5.
            22 -> {
                var value = (p1 as Number).toFloat()
                val floatRef = target as ScrollerState
                val floatRef1 = floatRef.offset

                val newOffset = floatRef1.getFloat() + value
                if (newOffset > floatRef.maximum.getFloat()) {
                    value = floatRef.maximum.getFloat() - floatRef1.getFloat()
                } else if (newOffset < 0.0f) {
                    value = -floatRef1.getFloat()
                }
                floatRef1.setFloat(floatRef1.getFloat() + value)
                return value
            }
            23 -> {
                (target as ChangeObserver).onChange(p1 as ChangeRecord)
                return Unit
            }
            24 -> {
                // The callback runs before drawContent is called on the same scope.
                val events = p1 as DrawNodeScope
                (target as DrawCallback).invoke(events)
                p1.drawContent()

                return Unit
            }
            25 -> {
                // Elevation is scaled by the scope's density, and the other four layer properties
                // are copied from the element unchanged.
                val scope = (p1 as LayerScope)
                val node = target as ShadowGraphicsLayerElement

                val scale = node.a
                scope.setElevation(scope.density() * scale)

                scope.setShape(node.b)
                scope.setClip(node.c)
                scope.setAmbientColor(node.d)
                scope.setSpotColor(node.e)


                return Unit
            }
            26 -> {
                // The shared holder instance gets the runtime and the application context of the
                // captured context, and is returned itself; each call overwrites the values set
                // before.
                val runtime = p1 as CameraRuntime
                val holder = CameraProviderHolder.instance
                holder.runtime = runtime
                holder.context = ContextUtils.applicationContextOf(target as Context)
                return holder
            }
            27 -> {
              // Returns the runtime's initialization value and ignores p1.
              target as CameraRuntime

              return target.initialization
            }
            28 -> {
                // The signal is cancelled only when p1 is non-null; a null argument leaves it as
                // it was.
                p1?.let { (target as CancellationSignal).cancel()
                }
                return Unit
            }
            else -> {
                // Any index not matched above copies the holder's value onto the receiver.
                PropertyHelpers.assign(p1 as PropertyReceiver, (target as PropertyHolder).value)
                return Unit
            }
        }
    }

}
