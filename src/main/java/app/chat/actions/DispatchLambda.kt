/*
 * Bundles many unrelated one-argument callbacks into a single class. The constructor fixes
 * `branch`, which picks the body, and two captured values, `state` and `payload`, which each body
 * casts to its own types; `p1` is the argument of the call. The bodies cover fling velocity at
 * drag end, routing drag deltas into scroll or anchored state, reference-counted insets listeners,
 * lazy-grid span constraints and placement, teardown of input sessions and frame callbacks,
 * composition content, key and selection handling, text context-menu items, label scaling and an
 * outline cutout draw. Bodies that register something return a `DisposeAction` or
 * `PopupDisposable`. The rest return `Unit`, a Boolean or a list.
 */
package app.chat.actions

import android.content.ClipDescription
import android.content.Context
import android.view.Choreographer
import android.view.View
import app.anchors.AnchoredState
import app.anchors.DragScopes
import app.animation.Animatable
import app.compat.util.ModifierExt
import app.compose.ComposableBlock
import app.dispatch.TypeDispatcher
import app.errors.Preconditions
import app.fields.FieldState
import app.fields.HandleState
import app.fields.KeyMatcher
import app.fields.MenuAction
import app.focus.FocusManager
import app.geometry.DragEvent
import app.geometry.SizeValue
import app.grid.PaintHolder
import app.insets.DisposeAction
import app.insets.PaddingScope
import app.insets.PaddingValuesRef
import app.interaction.InteractionRecord
import app.io.RequestSink
import app.keys.KeyEventWrapper
import app.keys.KeyEvents
import app.lazy.PinnedItems
import app.lazygrid.GridSpan
import app.lazygrid.MeasuredItem
import app.lazygrid.SpanConstraints
import app.mail2.LocationFinder
import q2.Brushes
import app.maps.util.LayerNode
import app.maps.util.LayerScope
import app.maps.util.SimpleLayerNode
import app.menu.MenuBuilder
import app.menu.MenuState
import app.modifiers.Modifier
import app.nodes.NodeDrawScope
import app.nodes.NodeLocals
import app.nodes.Sink
import app.placement.Placeable
import app.placement.PlacementScope
import app.platform.AndroidClipboard
import app.platform.ChoreographerClock
import app.platform.CompositionWrapper
import app.platform.ConfigurationCallbacks
import app.platform.ContentWrapper
import app.platform.DelegatingKeyboard
import app.platform.FrameCallbackEntry
import app.platform.FrameDispatcher
import app.platform.InputSessionHandle
import app.platform.MemoryCallbacks
import app.platform.PlatformInputSession
import app.platform.PlatformLocals
import app.platform.SizeHolder
import app.platform.ViewSettings
import app.platform.ViewTreeOwners
import app.popup.PopupDisposable
import app.popup.PopupLayout
import app.popup.PositionProvider
import app.render3.ActionWrapper
import app.render3.IndicatorAnchor
import app.render3.LabelScaling
import app.render3.OfferStore
import app.render3.TextFieldPadding
import app.render3.WorkerScope
import app.selection.MenuClick
import app.selection.SelectionManager
import app.semantics.ActionLabel
import app.semantics.SemanticsActions
import app.semantics.SemanticsConfig
import app.semantics.SemanticsKeys
import app.semantics.SemanticsProps
import app.sync.PointerEvent
import app.text.TextDragObserver
import app.text.TextSession
import app.textinput.CanvasState
import app.textinput.EditState
import app.textinput.InputConnectionWrapper
import app.textinput.PasswordTransformation
import app.textrange.TextRanges
import app.tracking.AxisVelocityTracker
import app.transport.TimedSample
import app.transport.TimestampedSocketInfo
import app.ui.state.MutableValue
import app.units.ConstraintsValue
import app.units.LayoutDirection
import app.units.OffsetMath
import app.units.VelocityUnits
import app.util.CommonUtils
import functions.Function0
import functions.Function2
import functions.ValueCallback
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda

// Several one-argument lambdas share this class; `branch` selects which body runs.
class DispatchLambda(val branch: Int, val state: Any?, val payload: Any?) : Lambda<Any?>(1), ValueCallback<Any?> {
    /**
     * The result is whatever the chosen body yields, so callers must expect `Unit`, a Boolean, a
     * list or a disposable object. Pairing a branch with the wrong `state`, `payload` or argument
     * types fails with a ClassCastException at the first cast.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun invoke(p1: Any?): Any? {
        // Branches 0 to 28 are matched exactly; any other value, including negatives, runs the
        // cutout-drawing body in `else`.
        return when (branch) {
            0 -> {
                (state as AttemptIdIncrementer).pendingRequests.remove(payload as WeatherMapFragment)
                Unit
            }

            // Ends a drag: reads the fling velocity from the two axis trackers, clears them for
            // the next gesture and reports the stop velocity on the node's event channel.
            1 -> {
                val event = p1 as PointerEvent
                val tracker = state as TimestampedSocketInfo
                val yTracker = tracker.yTracker as AxisVelocityTracker
                val xTracker = tracker.xTracker as AxisVelocityTracker

                // Runs before any velocity is read from the trackers below, so the final pointer
                // event is handled first.
                LocationFinder.updateCache(tracker, event)

                val node = payload as RemoteSession
                // One limit, read through the node's composition locals, caps both axes.
                val maxVelocity = (NodeLocals.currentValueOf(node, PlatformLocals.localViewSettings) as ViewSettings).maximumFlingVelocity()
                val maximum = ModifierExt.packFloats(maxVelocity, maxVelocity)
                // Rejects a limit of zero or below, and also NaN, because every comparison with
                // NaN is false; a limit of 0 throws here before any velocity is computed.
                if (!(VelocityUnits.x(maximum) > 0.0f) || !(VelocityUnits.y(maximum) > 0.0f)) {
                    Preconditions.throwIllegalArgument("maximumVelocity should be a positive value. You specified=" + VelocityUnits.describe(maximum))
                }
                // Each axis tracker computes its own velocity, bounded by that axis's component of
                // `maximum`.
                val velocity = ModifierExt.packFloats(
                    xTracker.calculateVelocity(VelocityUnits.x(maximum)),
                    yTracker.calculateVelocity(VelocityUnits.y(maximum))
                )

                // The reset must follow the velocity calculation: clearing the samples first would
                // make both velocities come from empty trackers.
                CommonUtils.fillWithNulls(xTracker.samples as Array<TimedSample>)
                xTracker.index = 0
                CommonUtils.fillWithNulls(yTracker.samples as Array<TimedSample>)
                yTracker.index = 0
                tracker.lastEventTime = 0L

                // With no channel, the computed velocity is simply dropped; the trackers have
                // already been reset either way.
                val channel = node.eventChannel
                if (channel != null) {
                    val defaults = ScrollDefaults.instance
                    // NaN components are replaced by 0 one axis at a time, so a velocity of (NaN,
                    // 350) is sent as (0, 350).
                    val stopVelocity = ModifierExt.packFloats(
                        if (VelocityUnits.x(velocity).isNaN()) 0.0f else VelocityUnits.x(velocity),
                        if (!VelocityUnits.y(velocity).isNaN()) VelocityUnits.y(velocity) else 0.0f
                    )
                    channel.offer(DragStoppedEvent(stopVelocity))
                }
                Unit
            }

            // Turns a drag delta into a single scalar along the owner's orientation and hands it
            // either to a worker or to anchored drag state.
            2 -> {
                val drag = p1 as ConstructorMarker
                val store = state as OfferStore
                val owner = payload as PendingTaskOwner
                val delta = drag.delta
                // Reverse direction negates the whole delta: a delta of (3, -8) on a vertical
                // owner becomes (-3, 8), so 8 is used.
                val scaled = if (owner.reverseDirection) DragEvent.times(-1.0f, delta) else DragEvent.times(1.0f, delta)
                val orientation = owner.orientation
                val defaults = ScrollDefaults.instance
                val amount = if (orientation == Orientation.Vertical) DragEvent.y(scaled) else DragEvent.x(scaled)
                // Only kind 0 goes to the worker; every other kind is treated as anchored state
                // and dragged to the offset computed from the delta.
                when (store.kind) {
                    0 -> (store.target as WorkerScope).onDelta(amount)
                    else -> {
                        val anchored = store.target as AnchoredState
                        DragScopes.dragTo(anchored.dragScope, anchored.newOffsetForDelta(amount))
                    }
                }
                Unit
            }

            // Forwards a drag delta into scroll logic, going through overscroll when the content
            // can actually scroll.
            3 -> {
                val drag = p1 as ConstructorMarker
                val measurement = state as Measurement
                val fetch = payload as CandidateFetch
                val delta = drag.delta
                // The copy's flag is chosen by orientation, with 1 for horizontal and 2 for
                // anything else, and a fixed 0.0f is passed in both cases.
                val adjusted = if (fetch.orientation == Orientation.Horizontal) {
                    DragEvent.copyWith(delta, 0.0f, 1)
                } else {
                    DragEvent.copyWith(delta, 0.0f, 2)
                }
                val logic = measurement.scrollLogic
                // Set before either path below runs, so both the overscroll call and the direct
                // dispatch see the same source.
                logic.latestSource = 1
                val overscroll = logic.overscroll
                // Overscroll is used only if it exists and the state can move in at least one
                // direction. Content that cannot scroll either way falls through to direct
                // dispatch, as does a missing overscroll.
                if (overscroll != null && (logic.scrollableState.canScrollForward() || logic.scrollableState.canScrollBackward())) {
                    overscroll.applyToScroll(adjusted, logic.latestSource, logic.performScrollBlock)
                } else {
                    CandidateFetch.dispatchScroll(logic, logic.outerScope, adjusted, 1)
                }
                Unit
            }

            // Hands the accumulated delta to the callback, taking it out of the scope first.
            4 -> {
                val scope = state as PaddingScope2
                val pending = scope.pendingDelta
                // Cleared before the callback runs, so any delta added while the callback runs
                // survives until the next call instead of being wiped.
                scope.pendingDelta = 0.0f
                (payload as ValueCallback<Any?>).invoke(pending)
                Unit
            }

            5 -> {
                val sink = state as RequestSink
                val task = payload as com.google.firebase.messaging.n_2
                // Holding the sink's monitor makes `c()` exclusive with any other code that
                // synchronizes on the same sink.
                synchronized(sink) { task.c() }
                Unit
            }

            // Reference-counts one insets listener per scope. Only the first request installs it
            // on the view, and each request returns a `DisposeAction` built from the same scope
            // and view.
            6 -> {
                val scope = state as PaddingScope
                val view = payload as View
                val listener = scope.insetsListener
                // A count of 0 means no listener is installed yet; later calls only raise the
                // count, so the view gets its listeners once.
                if (scope.accessCount == 0) {
                    val tags = ViewInsets.tags
                    ViewInsetsApi.setApplyInsetsListener(view, listener)
                    // An unattached view is not asked now; the attach-state listener added next is
                    // notified when it attaches.
                    if (view.isAttachedToWindow) view.requestApplyInsets()
                    view.addOnAttachStateChangeListener(listener)
                    ViewInsets.setInsetsAnimationCallback(view, listener)
                }
                scope.accessCount++
                DisposeAction(0, scope, view)
            }

            // For a grid line number, builds (item index, child constraints) pairs. Item indices
            // run consecutively from the line's first index, and each span starts where the
            // previous one ended.
            7 -> {
                val lineIndex = (p1 as Number).toInt()
                val line = (state as PaintHolder).lineOf(lineIndex)
                var itemIndex = line.firstIndex
                val spans = line.spans as List<*>
                val result = ArrayList<Pair<Int, ConstraintsValue>>(spans.size)
                val constraints = payload as SpanConstraints
                var start = 0
                // Example: first index 10 with spans [2, 1] gives (10, constraints from 0 over 2)
                // and (11, constraints from 2 over 1).
                for (index in 0 until spans.size) {
                    val span = (spans[index] as GridSpan).packedValue.toInt()
                    val key = itemIndex
                    val childConstraints = constraints.childConstraints(start, span)
                    result.add(Pair(key, ConstraintsValue(childConstraints)))
                    itemIndex++
                    start += span
                }
                result
            }

            8 -> {
                // Places every placeable of every measured item at the item's offset plus its
                // visual offset.
                val scope = p1 as PlacementScope
                val items = state as ArrayList<*>
                for (index in 0 until items.size) {
                    val item = items[index] as MeasuredItem
                    val placeables = item.placeables
                    // `Int.MIN_VALUE` marks an item that was never positioned, and placing it is
                    // refused.
                    if (item.mainAxisOffset == Int.MIN_VALUE) {
                        throw IllegalArgumentException("position() should be called first")
                    }
                    for (placeableIndex in 0 until placeables.size) {
                        val placeable = placeables[placeableIndex] as Placeable
                        val height = placeable.height
                        val offset = item.offset
                        item.animator.animationFor(placeableIndex, item.key)
                        PlacementScope.placeRelative(scope, placeable, OffsetMath.plus(offset, item.visualOffset))
                    }
                }
                (payload as MutableValue).value
                Unit
            }

            9 -> {
                val modifier = p1 as Modifier
                (state as Sink).setModifier(modifier.then(payload as Modifier))
                Unit
            }

            10 -> {
                val pinned = state as PinnedItems
                val items = pinned.items
                val item = payload
                items.remove(item)
                // The `DisposeAction` returned carries the same pinned items and item.
                DisposeAction(1, pinned, item)
            }

            11 -> {
                val popup = state as PopupLayout
                // The provider is set before the update so the new position is computed from it.
                popup.setPositionProvider(payload as PositionProvider)
                popup.updatePosition()
                PopupDisposable()
            }

            12 -> {
                val context = state as Context
                val applicationContext = context.applicationContext
                val callbacks = payload as ConfigurationCallbacks
                // Registration goes on the application context, not the context passed in, and the
                // `DisposeAction` returned holds the same context and callbacks.
                applicationContext.registerComponentCallbacks(callbacks)
                DisposeAction(2, context, callbacks)
            }

            13 -> {
                val context = state as Context
                val applicationContext = context.applicationContext
                val callbacks = payload as MemoryCallbacks
                // Same pattern as branch 12, for memory callbacks, with the `DisposeAction` kind
                // set to 3.
                applicationContext.registerComponentCallbacks(callbacks)
                DisposeAction(3, context, callbacks)
            }

            14 -> {
                val session = state as TextSession
                val inputSession = payload as PlatformInputSession
                val callback = androidx.lifecycle.w0_2(inputSession, 18)
                // Pairs the text session with a callback built from the platform input session.
                InputSessionHandle(session, callback)
            }

            15 -> {
                // Tears down an input session handle. Every live connection loses its delegate
                // under the handle's lock, and the controller is stopped after the lock is
                // released.
                val handle = state as InputSessionHandle
                synchronized(handle.lock) {
                    // Set inside the same lock that guards `connections`, so code that checks the
                    // flag under this lock sees it together with the cleared list.
                    handle.disposed = true
                    val connections = handle.connections
                    val size = connections.size
                    // The do-while would read index 0 of an empty list, so the size check guards
                    // it.
                    if (size > 0) {
                        val content = connections.content
                        var index = 0
                        do {
                            // Connections are held weakly; any that were already collected come
                            // back null and are skipped.
                            val wrapper = (content[index] as WeakReference<*>).get() as InputConnectionWrapper?
                            if (wrapper != null) {
                                val delegate = wrapper.delegate
                                if (delegate != null) {
                                    // The delegate is disposed before the field is nulled, so the
                                    // wrapper never drops a delegate it has not disposed.
                                    wrapper.disposeDelegate(delegate)
                                    wrapper.delegate = null
                                }
                            }
                        } while (++index < size)
                    }
                    // The list is emptied even for wrappers that had no delegate or had been
                    // collected.
                    handle.connections.clear()
                }
                (payload as PlatformInputSession).host.controller.stop()
                Unit
            }

            16 -> {
                val dispatcher = state as FrameDispatcher
                val entry = payload as FrameCallbackEntry
                // Removal happens under the dispatcher's lock, the same one that guards its
                // pending callbacks.
                synchronized(dispatcher.lock) { dispatcher.pendingCallbacks.remove(entry) }
                Unit
            }

            17 -> {
                ((state as ChoreographerClock).choreographer as Choreographer).removeFrameCallback(payload as FrameCallbackEntry)
                Unit
            }

            // Installs new content into a composition wrapper once its view tree owners are known.
            18 -> {
                val owners = p1 as ViewTreeOwners
                val content = payload as Function2
                val wrapper = state as CompositionWrapper
                // A disposed wrapper ignores the call completely and does not even record the
                // content.
                if (!wrapper.disposed) {
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    wrapper.lastContent = content
                    // On the first call the wrapper is only registered with the lifecycle, and the
                    // content is stored in `lastContent` for later. Later calls set the content at
                    // once, but only if the lifecycle passes the check against `CREATED`.
                    if (wrapper.addedLifecycle == null) {
                        wrapper.addedLifecycle = lifecycle
                        lifecycle.a(wrapper)
                    } else if ((lifecycle as androidx.lifecycle.z_2).d.a(androidx.lifecycle.p_2.CREATED)) {
                        val original = wrapper.original
                        val block = ContentWrapper(wrapper, content, 1)
                        original.setContent(ComposableBlock(-2000640158, block, true))
                    }
                }
                Unit
            }

            19 -> {
                // The callback runs only when the new value differs from the held one by `equals`,
                // so two nulls, or equal states, cause no call.
                val value = p1 as EditState?
                if (state as EditState? != value) {
                    (payload as ValueCallback<Any?>).invoke(value)
                }
                Unit
            }

            20 -> {
                val keyEvent = (p1 as KeyEventWrapper).nativeKeyEvent
                var handled = false
                // Returns true, marking the event handled, only when the field is showing a
                // selection and the key code and event type match fixed values; in that case the
                // selection is cleared.
                if ((state as FieldState).handleState() == HandleState.Selection && keyEvent.keyCode == 4 && KeyEvents.typeOf(keyEvent) == 1) {
                    (payload as SelectionManager).deselect(null)
                    handled = true
                }
                handled
            }

            21 -> {
                val keyEvent = (p1 as KeyEventWrapper).nativeKeyEvent
                val focusManager = state as FocusManager
                val device = keyEvent.device
                var handled = false
                // Only non-virtual devices that support a fixed source mask qualify, and only for
                // events of type 2 whose source is not 257. Every other event is left unhandled.
                if (device != null && (device.supportsSource(513)
                            && (!device.isVirtual && (KeyEvents.typeOf(keyEvent) == 2 && keyEvent.source != 257)))) {
                    // Four fixed key matches each ask the focus manager to move with a different
                    // argument, and the result is what it reports.
                    if (KeyMatcher.matches(19, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).d(5)
                    } else if (KeyMatcher.matches(20, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).d(6)
                    } else if (KeyMatcher.matches(21, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).d(3)
                    } else if (KeyMatcher.matches(22, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).d(4)
                    } else if (KeyMatcher.matches(23, keyEvent)) {
                        val keyboard = (payload as FieldState).keyboard
                        if (keyboard != null) {
                            (keyboard as DelegatingKeyboard).show()
                        }
                        // The fifth match counts as handled even when the field has no keyboard to
                        // show.
                        handled = true
                    }
                }
                handled
            }

            22 -> {
                val value = state as MutableValue
                val interaction = payload as InteractionRecord
                // Builds a `DisposeAction` of kind 4 from the value holder and the interaction.
                DisposeAction(4, value, interaction)
            }

            // Extends a text selection during a drag, and consumes the pointer event only if the
            // selection was updated.
            23 -> {
                val event = p1 as PointerEvent
                val observer = state as TextDragObserver
                val position = event.position
                val dispatcher = payload as TypeDispatcher
                val manager = observer.target as SelectionManager
                var handled = false
                // Skipped when the field has no focus, its text is empty, or it has no field state
                // or layout result yet.
                if (manager.hasFocus() && manager.currentValue().annotatedText.text.length != 0) {
                    val fieldState = manager.fieldState
                    if (fieldState != null && fieldState.layoutResult() != null) {
                        observer.updateSelection(manager.currentValue(), position, false, dispatcher)
                        handled = true
                    }
                }
                if (handled) event.consume()
                Unit
            }

            // Adds cut, copy, paste and select-all entries to the text context menu, each enabled
            // from the current selection and field state.
            24 -> {
                val menu = p1 as MenuBuilder
                val manager = state as SelectionManager
                val editable = manager.editableState
                val isPassword = manager.visualTransformation is PasswordTransformation
                val collapsed = TextRanges.isCollapsed(manager.currentValue().selection)
                val menuState = payload as MenuState
                // Cut needs a non-empty selection, an editable field and no password
                // transformation; copy drops only the editable requirement.
                val cutEnabled = !collapsed && (editable.value as Boolean) && !isPassword
                MenuBuilder.addItem(menu, MenuLabel(MenuAction.Cut, 12), cutEnabled, MenuClick(menuState, manager, 0))
                val copyEnabled = !collapsed && !isPassword
                MenuBuilder.addItem(menu, MenuLabel(MenuAction.Copy, 12), copyEnabled, MenuClick(menuState, manager, 1))
                // Paste also needs a clipboard whose primary clip is described with a text MIME
                // type; a missing clipboard or description disables it.
                val pasteEnabled = if (editable.value as Boolean) {
                    val clipboard = manager.clipboard
                    if (clipboard != null) {
                        val description: ClipDescription? = (clipboard as AndroidClipboard).clipboardManager.primaryClipDescription
                        description?.hasMimeType("text/*") ?: false
                    } else {
                        false
                    }
                } else {
                    false
                }
                MenuBuilder.addItem(menu, MenuLabel(MenuAction.Paste, 12), pasteEnabled, MenuClick(menuState, manager, 2))
                // Select all is disabled only when the selection already covers the whole text: 5
                // characters selected from 0 to 5 gives 5 == 5.
                val selectAllEnabled = TextRanges.length(manager.currentValue().selection) != manager.currentValue().annotatedText.text.length
                MenuBuilder.addItem(menu, MenuLabel(MenuAction.SelectAll, 12), selectAllEnabled, MenuClick(menuState, manager, 3))
                Unit
            }

            25 -> {
                // Places the placeable at its origin with the node's layer block; branch 26 does
                // the same for the simpler node type.
                PlacementScope.placeWithLayerDefault(p1 as PlacementScope, state as Placeable, 0, 0, (payload as LayerNode).layerBlock, 4)
                Unit
            }

            26 -> {
                PlacementScope.placeWithLayerDefault(p1 as PlacementScope, state as Placeable, 0, 0, (payload as SimpleLayerNode).layerBlock, 4)
                Unit
            }

            27 -> {
                val scope = p1 as LayerScope
                val labelValue = (state as IndicatorAnchor).state.labelOffset.readValue()
                val height = SizeValue.height(scope.size)
                // Skipped when the label offset or the height is NaN, and when the height is 0,
                // which would divide by zero below.
                if (!labelValue.isNaN() && !height.isNaN() && height != 0.0f) {
                    val progress = ((payload as Animatable).currentValue() as Number).toFloat()
                    scope.setScaleX(LabelScaling.scaleXFor(scope, progress))
                    scope.setScaleY(LabelScaling.scaleYFor(scope, progress))
                    // The origin is centred horizontally, and vertically it sits at (offset +
                    // height) / height: an offset of -20 on a height of 80 gives 0.75.
                    scope.setTransformOrigin(Brushes.transformOrigin(0.5f, (labelValue + height) / height))
                }
                Unit
            }

            28 -> {
                // Marks the node with a progress value of 1.0 and the given description, and makes
                // its click action run `payload`.
                val config = p1 as SemanticsConfig
                val properties = SemanticsProps.properties
                val key = SemanticsKeys.progressKey
                val property = SemanticsProps.properties[9]
                key.setValue(config, 1.0f)
                SemanticsProps.setDescription(config, state as String?)
                val action = ActionWrapper(payload as Function0, 1)
                config.set(SemanticsActions.onClick, ActionLabel(null, action))
                Unit
            }

            else -> {
                // Cuts out room for the outline label: when the label has a width, content is
                // drawn with a rectangle around the label; otherwise it is drawn unchanged.
                val scope = p1 as NodeDrawScope
                val labelSize = ((state as SizeHolder).get() as SizeValue).packed
                val labelWidth = SizeValue.width(labelSize)
                if (labelWidth > 0.0f) {
                    val padding = scope.toPx(TextFieldPadding.cutoutPadding)
                    val drawScope = scope.drawScope
                    // Example with padding 4, start padding 16 and label width 50: leftLtr is 12
                    // and right is 12 + 50 + 8 = 70.
                    val leftLtr = scope.toPx((payload as PaddingValuesRef).startPadding(scope.layoutDirection)) - padding
                    val multiplier = 2f
                    var right = padding * multiplier + (labelWidth + leftLtr)
                    // Left to right, the left edge is leftLtr clamped to 0. Right to left, the
                    // rectangle is mirrored: with a width of 300 in the example, left is 300 - 70
                    // = 230.
                    val left = when (scope.layoutDirection) {
                        LayoutDirection.Rtl -> SizeValue.width(drawScope.size()) - right
                        else -> if (leftLtr < 0.0f) 0.0f else leftLtr
                    }
                    when (scope.layoutDirection) {
                        // In right-to-left layout the right edge is also mirrored from the clamped
                        // leftLtr: 300 - 12 = 288, keeping the same 58 px width.
                        LayoutDirection.Rtl -> right = SizeValue.width(drawScope.size()) - (if (!(leftLtr < 0.0f)) leftLtr else 0.0f)
                        else -> {}
                    }
                    val labelHeight = SizeValue.height(labelSize)
                    // Top and bottom sit at minus and plus half the label height, centring the
                    // rectangle on the top edge at y = 0.
                    val top = -labelHeight / multiplier
                    val bottom = labelHeight / multiplier
                    val context = drawScope.context
                    // The state is saved before the change and restored in `finally`, so it is
                    // restored even when `drawContent` throws.
                    val previousSize = context.f()
                    context.b().e()
                    try {
                        ((context.B as TextDragObserver).target as org.maplibre.android.maps.m0_2).b().n(left, top, right, bottom, 0)
                        scope.drawContent()
                    } finally {
                        CanvasState.restore(context, previousSize)
                    }
                } else {
                    scope.drawContent()
                }
                Unit
            }
        }
    }
}
