/*
 * Implements a one-argument function whose behaviour is fixed by an integer kind, with seven
 * constructors that store their arguments in the same six fields under different meanings.
 * Invoking it casts those fields back to the types its kind expects. Depending on the kind, it
 * feeds a list into an f1.j scope, handles a mini-app action or a text value, or builds a MapLibre
 * MapView, registers a binding for it and returns the view. Each constructor must be paired with
 * the branch that reads its layout, because a mismatched cast throws ClassCastException.
 */
package app.ui

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.math.roundToInt
import listkeys.KeyFunction
import mapbinding.DispatchMapBinding
import mapbinding.TrafficMapBinding
import mapbinding.TrafficMapStyle
import org.maplibre.android.maps.MapView
import push.app.core.MiniApp
import push.app.core.MiniAppAction
import tt.push.app.maplibre.MapLibreDispatchMapRenderer
import tt.push.app.maplibre.MapLibreTrafficMapRenderer

class ScreenBuilder : (Any?) -> Any? {
    /**
     * Selects the invoke branch; values outside 0 to 7 fall through to the traffic map branch.
     */
    val kind: Int
    /**
     * Its type depends on the constructor: a renderer, a string, a scope, colors, a completion
     * callback, a map or a state.
     */
    val host: Any?
    val handler: Any?
    val firstState: x1.t0_2
    val secondState: x1.t0_2
    val thirdState: x1.t0_2
    /**
     * Like host and handler, its content varies by constructor: a state, a list, a scope or a
     * MiniApp.
     */
    val data: Any?

    constructor(
        host: Any?,
        colors: bg.b_2,
        firstState: x1.t0_2,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        fourthState: x1.t0_2,
        kind: Int
    ) {
        // Used with kind 2 or any kind above 7: host is the map renderer, colors land in handler
        // and fourthState in data.
        this.kind = kind
        this.host = host
        this.handler = colors
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.data = fourthState
    }

    constructor(
        list: List<*>,
        host: Any?,
        firstState: x1.t0_2,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        handler: Any?,
        kind: Int
    ) {
        // Used with kinds 3 and 5, which read the list from data; kind 3 expects an ArrayList, a
        // String host and a one-argument callback, kind 5 a scope host and a colors handler.
        this.kind = kind
        this.data = list
        this.host = host
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.handler = handler
    }

    constructor(
        scope: rb.v_2,
        firstState: x1.t0_2,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        fourthState: x1.t0_2,
        fifthState: x1.t0_2
    ) {
        // Fixes kind 7; fourthState and fifthState are kept in data and host for the text branch.
        this.kind = 7
        this.handler = scope
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.data = fourthState
        this.host = fifthState
    }

    constructor(
        firstState: x1.t0_2,
        colors: bg.b_2,
        scope: rb.v_2,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        fourthState: x1.t0_2
    ) {
        // Fixes kind 1, whose list comes from firstState; colors go to host and the scope to
        // handler.
        this.kind = 1
        this.firstState = firstState
        this.host = colors
        this.handler = scope
        this.secondState = secondState
        this.thirdState = thirdState
        this.data = fourthState
    }

    constructor(
        firstState: x1.t0_2,
        scope: rb.v_2,
        onDone: () -> Any?,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        map: h2.w_2
    ) {
        // Fixes kind 6; the scope is kept in data, the completion callback in host and the map in
        // handler.
        this.kind = 6
        this.firstState = firstState
        this.data = scope
        this.host = onDone
        this.secondState = secondState
        this.thirdState = thirdState
        this.handler = map
    }

    constructor(
        firstState: x1.t0_2,
        app: MiniApp,
        map: h2.w_2,
        callback: (Any?) -> Any?,
        secondState: x1.t0_2,
        thirdState: x1.t0_2
    ) {
        this.kind = 4
        this.firstState = firstState
        this.data = app
        this.host = map
        this.handler = callback
        this.secondState = secondState
        this.thirdState = thirdState
    }

    constructor(
        firstState: x1.t0_2,
        dispatcher: wb.d_2,
        secondState: x1.t0_2,
        thirdState: x1.t0_2,
        fourthState: x1.t0_2,
        fifthState: x1.t0_2
    ) {
        // Fixes kind 0, whose list comes from firstState and whose dispatcher is kept in handler.
        this.kind = 0
        this.firstState = firstState
        this.handler = dispatcher
        this.secondState = secondState
        this.thirdState = thirdState
        this.data = fourthState
        this.host = fifthState
    }

    /**
     * The argument is cast per branch: an f1.j scope for kinds 0, 1, 3, 5 and 6, a Context for the
     * two map branches, a MiniAppAction for 4 and a String for 7.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> {
            val dispatcher = handler as wb.d_2
            val fourthState = data as x1.t0_2
            val fifthState = host as x1.t0_2
            val lazyScope = o as f1.j
            val listState: x1.d2_2 = firstState
            // The cast is to a non-null List, so a null in firstState throws here, unlike kind 1,
            // which substitutes an empty list.
            val value = listState.value as List<*>
            val keyFunction = KeyFunction(28)
            val size = value.size
            val key = u1.k3(13, keyFunction, value)
            val contentType = h2.a_2(value, 2)
            val content = ListItemContent(value, dispatcher, secondState, thirdState, fourthState, listState, fifthState, 0)
            // Passes the item count, key, content type and the ListItemContent wrapped by f2.a_2
            // to Y.
            lazyScope.Y(size, key, contentType, f2.a_2(-632812321, content, true))
            Unit
        }
        1 -> {
            val colors = host as bg.b_2
            val scope = handler as rb.v_2
            val fourthState = data as x1.t0_2
            val lazyScope = o as f1.j
            // A null list is treated as empty, giving a count of 0.
            val value = firstState.value as List<*>?
            val list = value ?: emptyList<Any?>()
            val keyFunction = ItemKeyFunction(12)
            val size = list.size
            val key = u1.k3(18, keyFunction, list)
            val contentType = h2.a_2(list, 6)
            val content = ItemRowContent(list, colors, scope, secondState, thirdState, fourthState)
            lazyScope.Y(size, key, contentType, f2.a_2(-632812321, content, true))
            Unit
        }
        2 -> {
            val renderer = host as DispatchMapRenderer
            val colors = handler as bg.b_2
            val fourthState = data as x1.t0_2
            // Both four-slot margin arrays are filled below with the same values.
            val bottomEndMargins = IntArray(4)
            val bottomStartMargins = IntArray(4)
            val context = o as Context
            val backgroundColor = q2.o0_2.A(colors.e)
            val routeColor = q2.o0_2.A(colors.a_3)
            val markerColor = q2.o0_2.A(colors.n)
            val labelColor = q2.o0_2.A(colors.k)
            val pin = colors.p
            val pinColor = q2.o0_2.A(pin)
            // Pin fill and outline both derive from colors.p, so they come out as the same color.
            val pinOutlineColor = q2.o0_2.A(pin)
            val lineColor = q2.o0_2.A(colors.l)
            val tintColor = q2.o0_2.A(colors.i)
            val mapColors = DispatchMapColors(backgroundColor, routeColor, labelColor, markerColor, pinColor, pinOutlineColor, lineColor, tintColor)
            val onFirst = StateAction(firstState, 27)
            val onSecond = StateUpdate(secondState, 3)
            val onThird = StateHandler(thirdState, 7)
            val onFourth = StateUpdate(fourthState, 4)
            val mapRenderer = renderer as MapLibreDispatchMapRenderer
            val density = context.resources.displayMetrics.density
            // Margins are density-scaled and rounded: at density 2.0 the first three slots get 16
            // px and the last 152 px; at 1.5 they get 12 and 114.
            val margin = (8.0f * density).roundToInt()
            bottomStartMargins[0] = margin
            bottomStartMargins[1] = margin
            bottomStartMargins[2] = margin
            val bottomInset = (density * 76.0f).roundToInt()
            bottomStartMargins[3] = bottomInset
            val options = org.maplibre.android.maps.b0_2.a(context, null)
            options.x0 = backgroundColor
            options.C = false
            options.W = false
            options.X = 8388691
            bottomEndMargins[0] = margin
            bottomEndMargins[1] = margin
            bottomEndMargins[2] = margin
            bottomEndMargins[3] = bottomInset
            options.Y = bottomStartMargins
            options.a0 = true
            options.b0 = 8388693
            options.c0 = bottomEndMargins
            options.Z = tintColor
            options.f0 = 0.0
            options.g0 = 60.0
            val view = MapView(context, options)
            view.setBackgroundColor(backgroundColor)
            // The renderer's bindings map is keyed by the view, so each created view gets its own
            // DispatchMapBinding.
            val bindings = mapRenderer.bindings
            // Walk the wrapped contexts until one that owns a lifecycle is found.
            var current: Context? = context
            var lifecycle: Lifecycle? = null
            // Stops at the first LifecycleOwner in the chain; an unwrapped context that is not an
            // owner, or a null base context, leaves lifecycle null.
            while (true) {
                if (current !is ContextWrapper) {
                    val owner = if (current is LifecycleOwner) current else null
                    lifecycle = owner?.lifecycle
                    break
                }
                if (current is LifecycleOwner) {
                    lifecycle = current.lifecycle
                    break
                }
                current = current.baseContext
            }
            // The binding receives the colors, the lifecycle found above (possibly null) and four
            // callbacks built from the four states.
            bindings.put(view, DispatchMapBinding(view, mapColors, lifecycle, onFirst, onSecond, onThird, onFourth))
            view
        }
        3 -> {
            val list = data as ArrayList<*>
            val text = host as String
            val onSelect = handler as (Any?) -> Any?
            val lazyScope = o as f1.j
            // For an empty list an empty-state entry is added first; the item call below still
            // runs with a count of 0, and the trailing item is added either way.
            if (list.isEmpty()) {
                val emptyContent = EmptyStateContent(text, firstState, secondState, thirdState, 1)
                f1.j.X(lazyScope, null, f2.a_2(-485822826, emptyContent, true), 3)
            }
            val keyFunction = RowKeyFunction(20)
            val size = list.size
            val key = IndexedKey(2, keyFunction, list)
            val contentType = g3.w0_2(list, 11)
            val content = ItemClickContent(1, onSelect, list)
            lazyScope.Y(size, key, contentType, f2.a_2(-632812321, content, true))
            f1.j.X(lazyScope, null, ListSingletons.trailingItem, 3)
            Unit
        }
        4 -> {
            val app = data as MiniApp
            val map = host as h2.w_2
            val callback = handler as (Any?) -> Any?
            val action = o as MiniAppAction
            // An action with confirmation text is not performed yet: the text and the action are
            // stored as a pair in firstState, and MiniAppActions.perform runs only for actions
            // without it.
            if (action.confirmText != null) {
                val confirmText = action.confirmText
                val message = confirmText ?: ""
                firstState.value = Pair(message, action)
            } else {
                MiniAppActions.perform(app, map, callback, secondState, thirdState, action)
            }
            Unit
        }
        5 -> {
            val list = data as List<*>
            val scope = host as rb.v_2
            val colors = handler as bg.b_2
            val lazyScope = o as f1.j
            val keyFunction = EntryKeyFunction(29)
            val size = list.size
            // Unlike kind 1, the list here comes from data rather than from state, so it stays the
            // same for the life of this builder.
            val key = IndexedKey(17, keyFunction, list)
            val contentType = h2.a_2(list, 23)
            val content = ItemRowContent(list, scope, firstState, secondState, thirdState, colors)
            lazyScope.Y(size, key, contentType, f2.a_2(-632812321, content, true))
            Unit
        }
        6 -> {
            val scope = data as rb.v_2
            val onDone = host as () -> Any?
            val map = handler as h2.w_2
            val lazyScope = o as f1.j
            val value = firstState.value as List<*>
            val keyFunction = EntryKeyFunction(28)
            val size = value.size
            val key = IndexedKey(18, keyFunction, value)
            val contentType = h2.a_2(value, 24)
            val content = ItemCardContent(value, scope, onDone, secondState, thirdState, map, 1)
            lazyScope.Y(size, key, contentType, f2.a_2(-632812321, content, true))
            Unit
        }
        7 -> {
            val scope = handler as rb.v_2
            val fourthState = data as x1.t0_2
            val fifthState = host as x1.t0_2
            val text = o as String
            // firstState takes the new text before rb.y.r is called, so the state already holds it
            // when the b1.j0_2 built from the same states is passed on.
            firstState.value = text
            rb.y.r(scope, null, null, b1.j0_2(text, secondState, thirdState, fourthState, firstState, fifthState, null, 4), 3)
            Unit
        }
        else -> {
            val renderer = host as TrafficMapRenderer
            val colors = handler as bg.b_2
            val fourthState = data as x1.t0_2
            val context = o as Context
            // Colors are built as in kind 2, except that the route color also feeds the outline
            // and the pin shade comes from q2.w_2.b applied to the pin color with 0.55.
            val backgroundColor = q2.o0_2.A(colors.e)
            val labelColor = q2.o0_2.A(colors.k)
            val route = colors.a_3
            val routeColor = q2.o0_2.A(route)
            val pin = colors.p
            val pinColor = q2.o0_2.A(pin)
            val pinShadeColor = q2.o0_2.A(q2.w_2.b(0.55f, pin))
            val outlineColor = q2.o0_2.A(route)
            val tintColor = q2.o0_2.A(colors.i)
            val mapColors = TrafficMapColors(backgroundColor, labelColor, routeColor, pinColor, pinShadeColor, outlineColor, tintColor)
            val onFirst = StateListener(firstState, 16)
            val onPair = StatePairAction(6, secondState, thirdState)
            val onFourth = StateListener(fourthState, 17)
            val mapRenderer = renderer as MapLibreTrafficMapRenderer
            // Fewer options are set than for the dispatch map, and no margin arrays are passed.
            val options = org.maplibre.android.maps.b0_2.a(context, null)
            options.x0 = backgroundColor
            options.W = false
            options.a0 = false
            options.C = false
            options.f0 = 0.0
            options.g0 = 60.0
            val view = MapView(context, options)
            view.setBackgroundColor(backgroundColor)
            val bindings = mapRenderer.bindings
            val layerIds = TrafficMapStyle.layerIds
            // Walk the wrapped contexts until one that owns a lifecycle is found.
            var current: Context? = context
            var lifecycle: Lifecycle? = null
            while (true) {
                if (current !is ContextWrapper) {
                    val owner = if (current is LifecycleOwner) current else null
                    lifecycle = owner?.lifecycle
                    break
                }
                if (current is LifecycleOwner) {
                    lifecycle = current.lifecycle
                    break
                }
                current = current.baseContext
            }
            // Registers a TrafficMapBinding keyed by the view, with one callback from firstState,
            // one combining the second and third states, and one from fourthState, then returns
            // the view.
            bindings.put(view, TrafficMapBinding(view, mapColors, lifecycle, onFirst, onPair, onFourth))
            view
        }
    }
}
