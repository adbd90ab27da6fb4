/*
 * Packs many UI click and effect handlers into one callback: four untyped slots plus a kind tag
 * decide, in invoke, which slot is cast to which type and what runs. The secondary constructors
 * fix the tag and reorder their arguments into the slots, so where a value lands depends on the
 * constructor, not on the field name. Most branches either update Compose state directly or launch
 * a coroutine on a passed scope or AppHub.scope, handing it the state holders it needs.
 */
package app.ui

import app.chat.actions.ChannelAndAccountActions
import app.chat.actions.FeatureCoroutine
import app.chat.actions.SuspendActions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.compose.ChannelCallback
import app.dispatch2.AppActionContinuation
import app.dispatch2.AppHub
import install.Allowed
import app.push.events.Available
import install.Blocked
import app.push.events.FailedState
import app.push.events.InstallUtils
import install.NeedsPermission
import install.Unknown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import app.tasks2.TopUpClient
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.DispatchRouteRecord
import push.app.core.EsimAssignment
import push.app.core.Message
import push.app.core.MiniAppOption
import push.app.core.MiniAppWidget
import push.app.core.OrgFacility
import push.app.core.RoutePayload
import tt.push.app.maplibre.MapLibreWeatherMapRenderer
import tt.push.app.voice.VoiceEngine

/**
 * The primary constructor lists third before second. Each branch of invoke casts slots in exactly
 * the order its constructor stored them, so a new kind must keep its constructor and its cast list
 * in step.
 */
class DispatchAction(
    val first: Any?,
    val third: Any?,
    val second: Any?,
    val fourth: Any?,
    val kind: Int
) : () -> Unit {

    /**
     * Kind 11: context goes to first, scope to second, state to third and launcher to fourth.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        launcher: ActivityResultLauncher<Array<String>>,
        state: MutableState<Any?>
    ) : this(context, state, scope, launcher, 11)

    /**
     * Kind 8: scope goes to first, context to second, state to third and available to fourth.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        state: MutableState<Any?>,
        available: Available
    ) : this(scope, state, context, available, 8)

    /**
     * Kind 7: widget goes to first, option to second, state to third and onSelect to fourth.
     */
    constructor(
        onSelect: (String, String) -> Unit,
        widget: MiniAppWidget,
        option: MiniAppOption,
        state: MutableState<Any?>
    ) : this(widget, state, option, onSelect, 7)

    /**
     * Kind 14: status goes to first, payload to second, message to third and onAccept to fourth.
     */
    constructor(
        status: String,
        message: Message,
        onAccept: (RoutePayload, String) -> Unit,
        payload: RoutePayload
    ) : this(status, message, payload, onAccept, 14)

    /**
     * Kind 3: payload goes to first, onMessage to second, route to third and onRoute to fourth.
     */
    constructor(
        payload: RoutePayload?,
        onRoute: (RoutePayload, String) -> Unit,
        route: DispatchRouteRecord,
        onMessage: (String) -> Unit
    ) : this(payload, route, onMessage, onRoute, 3)

    /**
     * The caller chooses the kind and the slot order. The chosen kind's branch must cast third and
     * second to types these two state holders satisfy.
     */
    constructor(
        state: MutableState<Any?>,
        first: Any?,
        secondState: MutableState<Any?>,
        fourth: Any?,
        kind: Int
    ) : this(first, state, secondState, fourth, kind)

    /**
     * Kind 12: camera goes to first, facility to second, cameraState to third and pointState to
     * fourth.
     */
    constructor(
        camera: MapCamera,
        facility: OrgFacility,
        cameraState: MutableState<Any?>,
        pointState: MutableState<Any?>
    ) : this(camera, cameraState, facility, pointState, 12)

    /**
     * Casts to generic types only check the outer type. A slot holding the wrong element type
     * fails later, when its value is read, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val scope = first as CoroutineScope
                val showing = third as MutableState<Boolean>
                val assignment = second as EsimAssignment
                val onResult = fourth as (Any?, Any?) -> Unit
                // showing is set before the launch so the UI shows progress at once. The
                // continuation receives the same holder.
                showing.value = true
                scope.launch(block = DispatchActionContinuation(assignment, null, onResult, showing, null, 1))
            }

            1 -> {
                val scope = first as CoroutineScope
                val showing = third as MutableState<Boolean>
                val client = second as TopUpClient
                val resultState = fourth as MutableState<Any?>
                showing.value = true
                scope.launch(block = AppActionContinuation(client, showing, resultState, null, 14))
            }

            2 -> {
                val loading = third as MutableState<Boolean>
                val dateState = first as State<String>
                val detailState = second as State<String>
                val extraState = fourth as x1.x0_2
                loading.value = true
                // Only the trimmed copies go to the coroutine; the state holders keep the text as
                // typed.
                val date = dateState.value.trim()
                val detail = detailState.value.trim()
                val callback = ChannelScreenLambda(loading, dateState, detailState, extraState, 0)
                AppHub.scope.launch(block = FeatureCoroutine(date, detail, callback, null, 2))
            }

            3 -> {
                val payload = first as RoutePayload?
                val onRoute = fourth as (RoutePayload, String) -> Unit
                val route = third as DispatchRouteRecord
                val onMessage = second as (String) -> Unit
                // With a payload, the offer is built from it and the route's taxi flag and status,
                // then keyed by route id. Without one, only the route's message text is surfaced.
                if (payload != null) {
                    onRoute(
                        buildDispatchOffer(
                            payload,
                            route.isTaxiRide,
                            route.status
                        ), route.id
                    )
                } else {
                    onMessage(route.message.text)
                }
            }

            4 -> {
                val route = first as DispatchRouteRecord
                val busy = third as MutableState<Boolean>
                val errorState = second as MutableState<Any?>
                val noteState = fourth as State<String>
                busy.value = true
                // Any previous error is cleared before the new request, so a stale error is not
                // shown while busy.
                errorState.value = null
                val id = route.id
                val note = noteState.value.trim()
                // A note that is empty after trimming is sent as null. For example, "  " trims to
                // "" and becomes null.
                val noteOrNull = if (note.length == 0) null else note
                val callback = StateUpdater(16, busy, errorState)
                AppHub.scope.launch(block = FeatureCoroutine(id, noteOrNull, callback, null, 6))
            }

            5 -> {
                val entry = first as DirectoryEntry
                val reasonState = third as State<String>
                val resultState = second as MutableState<Any?>
                val dialogState = fourth as MutableState<Any?>
                // For a blank reason nothing happens: no request is launched and the dialog stays
                // open.
                if (!reasonState.value.isBlank()) {
                    val callback = StateSetterCallback(resultState, 5)
                    AppHub.scope.launch(
                        block = ChannelAndAccountActions(
                            entry.channelId,
                            reasonState.value,
                            callback,
                            null,
                            20
                        )
                    )
                    // The dialog closes right after the launch, without waiting for the request.
                    // Its outcome reaches resultState through the callback.
                    dialogState.value = null
                }
            }

            6 -> {
                val scope = first as CoroutineScope
                val busy = third as MutableState<Boolean>
                val channelId = second as String
                val resultState = fourth as MutableState<Any?>
                // While busy is true, repeated invocations are ignored. The launched action
                // receives busy along with resultState.
                if (!busy.value) {
                    busy.value = true
                    scope.launch(block = ChannelAndAccountActions(channelId, resultState, busy, null, 29))
                }
            }

            7 -> {
                val onSelect = fourth as (String, String) -> Unit
                val widget = first as MiniAppWidget
                val option = second as MiniAppOption
                val showing = third as MutableState<Boolean>
                val channelName = widget.channelName
                // A null channel name is passed as an empty string. The picker is hidden only
                // after onSelect returns.
                onSelect(channelName ?: "", option.id)
                showing.value = false
            }

            8 -> {
                val context = second as Context
                val scope = first as CoroutineScope
                val state = third as MutableState<Any?>
                val available = fourth as Available
                val access = InstallUtils.resolveInstallAccess(context)
                // Allowed opens the system screen for installing from unknown sources for this
                // package. If that fails, the error is stored as a FailedState.
                if (access == Allowed) {
                    val result = runCatching {
                        val intent = Intent(
                            "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                            Uri.parse("package:" + context.packageName)
                        )
                            .addFlags(268435456) // Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        state.value = FailedState(
                            error.message?.takeIf { !it.isBlank() } ?: "could not open install settings"
                        )
                    }
                } else if (access != Unknown) {
                    if (access != Blocked && access != NeedsPermission) {
                        throw NoWhenBranchMatchedException()
                    }
                    scope.launch(block = SuspendActions(context, available, access, state, null, 28))
                }
            }

            9 -> {
                val scope = first as CoroutineScope
                val busy = third as MutableState<Boolean>
                val firstState = second as MutableState<Any?>
                val secondState = fourth as MutableState<Any?>
                // busy is set before the launch, and the launched helper gets both state holders
                // and busy.
                busy.value = true
                scope.launch(block = DisposableEffectHelper(firstState, secondState, busy, null, 4))
            }

            10 -> {
                val label = first as String
                val fallback = third as String
                val onFallback = second as (String) -> Unit
                val onResolved = fourth as (String) -> Unit
                val resolved = resolveLabel(label, fallback)
                // A null from resolveLabel routes the original fallback to onFallback; otherwise
                // the resolved text goes to onResolved.
                if (resolved == null) {
                    onFallback(fallback)
                } else {
                    onResolved(resolved)
                }
            }

            11 -> {
                val context = first as Context
                val scope = second as CoroutineScope
                val permissionLauncher = fourth as ActivityResultLauncher<Array<String>>
                val locationState = third as MutableState<Any?>
                // With permission, the location work is launched directly. Without it, fine and
                // coarse location are requested together, and the launcher's result callback
                // receives the answers.
                if (hasLocationPermission(context)) {
                    scope.launch(block = PermissionResultHandler(context, locationState, null, 3))
                } else {
                    permissionLauncher.launch(
                        arrayOf(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"
                        )
                    )
                }
            }

            12 -> {
                val mapCamera = first as MapCamera
                val facility = second as OrgFacility
                val cameraState = third as MutableState<Any?>
                val pointState = fourth as MutableState<Any?>
                // The point takes the facility's coordinates and the zoom of the camera just
                // stored. For example, a camera at zoom 12 yields a point at the facility with
                // zoom 12.
                cameraState.value = mapCamera
                pointState.value = TrafficMapPoint(facility.lat, facility.lon, mapCamera.zoom)
            }

            13 -> {
                val viewState = third as State<View?>
                val renderer = first as MapLibreWeatherMapRenderer?
                val mapViewState = second as State<MapView?>
                val facility = fourth as OrgFacility
                val view = viewState.value
                if (view != null && renderer != null) {
                    // The weather renderer owns this view: redraw its overlay instead of moving the fallback map
                    val overlay = renderer.mapsByView[view]
                    if (overlay != null) {
                        val map = overlay.map
                        if (map != null) {
                            val weatherData = overlay.weatherData
                            if (weatherData != null) {
                                // The update runs only when the overlay has both a map and weather
                                // data. The branch returns either way, so the fallback map is
                                // never touched while a renderer view exists.
                                overlay.scheduleUpdate(map, weatherData, true)
                            }
                        }
                    }
                    return
                }
                // Each call rereads mapViewState and is skipped when the map or its controller is
                // null. The zoom is a fixed 6.0, not taken from any camera.
                mapViewState.value?.controller?.let {
                    (it as MapController).a(GeoPoint(facility.lat, facility.lon), null)
                }
                mapViewState.value?.controller?.let {
                    (it as MapController).setZoom(6.0)
                }
            }

            14 -> {
                val status = first as String
                val message = third as Message
                val onAccept = fourth as (RoutePayload, String) -> Unit
                val taxiPayload = second as RoutePayload
                // For an early status such as "received", the message is only marked accepted. Any
                // other status marks it en_route and hands the payload and message id to onAccept.
                if (listOf("dispatched", "received", "delivered", "viewed").contains(status)) {
                    AppHub.setDeliveryStatus(message.id, "accepted")
                } else {
                    AppHub.setDeliveryStatus(message.id, "en_route")
                    onAccept(taxiPayload, message.id)
                }
            }

            15 -> {
                val channel = first as Channel
                val inputState = third as State<String>
                val extraInputState = second as State<String>
                val joinedState = fourth as MutableState<Any?>
                // The join passes true plus both current input values. Its result is written into
                // joinedState through the callback.
                AppHub.joinChannel(
                    channel.channelId,
                    true,
                    inputState.value,
                    extraInputState.value,
                    ChannelCallback(joinedState, 15)
                )
            }

            16 -> {
                val onApply = first as (String, String, Boolean) -> Unit
                val negotiatedState = third as State<Boolean>
                val valueState = second as State<String>
                val flagState = fourth as State<Boolean>
                // true maps to "negotiated" and false to "off", and the mode is passed with the
                // two other current values.
                val mode = if (negotiatedState.value) "negotiated" else "off"
                onApply(mode, valueState.value, flagState.value)
            }

            else -> {
                // Every kind not matched above ends here, so an unexpected kind is treated as
                // replay input and its slots are cast accordingly.
                val messages = first as ArrayList<Message>
                val replayState = third as State<VoiceEngine.ReplayState?>
                val indexState = second as MutableState<Int>
                val speedState = fourth as State<Float>
                // While a replay exists, the click only toggles pause instead of starting a new
                // replay.
                if (replayState.value != null) {
                    AppHub.voiceEngine.toggleReplayPause()
                } else {
                    val index = indexState.value
                    // Fall back to the last message when the stored index is out of range
                    val validIndex: Int? = if (index >= 0 && index < messages.size) index else null
                    // For example, index 5 with 3 messages falls back to 2. An empty list gives
                    // lastIndex -1, so nothing plays.
                    val target = validIndex ?: messages.lastIndex
                    if (target >= 0) {
                        // The chosen index is written back, so the next start uses the same
                        // message.
                        indexState.value = target
                        AppHub.replayMessage(messages[target], speedState.value)
                    }
                }
            }
        }
    }
}
