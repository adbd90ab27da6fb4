/*
 * Dispatches a numeric task code to one of many suspend routines, each reading its inputs from the
 * three captured constructor slots plus the receiver passed to run. The lower codes drive UI
 * coroutines: scrolling and dragging under a mutex, press and ripple handling, bring-into-view
 * queuing, snapshot advancing, gesture detection and restartable anchored drags, where code 17
 * creates fresh code 16 instances whenever its inputs change. Codes 6 and 10 turn platform or
 * engine location updates into a producer or a forced location feed. The higher codes call the
 * HTTP client and report a message or a Result to caller callbacks, some of them on the main
 * dispatcher. Every routine returns Unit.
 */
package app.chat.actions

import android.location.Criteria
import android.location.LocationManager
import android.os.Looper
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import anchored.AnchoredDragFinishedSignal
import anchored.AnchoredDragScope
import anchored.AnchoredDraggableState
import anchored.DraggableAnchors
import app.push.events.ApiClient
import app.push.events.HttpError
import effects.StateChangeHandler
import engine.EngineRequest
import engine.EngineRequestBuilder
import geo.LocationUpdatesSource
import geometry.Offset
import geometry.Rect
import app.dispatch2.AppHub
import input.GestureCallbacks
import interaction.InteractionSourceImpl
import interaction.PressInteraction
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import location.FlowLocationListener
import location.LocationPriority
import location.LocationRequestSpec
import mutation.MutatePriority
import navigation.UserLocation
import node.NodeCoordinates
import node.invalidateDraw
import node.requireLayoutNode
import org.maplibre.geojson.model.LineString
import platform.GlobalSnapshotManager
import pointer.PointerInputChange
import pointer.PointerInputScope
import provider.ForcedLocationProvider
import relocation.BringIntoViewResponderNode
import ripple.RippleAnimation
import ripple.RippleHandler
import ripple.RippleNode
import routing.Route
import services.LocationServices
import slider.SliderDragScope
import slider.SliderState
import snapshots.Snapshots
import support.AndroidLocationEngine
import support.awaitEachGesture
import text.TextGestureState
import touch.TouchSlopTracker
import tt.push.app.R
import push.app.core.AcceptDispatchOfferResponse
import push.app.core.DispatchOffer

/**
 * Runs one of several suspend tasks selected by [type]; [state], [firstArg] and [secondArg]
 * hold the values captured for that task, [run]'s input is the receiver it is started with.
 */
@Suppress("UNCHECKED_CAST")
class AsyncTask2(private val type: Int, private var state: Any?, private var firstArg: Any?, private var secondArg: Any?) {
    /**
     * Selects the routine by type; any code outside 0 to 28, negatives included, falls through to
     * fetchChannel. The slots are cast unchecked inside each routine, so a mismatch between type
     * and the captured values shows up as a ClassCastException only when run executes, not at
     * construction.
     */
    suspend fun run(input: Any?): Any {
        return when (type) {
            0 -> runScrollBlock(input)
            1 -> scroll(input)
            2 -> dragWithDeltas(input)
            3 -> scrollWithDeltas(input)
            4 -> scrollWithLogic(input)
            5 -> onPress(input)
            6 -> produceLocations(input)
            7 -> bringChildIntoView(input)
            8 -> applySnapshotChanges(input)
            9 -> runPointerGestures(input)
            10 -> provideLocations(input)
            11 -> detectClicks(input)
            12 -> collectStateChanges(input)
            13 -> runRipple(input)
            14 -> collectInteractions(input)
            15 -> dragSlider(input)
            16 -> runRestartableBlock(input)
            17 -> restartOnInputChange(input)
            18 -> anchoredDrag(input)
            19 -> anchoredDragToTarget(input)
            20 -> collectChannelFlow(input)
            21 -> acceptOffer(input)
            22 -> acceptOrgInvite(input)
            23 -> acceptShiftTrade(input)
            24 -> blockUser(input)
            25 -> openPayment(input)
            26 -> cancelBooking(input)
            27 -> claimShift(input)
            28 -> removeAvailabilityException(input)
            else -> fetchChannel(input)
        }
    }

    /**
     * Marks the scrollable state as scrolling only while the caller's block in secondArg runs; the
     * finally clears the flag even when the block throws or the coroutine is cancelled, so it does
     * not stay true afterwards.
     */
    private suspend fun runScrollBlock(input: Any?): Any {
        val scrollableState = firstArg as ScrollableStateImpl
        val scrollScope = input as ScrollScope
        scrollableState.isScrollingState.value = true
        try {
            (secondArg as suspend ScrollScope.() -> Unit).invoke(scrollScope)
        } finally {
            scrollableState.isScrollingState.value = false
        }
        return Unit
    }

    /**
     * Runs under the state's scroll mutex at the priority held in state, and calls runScrollBlock
     * on this same instance, so the flag handling and the block from secondArg both happen inside
     * the mutex; run's own input is not used.
     */
    private suspend fun scroll(input: Any?): Any {
        val scrollableState = firstArg as ScrollableStateImpl
        scrollableState.scrollMutex.mutateWith(scrollableState.scrollScope, state as MutatePriority) {
            runScrollBlock(this)
        }
        return Unit
    }

    /**
     * firstArg is a delta source that is handed a callback; each delta it produces is forwarded to
     * the node's dispatchDrag together with the drag scope taken from run's input, in the order
     * the source produces them.
     */
    private suspend fun dragWithDeltas(input: Any?): Any {
        val dragScope = input as SliderDragScope
        val node = secondArg as DraggableNode
        (firstArg as suspend ((DragDelta) -> Unit) -> Unit).invoke { dragDelta ->
            node.dispatchDrag(dragScope, dragDelta)
        }
        return Unit
    }

    /**
     * Same pattern as dragWithDeltas, but each delta goes to the scrolling logic along with the
     * nested scroll scope received as input.
     */
    private suspend fun scrollWithDeltas(input: Any?): Any {
        val nestedScrollScope = input as NestedScrollScope
        val scrollingLogic = secondArg as ScrollingLogic
        (firstArg as suspend ((DragDelta) -> Unit) -> Unit).invoke { dragDelta ->
            scrollingLogic.dispatchDrag(nestedScrollScope, dragDelta)
        }
        return Unit
    }

    /**
     * latestScrollScope is assigned before the block runs, so anything reached through
     * nestedScrollScope during the block can read the receiver that the current scroll was started
     * with.
     */
    private suspend fun scrollWithLogic(input: Any?): Any {
        val scrollingLogic = firstArg as ScrollingLogic
        scrollingLogic.latestScrollScope = input as ScrollScope
        (secondArg as suspend NestedScrollScope.() -> Unit).invoke(scrollingLogic.nestedScrollScope)
        return Unit
    }

    /**
     * Invokes the press handler held in state with the gesture scope from firstArg as receiver and
     * the position of the pointer change from secondArg; run's input is ignored.
     */
    private suspend fun onPress(input: Any?): Any {
        val change = secondArg as PointerInputChange
        (state as suspend PressGestureScopeImpl.(Offset) -> Unit).invoke(firstArg as PressGestureScopeImpl, change.position)
        return Unit
    }

    /**
     * Bridges LocationManager updates into a producer: it builds an engine request from the spec,
     * picks a provider, registers a listener that forwards fixes into the producer scope, then
     * suspends in awaitClose until the consumer closes, when the source stops updates for that
     * listener.
     */
    private suspend fun produceLocations(input: Any?): Any {
        val source = firstArg as LocationUpdatesSource
        val producerScope = input as ProducerScope<Any?>
        val listener = FlowLocationListener(producerScope)
        val engine = source.engine as AndroidLocationEngine
        val spec = secondArg as LocationRequestSpec
        val builder = EngineRequestBuilder(spec.interval)
        builder.maxWaitTime = spec.maxWaitTime
        builder.fastestInterval = spec.fastestInterval
        // 0 = high accuracy, 1 = balanced, 2 = low power, 3 = passive
        builder.priority = when (spec.priority) {
            LocationPriority.PASSIVE -> 3
            LocationPriority.LOW -> 2
            LocationPriority.BALANCED -> 1
            LocationPriority.HIGH -> 0
        }
        val request = EngineRequest(builder)
        val looper = source.looper as Looper
        val priority = request.priority
        // Code 3 skips provider selection entirely; the other codes ask LocationManager for the
        // best enabled provider matching the criteria. For example code 1 yields fine accuracy
        // with medium power, while code 2 yields coarse accuracy with low power.
        val bestProvider = if (priority != 3) {
            val manager = engine.locationManager as LocationManager
            val criteria = Criteria()
            criteria.accuracy = if (priority != 0 && priority != 1) Criteria.ACCURACY_COARSE else Criteria.ACCURACY_FINE
            criteria.isCostAllowed = true
            criteria.powerRequirement = when (priority) {
                0 -> Criteria.POWER_HIGH
                1 -> Criteria.POWER_MEDIUM
                else -> Criteria.POWER_LOW
            }
            manager.getBestProvider(criteria, true)
        } else {
            null
        }
        // getBestProvider returns null when no enabled provider matches, so "passive" is both the
        // fallback and the provider used for code 3.
        val provider = bestProvider ?: "passive"
        // Stored on the engine because the GPS check below reads the provider back from there.
        engine.currentProvider = provider
        (engine.locationManager as LocationManager).requestLocationUpdates(provider, request.interval, 0.0f, listener, looper)
        val currentPriority = request.priority
        // Precise requests served by GPS also listen to the network provider
        if ((currentPriority == 0 || currentPriority == 1) && (engine.currentProvider as String) == "gps") {
            // An IllegalArgumentException from the extra network registration is printed and
            // swallowed, so updates keep coming from the primary provider alone.
            try {
                (engine.locationManager as LocationManager).requestLocationUpdates("network", request.interval, 0.0f, listener, looper)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // Both registrations use the same listener object, which is what stopUpdates receives when
        // the producer closes.
        producerScope.awaitClose { source.stopUpdates(listener) }
        return Unit
    }

    /**
     * Returns at once when the child has no local bounds or is already maximally visible in the
     * viewport; otherwise it queues a request holding its continuation and suspends, resuming
     * immediately if the bounds vanish between the two checks.
     */
    private suspend fun bringChildIntoView(input: Any?): Any {
        val responderNode = state as BringIntoViewResponderNode
        val responder = responderNode.responder
        val childCoordinates = firstArg as NodeCoordinates
        val boundsProvider = secondArg as () -> Rect?
        val localRect: () -> Rect? = { responderNode.localRectOf(childCoordinates, boundsProvider) }
        val currentRect = localRect()
        if (currentRect == null || responder.isMaxVisible(currentRect, responder.viewportSize)) {
            return Unit
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            val request = InViewRequest(localRect, continuation)
            val queue = responder.requestQueue
            val requests = queue.requests
            val currentBounds = localRect()
            if (currentBounds == null) {
                continuation.resume(Unit)
            } else {
                // A cancelled caller removes its own request from the queue.
                continuation.invokeOnCancellation { queue.requests.remove(request) }
                run enqueue@{
                    // Walk the queued requests from newest to oldest
                    for (i in (0..requests.size - 1).reversed()) {
                        // Queued requests whose bounds are now null are skipped rather than
                        // compared.
                        val bounds = requests[i].currentBounds() ?: continue
                        val intersection = currentBounds.intersect(bounds)
                        // The new rectangle lies inside a queued one when their intersection
                        // equals the new rectangle, e.g. new left 10 to 20 against queued 0 to 50
                        // intersects to 10 to 20; it is then inserted directly after that entry
                        // and the search ends.
                        if (intersection == currentBounds) {
                            requests.add(i + 1, request)
                            return@enqueue
                        }
                        if (intersection != bounds) {
                            val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                            for (j in requests.size - 1..i) {
                                requests[i].continuation.cancel(cause)
                            }
                        }
                    }
                    // Reached only when no queued rectangle contains the new one, in which case
                    // the request goes to the front of the list.
                    requests.add(0, request)
                }
                // A new animation is launched only when none is already running.
                if (!responder.isAnimationRunning) {
                    responder.launchAnimation()
                }
            }
        }
        return Unit
    }

    /**
     * Drains the signal channel until it is closed. For each signal the sent flag is cleared
     * before the snapshot is inspected, and the global snapshot advances only when its modified
     * set is non-empty; a null modified set counts as no changes. The check is made under the
     * snapshot lock.
     */
    private suspend fun applySnapshotChanges(input: Any?): Any {
        (secondArg as Channel<Unit>).consumeEach {
            GlobalSnapshotManager.sent.set(false)
            val hasChanges = synchronized(Snapshots.lock) {
                Snapshots.currentGlobalSnapshot.get().modified?.isNotEmpty() == true
            }
            if (hasChanges) {
                Snapshots.advanceGlobalSnapshot()
            }
        }
        return Unit
    }

    /**
     * coroutineScope makes this call wait for, or cancel together, any child coroutines
     * detectGestures launches on the scope it is given.
     */
    private suspend fun runPointerGestures(input: Any?): Any {
        val pointerScope = input as PointerInputScope
        val gestureState = firstArg as TextGestureState
        val callbacks = secondArg as GestureCallbacks
        coroutineScope {
            gestureState.detectGestures(pointerScope, callbacks, this)
        }
        return Unit
    }

    /**
     * Seeds the forced provider with the engine's last fix or, without one, the first point of the
     * route, then forwards each update from a default-spec location flow; collect returns only if
     * that flow completes.
     */
    private suspend fun provideLocations(input: Any?): Any {
        val provider = firstArg as ForcedLocationProvider
        val services = provider.services as LocationServices
        var location = services.engine.lastLocation() as UserLocation?
        if (location == null) {
            val route = secondArg as Route
            // Without a fix yet, start from the beginning of the route
            val geometry = route.legs.firstOrNull()?.steps?.firstOrNull()?.geometry ?: route.geometry
            // Uses the first step of the first leg when present and the whole route geometry
            // otherwise; first() throws if the geometry decodes to no coordinates.
            val point = LineString(geometry, 6).coordinates.first()
            // Only latitude, longitude and altitude come from the route point; the other fields
            // are null and the last argument labels the location as forced.
            location = UserLocation(point.latitude, point.longitude, null, point.altitude, null, null, null, null, null, null,
                "Forced Location")
        }
        provider.updateLocation(location)
        services.engine.locationUpdates(LocationRequestSpec()).collect { update -> provider.updateLocation(update) }
        return Unit
    }

    /**
     * The slop tracker is built once from the layout node's view configuration and reused for
     * every gesture, each handled in turn with the same gesture flow.
     */
    private suspend fun detectClicks(input: Any?): Any {
        val pointerScope = input as PointerInputScope
        val slopTracker = TouchSlopTracker(requireLayoutNode(pointerScope).viewConfiguration)
        val gestures = firstArg as Flow<Any?>
        val gestureState = secondArg as TextGestureState
        pointerScope.awaitEachGesture { gestureState.handleGesture(this, gestures, slopTracker) }
        return Unit
    }

    /**
     * snapshotFlow re-reads the state whenever a snapshot value it read changes and emits only
     * distinct values, so the handler runs once per distinct value, with the input scope for any
     * work it launches.
     */
    private suspend fun collectStateChanges(input: Any?): Any {
        val scope = input as CoroutineScope
        val observed = firstArg as State<Any?>
        val handler = secondArg as StateChangeHandler
        snapshotFlow { observed.value }.collect { value -> handler.onStateChanged(value, scope) }
        return Unit
    }

    /**
     * Whether the animation finishes or is cancelled, the interaction is removed from the node's
     * ripples and a redraw is requested, so that ripple is dropped from drawing.
     */
    private suspend fun runRipple(input: Any?): Any {
        val interaction = secondArg as PressInteraction
        val rippleNode = firstArg as RippleNode
        val ripples = rippleNode.ripples
        try {
            (state as RippleAnimation).animate()
        } finally {
            ripples.remove(interaction)
            invalidateDraw(rippleNode)
        }
        return Unit
    }

    /**
     * Hands each interaction to the handler with the input scope; this suspends for as long as the
     * interactions flow stays active.
     */
    private suspend fun collectInteractions(input: Any?): Any {
        val scope = input as CoroutineScope
        val interactions = (firstArg as InteractionSourceImpl).interactions
        val handler = secondArg as RippleHandler
        interactions.collect { interaction -> handler.handleInteraction(interaction, scope) }
        return Unit
    }

    /**
     * isDragging is set before the mutex is acquired and cleared after the block returns, so
     * observers also see dragging while the call waits for the mutex.
     */
    private suspend fun dragSlider(input: Any?): Any {
        val sliderState = state as SliderState
        val isDraggingState = sliderState.isDraggingState
        isDraggingState.value = true
        sliderState.scrollMutex.mutateWith(sliderState.dragScope, firstArg as MutatePriority,
            secondArg as suspend SliderDragScope.() -> Unit)
        isDraggingState.value = false
        return Unit
    }

    /**
     * Runs the block with the captured inputs and, once it completes normally, cancels the scope
     * in firstArg with AnchoredDragFinishedSignal to end the surrounding operation; if the block
     * throws, the cancel line is not reached.
     */
    private suspend fun runRestartableBlock(input: Any?): Any {
        (secondArg as suspend (Any?) -> Unit).invoke(state)
        (firstArg as CoroutineScope).cancel(AnchoredDragFinishedSignal())
        return Unit
    }

    /**
     * Each time the inputs read by the firstArg lambda change, the previous job is cancelled with
     * AnchoredDragFinishedSignal and joined before the next starts, so at most one block runs at a
     * time; inputs A then B cancel A's job, wait for it, then launch a code 16 task with B.
     */
    private suspend fun restartOnInputChange(input: Any?): Any {
        val scope = input as CoroutineScope
        var previousDrag: Job? = null
        val block = secondArg as suspend (Any?) -> Unit
        snapshotFlow(firstArg as () -> Any?).collect { latestInputs ->
            previousDrag?.apply {
                cancel(AnchoredDragFinishedSignal())
                join()
            }
            // UNDISPATCHED runs the new coroutine on the current thread up to its first
            // suspension, so the block starts before collect handles the next value.
            previousDrag = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                // The code 16 instance receives the inputs as state, the scope as firstArg and the
                // block as secondArg, exactly the slots runRestartableBlock reads; the launched
                // coroutine is passed as input but not used there.
                AsyncTask2(16, latestInputs, scope, block).run(this)
            }
        }
        return Unit
    }

    /**
     * Runs the caller's drag block in the state's anchored drag scope with the anchors received as
     * run's input.
     */
    private suspend fun anchoredDrag(input: Any?): Any {
        val anchors = input as DraggableAnchors
        val anchoredState = secondArg as AnchoredDraggableState
        (firstArg as suspend AnchoredDragScope.(DraggableAnchors) -> Unit).invoke(anchoredState.anchoredDragScope, anchors)
        return Unit
    }

    /**
     * Like anchoredDrag, but input is a pair of anchors and a target; the target is passed through
     * untyped and may be null.
     */
    private suspend fun anchoredDragToTarget(input: Any?): Any {
        val anchorsAndTarget = input as Pair<*, *>
        val anchors = anchorsAndTarget.first as DraggableAnchors
        val target = anchorsAndTarget.second
        val anchoredState = secondArg as AnchoredDraggableState
        (firstArg as suspend AnchoredDragScope.(DraggableAnchors, Any?) -> Unit).invoke(anchoredState.anchoredDragScope, anchors, target)
        return Unit
    }

    /**
     * Produces the channel flow's values in the given scope and emits each into the collector,
     * suspending until the produced channel closes.
     */
    private suspend fun collectChannelFlow(input: Any?): Any {
        val scope = input as CoroutineScope
        val collector = firstArg as FlowCollector<Any?>
        val flow = secondArg as ChannelFlow<Any?>
        collector.emitAll(flow.produceImpl(scope))
        return Unit
    }

    /**
     * Posts an empty JSON body and decodes the response; runCatching catches failures from both
     * the request and the decoding. On success the job is cached by id and the assignment applied
     * before the callback receives null, so the callback sees updated state; on failure it
     * receives a message.
     */
    private suspend fun acceptOffer(input: Any?): Any {
        val offer = firstArg as DispatchOffer
        val result = runCatching {
            val body = ApiClient.post("/dispatch-offers/${offer.id}/accept", "{}")
            ApiClient.json.decodeFromString(AcceptDispatchOfferResponse.serializer(), body)
        }
        val callback = secondArg as (String?) -> Unit
        val error = result.exceptionOrNull()
        if (error == null) {
            val response = result.getOrThrow()
            AppHub.jobsById[response.job.id] = response.job
            AppHub.applyAcceptedOffer(response.assignment)
            callback.invoke(null)
        } else {
            // 409 and 410 map to fixed texts; any other error, HTTP or not, uses its own message,
            // or a generic text when that message is null.
            val errorMessage = when ((error as? HttpError)?.code) {
                409 -> "Taken by another unit"
                410 -> "The offer expired"
                else -> error.message ?: "Couldn't accept the job"
            }
            callback.invoke(errorMessage)
        }
        return Unit
    }

    /**
     * The callback receives the raw Result plus the invite id on the main dispatcher, so it can
     * tell which invite finished and interpret success or failure itself.
     */
    private suspend fun acceptOrgInvite(input: Any?): Any {
        val inviteId = firstArg as String
        val result = runCatching {
            ApiClient.post("/me/org-invites/$inviteId/accept", "{}")
        }
        val onFinished = secondArg as (Result<String>, String) -> Unit
        withContext(Dispatchers.Main) {
            onFinished(result, inviteId)
        }
        return Unit
    }

    /**
     * The callback runs on the current dispatcher, unlike the Result-based routines that switch to
     * Main; null means success, a 409 gets a fixed message and every other failure goes through
     * AppHub.errorMessage with a fallback text.
     */
    private suspend fun acceptShiftTrade(input: Any?): Any {
        val result = runCatching {
            ApiClient.post("/shift-trades/${firstArg as String}/accept", "{}")
        }
        val callback = secondArg as (String?) -> Unit
        val error = result.exceptionOrNull()
        if (error == null) {
            callback.invoke(null)
        } else {
            callback.invoke(if ((error as? HttpError)?.code == 409) "That trade is no longer open" else AppHub.errorMessage("Couldn't accept the trade", error))
        }
        return Unit
    }

    /**
     * buildJsonObject serialises the id as a string field, so id u1 gives a body of
     * {"userId":"u1"}; the Result and the id go to the callback on the main dispatcher.
     */
    private suspend fun blockUser(input: Any?): Any {
        val userId = firstArg as String
        val result = runCatching {
            val payload = buildJsonObject { put("userId", userId) }
            ApiClient.post("/blocks", payload.toString())
        }
        val onFinished = secondArg as (Result<String>, String) -> Unit
        withContext(Dispatchers.Main) {
            onFinished(result, userId)
        }
        return Unit
    }

    /**
     * Posts an opening status, creates a checkout for one unit of the product, and on success
     * passes the result string to onCheckout, posts a second status and runs the optional
     * onOpened; on failure it posts the exception message or a fallback string. A Result is either
     * success or failure, so exactly one branch runs.
     */
    private suspend fun openPayment(input: Any?): Any {
        val productId = state as String
        AppHub.postStatus(1800L, AppHub.appContext().getString(R.string.esim_opening_payment))
        val result = AppHub.createEsimCheckout(productId, 1)
        val onCheckout = firstArg as (String) -> Unit
        val onOpened = secondArg as (() -> Unit)?
        if (result.isSuccess) {
            onCheckout.invoke(result.getOrThrow())
            AppHub.postStatus(1800L, AppHub.appContext().getString(R.string.esim_payment_opened))
            onOpened?.invoke()
        }
        val throwable = result.exceptionOrNull()
        if (throwable != null) {
            val message = throwable.message ?: AppHub.appContext().getString(R.string.esim_buy_failed)
            AppHub.postStatus(1800L, message)
        }
        return Unit
    }

    /**
     * Unlike the other Result callbacks this one receives only the Result, with no id, and is
     * called on the main dispatcher.
     */
    private suspend fun cancelBooking(input: Any?): Any {
        val result = runCatching {
            ApiClient.post("/org/taxi/bookings/${firstArg as String}/cancel", "{}")
        }
        val onFinished = secondArg as (Result<String>) -> Unit
        withContext(Dispatchers.Main) {
            onFinished(result)
        }
        return Unit
    }

    /**
     * Null reaches the callback on success; a 409 means the shift is already claimed and gets a
     * fixed text, other failures a formatted message.
     */
    private suspend fun claimShift(input: Any?): Any {
        val result = runCatching {
            ApiClient.post("/shifts/${firstArg as String}/claim", "{}")
        }
        val callback = secondArg as (String?) -> Unit
        val error = result.exceptionOrNull()
        if (error == null) {
            callback.invoke(null)
        } else {
            callback.invoke(if ((error as? HttpError)?.code == 409) "Somebody already has that shift" else AppHub.errorMessage("Couldn't claim the shift", error))
        }
        return Unit
    }

    /**
     * Uses DELETE rather than POST, and every failure, whatever its status, is formatted through
     * errorMessage.
     */
    private suspend fun removeAvailabilityException(input: Any?): Any {
        val result = runCatching {
            ApiClient.delete("/availability/exceptions/${firstArg as String}")
        }
        val callback = secondArg as (String?) -> Unit
        val error = result.exceptionOrNull()
        if (error == null) {
            callback.invoke(null)
        } else {
            callback.invoke(AppHub.errorMessage("Couldn't remove that date", error))
        }
        return Unit
    }

    /**
     * Also the default for unrecognised type codes; it fetches the channel and hands the Result
     * and the id to the callback on the main dispatcher.
     */
    private suspend fun fetchChannel(input: Any?): Any {
        val channelId = firstArg as String
        val result = runCatching {
            ApiClient.get("/channels/$channelId")
        }
        val onFinished = secondArg as (Result<String>, String) -> Unit
        withContext(Dispatchers.Main) {
            onFinished(result, channelId)
        }
        return Unit
    }
}
