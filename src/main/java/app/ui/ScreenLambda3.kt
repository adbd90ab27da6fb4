/*
 * Packs twelve different callbacks into one function object, selected by kind: branches 0 to 10
 * plus an else branch. Five untyped slots, first to fifth, hold the captured values. Each
 * constructor stores its arguments in particular slots, and the matching branch casts them back.
 * Branches 0, 1, 4, 6, 7 and 8 fill the list scope passed as o with keyed items, and branch 2
 * builds a map view from a Context. The others react to a result: a mail message, a permission
 * answer, a hint string, a join error or a list of people. If a constructor's slot order does not
 * match its branch's casts, the first cast throws ClassCastException.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import services.AddMembersTask
import services.ChannelService
import services.CompletionCallback
import services.MessageTask
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.MailMessage
import push.app.core.PhoneCallerId
import push.app.ui.BookingRow
import push.app.ui.BookingsResponse
import tt.push.app.voice.PhoneCall
import java.time.Instant
import java.util.TreeMap

/**
 * The argument o has a different type in each branch, so every caller must pass exactly what its
 * kind's branch casts to.
 */
class ScreenLambda3 : (Any?) -> Any? {
    /**
     * Fixed to 5, 6, 7 or 11 by the typed constructors and chosen freely by the two generic ones;
     * any value outside 0 to 10 runs the else branch.
     */
    @JvmField val kind: Int
    /**
     * The slot names carry no meaning of their own; in kind 6, for example, the Context sits in
     * fifth and the two states in third and fourth.
     */
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val second: Any?
    @JvmField val fifth: Any?

    constructor(
        context: Context,
        answeringState: x1.t0_2<*>,
        pendingCallState: x1.t0_2<*>,
        scope: wb.d_2,
        errorState: x1.t0_2<*>
    ) {
        // Stores the values for the permission-result branch; answeringState and pendingCallState
        // are read and then reset there.
        kind = 5
        first = context
        third = answeringState
        fourth = pendingCallState
        second = scope
        fifth = errorState
    }

    constructor(
        items: h2.t_2<*>,
        scope: wb.d_2,
        context: Context,
        firstState: x1.t0_2<*>,
        secondState: x1.t0_2<*>
    ) {
        // Stores the values for the row-list branch; note that scope goes to second and context to
        // fifth.
        kind = 6
        first = items
        second = scope
        fifth = context
        third = firstState
        fourth = secondState
    }

    /**
     * Stores its arguments in slot order, so the caller must match the casts of whatever kind it
     * passes.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Has the same effect as the generic constructor, but takes the second slot last and types
     * third to fifth as states.
     */
    constructor(
        first: Any?,
        third: x1.t0_2<*>,
        fourth: x1.t0_2<*>,
        fifth: x1.t0_2<*>,
        second: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.first = first
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.second = second
    }

    constructor(
        channel: Channel,
        statusState: x1.t0_2<*>,
        onDone: () -> Any?,
        secondState: x1.t0_2<*>,
        thirdState: x1.t0_2<*>
    ) {
        // Selects the else branch, which adds people to the channel.
        kind = 11
        first = channel
        third = statusState
        second = onDone
        fourth = secondState
        fifth = thirdState
    }

    constructor(
        listState: x1.t0_2<*>,
        scope: wb.d_2,
        colors: bg.b_2,
        secondState: x1.t0_2<*>,
        thirdState: x1.t0_2<*>
    ) {
        // Stores the values for the branch that lists the items held in listState.
        kind = 7
        third = listState
        first = scope
        second = colors
        fourth = secondState
        fifth = thirdState
    }

    /**
     * Every branch casts unchecked, so a wrong pairing surfaces only when that branch first runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val list = first as ArrayList<*>
                val instant = second as Instant
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                // Items are declared with count list.size, so every element gets exactly one item;
                // keyOf and contentType are built over the same list, so they index it
                // consistently.
                val lazyList = o as f1.j
                val keys = qf.g_2(26)
                val size = list.size
                val keyOf = u1.k3(11, keys, list)
                val contentType = g3.w0_2(list, 5)
                val content = ListItemContent(list, instant, firstState, secondState, thirdState, 0)
                lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                return Unit
            }
            1 -> {
                val list = first as List<*>
                val model = second as pf.r0_2
                val colors = third as bg.b_2
                val context = fourth as Context
                val onAction = fifth as () -> Any?
                val lazyList = o as f1.j
                // The header is handed to f1.j.X before the items are declared with Y.
                val header = HeaderItemContent(model, colors, context, onAction, 0)
                f1.j.X(lazyList, null, f2.a_2(1887850791, header, true), 3)
                val keys = ItemKeyLambdas(9)
                val size = list.size
                val keyOf = u1.k3(16, keys, list)
                val contentType = h2.a_2(list, 4)
                val content = ListItemContent(list, context, model, onAction, colors, 1)
                lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                return Unit
            }
            2 -> {
                val tileSource = first as bf.c_2
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val colors = second as bg.b_2
                // This is the only branch that returns a value other than Unit; it returns the
                // configured map view.
                val context = o as Context
                MapConfig.initialize(context)
                val callback = StateCallback(3, firstState, secondState, thirdState)
                val mapView = ef.r_2(context, ScreenSupport.tileProvider(context, tileSource, callback, false))
                mapView.setMultiTouchControls(true)
                mapView.setUseDataConnection(true)
                val tilesOverlay = (mapView.getOverlayManager() as ff.c_2).A
                // Both the loading background and the loading line are derived from colors.e
                // through the same call, so the two values are equal.
                val color = colors.e
                val loadingBackground = q2.o0_2.A(color)
                // Changing a loading colour invalidates the cached loading tile.
                if (tilesOverlay.i != loadingBackground) {
                    tilesOverlay.i = loadingBackground
                    val tile: BitmapDrawable? = tilesOverlay.h
                    tilesOverlay.h = null
                    ze.a_2.c.a(tile)
                }
                val loadingLine = q2.o0_2.A(color)
                // When both values differ from the overlay's, the tile cache is cleared twice; the
                // second time h is already null, so null is passed on.
                if (tilesOverlay.j != loadingLine) {
                    tilesOverlay.j = loadingLine
                    val tile: BitmapDrawable? = tilesOverlay.h
                    tilesOverlay.h = null
                    ze.a_2.c.a(tile)
                }
                mapView.getZoomController().c(ef.c_2.NEVER)
                (mapView.getController() as ef.m_2).c(4.0)
                return mapView
            }
            3 -> {
                val scope = first as rb.v_2
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val fourthState = second as x1.t0_2<Any?>
                // Drafts take the first path even when they carry a link; a link is only shown
                // when readFlag(secondState) holds and ob.l_2.I0 rejects the link. Every other
                // message starts a MessageTask that writes to fourthState.
                val message = o as MailMessage
                if (message.status == "draft") {
                    rb.y.r(scope, null, null, b1.o_2(message, firstState, null, 28), 3)
                } else if (ScreenSupport.readFlag(secondState) && !ob.l_2.I0(message.link)) {
                    thirdState.setValue(message.link)
                } else {
                    rb.y.r(scope, null, null, MessageTask(message, fourthState, null, 16), 3)
                }
                return Unit
            }
            4 -> {
                val list = first as ArrayList<*>
                val list1 = second as List<*>
                val query = third as String
                val onSelect = fourth as (Any?) -> Any?
                val colors = fifth as bg.b_2
                val lazyList = o as f1.j
                // Each section adds its header only when its list is non-empty. For example, if
                // list is empty and list1 has 3 entries, the output is the second header plus 3
                // rows. The empty-state content is added only when both lists are empty.
                if (!list.isEmpty()) {
                    f1.j.X(lazyList, null, ScreenSingletons.firstSectionHeader, 3)
                    val keys = ResultKeyLambdas(7)
                    val size = list.size
                    val keyOf = ItemKeyWrapper(11, keys, list)
                    val contentType = g3.w0_2(list, 16)
                    val content = SearchResultContent(list, query, onSelect, 4)
                    lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                }
                if (!list1.isEmpty()) {
                    f1.j.X(lazyList, null, ScreenSingletons.secondSectionHeader, 3)
                    val keys = ResultKeyLambdas(8)
                    val size = list1.size
                    val keyOf = ItemKeyWrapper(12, keys, list1)
                    val contentType = h2.a_2(list1, 20)
                    val content = SearchResultRowContent(list1, query, onSelect, 1)
                    lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                }
                if (list.isEmpty() && list1.isEmpty()) {
                    val empty = EmptyStateContent(colors, 16)
                    f1.j.X(lazyList, null, f2.a_2(-1974938980, empty, true), 3)
                }
                return Unit
            }
            5 -> {
                val context = first as Context
                val answeringState = third as x1.t0_2<Any?>
                val pendingCallState = fourth as x1.t0_2<Any?>
                val scope = second as wb.d_2
                val errorState = fifth as x1.t0_2<Any?>
                // Both values are read before their states are reset, so the decision below still
                // sees the request that triggered the prompt.
                val granted = o as Boolean
                val answering = answeringState.getValue() as Boolean
                val pendingCall = pendingCallState.getValue() as Pair<*, *>?
                answeringState.setValue(false)
                pendingCallState.setValue(null)
                if (granted) {
                    // Answering an incoming call takes priority over a pending outgoing call; when
                    // neither is set, a grant does nothing.
                    if (answering) {
                        rb.y.r(scope, null, null, AnswerCallTask(context, errorState, null, 0), 3)
                    } else if (pendingCall != null) {
                        val callerId = pendingCall.first as PhoneCallerId
                        val number = pendingCall.second as String
                        rb.y.r(scope, null, null, PlaceCallTask(context, callerId, number, errorState, null), 3)
                    }
                } else {
                    // A refusal while answering declines the ringing call before the error message
                    // is set.
                    if (answering) {
                        PhoneCall.decline(context)
                    }
                    errorState.setValue(
                        if (answering) "Could not answer \u2014 turn on microphone access in Android Settings."
                        else "Turn on microphone access in Android Settings to make calls."
                    )
                }
                return Unit
            }
            6 -> {
                val items = first as h2.t_2<*>
                val scope = second as wb.d_2
                val context = fifth as Context
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                // This branch has the same shape as kind 0, but the content also receives the
                // scope and the context.
                val lazyList = o as f1.j
                val keys = RowKeyLambdas(2)
                val size = items.size
                val keyOf = ItemKeyWrapper(24, keys, items)
                val contentType = ContentTypeSelector(items, 0)
                val content = ListItemContent(items, scope, context, firstState, secondState, 2)
                lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                return Unit
            }
            7 -> {
                val listState = third as x1.t0_2<Any?>
                val scope = first as wb.d_2
                val colors = second as bg.b_2
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val lazyList = o as f1.j
                // When listState holds null, the list counts as empty and no items are declared.
                val value = listState.getValue() as List<*>? ?: emptyList<Any?>()
                val keys = RowKeyLambdas(4)
                val size = value.size
                val keyOf = ItemKeyWrapper(25, keys, value)
                val contentType = ContentTypeSelector(value, 1)
                val content = ListItemContent(value, scope, colors, secondState, thirdState, 3)
                lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                return Unit
            }
            8 -> {
                val response = first as BookingsResponse
                val colors = second as bg.b_2
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val lazyList = o as f1.j
                val active = ArrayList<BookingRow>()
                for (row in response.bookings) {
                    // The match is exact and case-sensitive, so only the status "cancelled" is
                    // dropped.
                    if (row.status != "cancelled") {
                        active.add(row)
                    }
                }
                // Bookings grouped by the date part of their ISO timestamp.
                val byDay = LinkedHashMap<String, MutableList<BookingRow>>()
                for (row in active) {
                    val day = ob.l_2.Z0(10, row.startsAt)
                    // Within a day, rows keep the order in which they appear in the response.
                    byDay.getOrPut(day) { ArrayList() }.add(row)
                }
                // TreeMap orders the days by string comparison, which is chronological as long as
                // every key has the same date format.
                for ((day, rows) in TreeMap(byDay)) {
                    // The "day-" prefix keeps each header key distinct from the row keys in the
                    // same list.
                    val itemKey = o6.a_2.k("day-", day)
                    val header = DayHeaderContent(day, colors, 4)
                    f1.j.X(lazyList, itemKey, f2.a_2(-399215956, header, true), 2)
                    val keys = RowKeyLambdas(17)
                    val size = rows.size
                    val keyOf = ItemKeyWrapper(26, keys, rows)
                    val contentType = ContentTypeSelector(rows, 2)
                    val content = ListItemContent(rows, colors, firstState, secondState, thirdState, 4)
                    lazyList.Y(size, keyOf, contentType, f2.a_2(-632812321, content, true))
                }
                return Unit
            }
            9 -> {
                val list = first as List<*>
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val fourthState = second as x1.t0_2<Any?>
                // The hint is always stored in firstState. With exactly one channel, its id goes
                // to secondState. With several, the hint is also stored in thirdState. With none,
                // fourthState gets the prompt to join a taxi channel.
                val hint = o as String
                firstState.setValue(hint)
                if (list.size == 1) {
                    secondState.setValue((list.first() as Channel).id)
                } else if (!list.isEmpty()) {
                    thirdState.setValue(hint)
                } else {
                    fourthState.setValue("Join a taxi channel below to request a ride.")
                }
                return Unit
            }
            10 -> {
                val entry = first as DirectoryEntry
                val firstState = third as x1.t0_2<Any?>
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                val fourthState = second as x1.t0_2<Any?>
                val error = o as String?
                if (error == null) {
                    firstState.setValue("Joined " + entry.name + ". You can request a ride now.")
                    ChannelJoinState.onJoined(secondState, thirdState, fourthState)
                } else {
                    firstState.setValue(error)
                }
                return Unit
            }
            else -> {
                val channel = first as Channel
                val statusState = third as x1.t0_2<Any?>
                val onDone = second as () -> Any?
                val secondState = fourth as x1.t0_2<Any?>
                val thirdState = fifth as x1.t0_2<Any?>
                // For example, 3 people gives the status "Adding 3…". The task runs in
                // ChannelService.scope rather than a captured scope, and invoke returns at once;
                // progress and completion reach statusState through the two callbacks.
                val people = o as List<*>
                statusState.setValue("Adding " + people.size + "\u2026")
                val progress = ProgressCallback(statusState, 25)
                val completion = CompletionCallback(onDone, statusState, secondState, thirdState, 14)
                rb.y.r(ChannelService.scope, yb.e_2.C, null, AddMembersTask(people, progress, channel, completion, null), 2)
                return Unit
            }
        }
    }
}
