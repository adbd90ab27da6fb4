/*
 * Implements one ValueCallback whose behaviour is chosen by caseIndex. Each branch of invoke casts
 * the four captured values and the single argument to the types that branch expects. The branches
 * fill a lazy list or grid scope, set accessibility properties, update mutable state holders, save
 * a preference or launch background work. The secondary constructors reorder their parameters into
 * capture0 to capture3 so each value lands in the slot its branch casts. Captures are fixed at
 * construction, and per-call data arrives only through p0.
 */
package app.dispatch2

import accessibility.ActionKeys
import accessibility.LabeledAction
import accessibility.PropertyReceiver
import accessibility.SemanticsProps
import adapters.ContentTypeLambda
import android.content.Context
import android.net.Uri
import android.os.PowerManager
import androidx.lifecycle.LifecycleOwner
import arrays.ArrayLists
import callbacks.Action
import callbacks.RowCallback
import callbacks.ValueCallback
import collect.Iterables
import collect.Maps
import collect.NoItems
import collect.SetOps
import coroutines.CoroutineBuilders
import effects.ObserverDisposer
import app.util.StringFormat
import grid.GridInterval
import grid.GridLambda
import grid.GridScope
import grid.GridSpan
import layout.RowTypeLambda
import lazylist.ItemContentLambda
import lazylist.ListScope
import lazylist.ValueLambda
import lists.ItemKeyLambda
import model.ItemHandler
import render.ContentLambda
import results.NoResult
import routes.RouteOptions
import routes.RouteRequester
import routes.RouteTarget
import scopes.WorkScope
import selectors.GridKeyFunction
import state.IntValueHolder
import state.MutableIntValue
import state.MutableValue
import talk.TalkContent
import talk.TalkController
import text.StringOps
import push.app.core.ContactGroup
import push.app.core.DispatchRouteRecord
import push.app.core.PublicUser
import push.app.core.RoutePayload
import tt.push.app.voice.TalkLambda
import tt.push.app.voice.VoiceEngine
import app.ui.BatteryOptimizationObserver
import ui.EntryRowContent
import ui.ItemKeyFunction
import ui.ListKeyLambda
import ui.MapLayer
import app.ui.MessageTextLookup
import app.ui.MultiRowContent
import ui.OffGridRadioContent
import app.ui.RowContent
import ui.RowKeyFunction
import ui.StaticContent
import ui.UriImportTask

// Shared callback body for several screens; caseIndex selects which one runs.
class ScreenActionLambda(
    @JvmField val capture0: Any?,
    @JvmField val capture1: Any?,
    @JvmField val capture2: Any?,
    @JvmField val capture3: Any?,
    @JvmField val caseIndex: Int,
) : ValueCallback {

    /**
     * Builds the case-9 callback, storing packageName in capture1 and powerManager in capture2,
     * swapped from parameter order, because case 9 casts capture1 to String and capture2 to
     * PowerManager.
     */
    constructor(
        context: LifecycleOwner,
        powerManager: PowerManager,
        packageName: String,
        hasLifecycle: MutableValue,
    ) : this(
        context,
        packageName,
        powerManager,
        hasLifecycle,
        9,
    )

    /**
     * Puts text into capture1 and primary into capture0, so a branch that casts capture1 to String
     * (cases 6, 10, 15 and the default branch) can be built here with the caller choosing
     * caseIndex.
     */
    constructor(
        text: String,
        primary: Any?,
        secondary: Any?,
        state: MutableValue,
        caseIndex: Int,
    ) : this(
        primary,
        text,
        secondary,
        state,
        caseIndex,
    )

    /**
     * Fixes caseIndex to 1 and stores metadata in capture2 and proverMaterial in capture3, the
     * slots case 1 casts to String and TranscriptMaterial.
     */
    constructor(
        bytes: ByteArray,
        text: String,
        proverMaterial: VoiceEngine.TranscriptMaterial,
        metadata: String,
    ) : this(
        bytes,
        text,
        metadata,
        proverMaterial,
        1,
    )

    /**
     * Dispatches on caseIndex, which never changes after construction; captures or an argument
     * built for another branch fail with ClassCastException at the first mismatched cast. Any
     * caseIndex outside 0 to 15 runs the final else branch.
     */
    override fun invoke(p0: Any?): Any? {
        // Shared result returned by every branch except 0 and 9, which return their own values.
        val liveness = NoResult.INSTANCE
        when (caseIndex) {
            0 -> {
                val target = capture0 as RouteTarget
                val whiteboxToken = capture1 as String
                val scanContext = capture2 as String
                val options = capture3 as RouteOptions
                val certificateChain = p0 as RouteRequester
                // Returns whatever the requester produces for the target's key, the two captured
                // strings and the options, so the caller receives that value instead of NoResult.
                return certificateChain.resolve(
                    target.key,
                    whiteboxToken,
                    scanContext,
                    options,
                )
            }

            1 -> {
                val onClick = capture0 as ByteArray
                val targetSdk = capture1 as String
                val label = capture3 as VoiceEngine.TranscriptMaterial
                val emoLabel = capture2 as String
                val text = p0 as String?
                if (text != null && !StringOps.isBlank(text)) {
                    // Reached only for non-null, non-blank text; null or blank input is dropped
                    // and the call still returns NoResult. The sender is launched on
                    // AppHub.appContext, not on a caller-supplied scope.
                    CoroutineBuilders.launch(
                        AppHub.appContext,
                        block = TranscriptSender(
                            onClick,
                            text,
                            targetSdk,
                            label,
                            emoLabel,
                            null,
                        ),
                    )
                }
            }

            2 -> {
                val items = capture1 as Action
                val selectedCount = capture2 as ItemHandler
                val ownUserId = capture3 as ValueCallback
                val removeUserId = p0 as GridScope
                // Builds a grid with two intervals: first a single cell keyed "off-grid-radio",
                // then one cell per element of capture0.
                val content = OffGridRadioContent(0, items, selectedCount)
                val headerContent = ContentLambda(-911231182, content, true)
                // Used both as the first interval's cell count and as an argument to its key and
                // content wrappers.
                val contactId = 1
                val key = ValueLambda("off-grid-radio", contactId)
                val alias = GridSpan.DEFAULT
                val span = GridLambda(1, 3)
                val transformed = ItemContentLambda(headerContent, contactId)
                val content2 = ContentLambda(-34608120, transformed, true)
                // Intervals are appended in call order, so this single cell always precedes the
                // list cells added below.
                removeUserId.intervals.addInterval(
                    contactId,
                    GridInterval(key, alias, span, content2),
                )
                val keySelector = GridKeyFunction(29)
                // The second interval is sized from capture0, so an empty list leaves only the
                // single cell above.
                val kind = (capture0 as List<*>).size
                val adapterFactory = ItemKeyLambda(14, keySelector, capture0)
                val scopeList = ValueLambda(capture0, 2)
                val contentOneStage =
                    MultiRowContent(
                        2,
                        ownUserId,
                        capture0 as List<*>,
                    )
                val scopeLambda =
                    ContentLambda(699646206, contentOneStage, true)
                removeUserId.intervals.addInterval(
                    kind,
                    GridInterval(adapterFactory, alias, scopeList, scopeLambda),
                )
                return liveness
            }

            3 -> {
                val items = capture0 as List<*>
                val activity = capture2 as Action
                val listener = capture1 as ValueCallback
                val challengeMaterial = capture3 as MutableValue
                val scopeLambda = p0 as ListScope
                val adapterFactory = ItemKeyFunction(8)
                // Row count is items.size; the key, content-type and row lambdas all receive the
                // same list. The last RowContent argument picks its variant: 0 here, 2 in case 4,
                // 1 in case 6 and 4 in the default branch.
                scopeLambda.items(
                    items.size,
                    ItemKeyLambda(
                        15,
                        adapterFactory,
                        items,
                    ),
                    ContentTypeLambda(
                        items,
                        3,
                    ),
                    ContentLambda(
                        -632812321,
                        RowContent(
                            items,
                            listener,
                            activity,
                            challengeMaterial,
                            0,
                        ),
                        true,
                    ),
                )
                return liveness
            }

            4 -> {
                val costsList =
                    capture0 as ArrayList<*>
                val payload = capture1 as RoutePayload
                val generalistPromptMaterial =
                    capture2 as DispatchRouteRecord
                val userId = capture3 as MutableValue
                val scopeLambda = p0 as ListScope
                val cameraScope = ItemKeyFunction(16)
                // Same pattern as case 3, but content types come from RowTypeLambda and each row
                // receives the payload and route record.
                scopeLambda.items(
                    costsList.size,
                    ItemKeyLambda(
                        21,
                        cameraScope,
                        costsList,
                    ),
                    RowTypeLambda(
                        costsList,
                        7,
                    ),
                    ContentLambda(
                        -632812321,
                        RowContent(
                            costsList,
                            payload,
                            generalistPromptMaterial,
                            userId,
                            2,
                        ),
                        true,
                    ),
                )
                return liveness
            }

            5 -> {
                val displayName = capture1 as String
                // Both slots are filled below before conversion, so the resulting action list
                // holds no nulls.
                val actions = arrayOfNulls<LabeledAction>(2)
                val controller = capture0 as TalkController
                val talking = capture2 as MutableValue
                val captureState = capture3 as MutableValue
                val scopeLambda = p0 as PropertyReceiver
                // Sets the spoken description, e.g. displayName "Dispatch" gives "Push to talk.
                // Dispatch".
                SemanticsProps.setDescription(scopeLambda, "Push to talk. " + displayName)
                // The start action receives the controller and both state holders; the stop action
                // below is built from the controller alone.
                actions[0] = LabeledAction(
                    "Start transmitting",
                    TalkLambda(controller, talking, captureState, 7),
                )
                actions[1] = LabeledAction(
                    "Stop transmitting",
                    kotlinx.serialization.descriptors.a_2(controller, 6),
                )
                val entries = ArrayLists.toList(actions)
                val customActions = ActionKeys.customActions
                // Replaces the receiver's custom actions with these two entries, start first and
                // stop second.
                customActions.set(scopeLambda, entries)
                return liveness
            }

            6 -> {
                val items = capture0 as List<*>
                val selected = capture1 as String
                val callback = capture2 as ValueCallback
                val callback2 = capture3 as ValueCallback
                val scopeLambda = p0 as ListScope
                // The header item is added before the rows, so it always sits first, even when
                // items is empty.
                ListScope.item(scopeLambda, null, StaticContent.listHeader, 3)
                val keySelector = ItemKeyFunction(14)
                val size = items.size
                val keys = ItemKeyLambda(19, keySelector, items)
                val types = ContentTypeLambda(items, 7)
                val row = RowContent(items, selected, callback, callback2, 1)
                scopeLambda.items(
                    size,
                    keys,
                    types,
                    ContentLambda(
                        -632812321,
                        row,
                        true,
                    ),
                )
                return liveness
            }

            7 -> {
                val group = capture0 as ContactGroup
                val listener = capture1 as MutableValue
                val context = capture2 as Context
                val callback = capture3 as MutableValue
                val value = p0 as List<*>
                // Shows a saving status before the request is sent; this branch never clears it.
                listener.setValue("Saving…")
                val groupId = group.getId()
                val userIds = ArrayList<Any?>(Iterables.sizeOrDefault(value, 10))
                // Every element must be a PublicUser; any other element throws ClassCastException
                // after the status has already been set and before anything is sent.
                for (user in value) {
                    userIds.add((user as PublicUser).getId())
                }
                // Sends the group id with the collected user ids in list order; an empty argument
                // list still sends, with an empty id list.
                AppHub.sendMessage(
                    groupId = groupId,
                    userIds = userIds,
                    onError =
                        Callback(
                            context,
                            listener,
                            callback,
                            8,
                        ),
                )
                return liveness
            }

            8 -> {
                val activity = capture0 as MutableValue
                val viewportMasterVM = capture1 as MutableValue
                val callback = capture2 as MutableValue
                val listener = capture3 as MutableValue
                val value = p0 as String?
                activity.setValue(false)
                // A null value resets capture1 to NoItems and capture2 to false and leaves
                // capture3 untouched; a non-null value only writes capture3.
                if (value == null) {
                    viewportMasterVM.setValue(NoItems.INSTANCE)
                    callback.setValue(false)
                } else {
                    listener.setValue(value)
                }
            }

            9 -> {
                val reactor =
                    capture0 as LifecycleOwner
                val provider = capture1 as String
                val packageName = capture2 as PowerManager
                val mode = capture3 as MutableValue
                // The observer is built from the PowerManager, the package name string and the
                // mode holder.
                val item = BatteryOptimizationObserver(
                    packageName,
                    provider,
                    mode,
                )
                reactor.lifecycle.a(item)
                // Unlike most branches, returns an ObserverDisposer holding the same owner and the
                // same observer instance registered just above.
                return ObserverDisposer(
                    5,
                    reactor,
                    item,
                )
            }

            10 -> {
                val context =
                    capture0 as Context
                val target = capture1 as String
                val arg = capture2 as MutableValue
                val tools = capture3 as MutableValue
                val source = p0 as String
                // Trims the input and passes it through StringOps.limit with 160 before it is
                // stored.
                val trimmed =
                    StringOps.limit(160, StringOps.trim(source).toString())
                // Mode 0 is Context.MODE_PRIVATE, and the file is opened from the application
                // context.
                val prefs = context.getApplicationContext().getSharedPreferences(
                    "taxi-places",
                    0,
                )
                val edit = prefs.edit()
                // Empty trimmed text removes the key named by target instead of storing an empty
                // string, so later reads find no entry.
                if (trimmed.length == 0) {
                    edit.remove(target)
                } else {
                    edit.putString(target, trimmed)
                }
                // apply() writes asynchronously, so the state updates below run without waiting
                // for the write to finish.
                edit.apply()
                arg.setValue(null)
                // tools receives the untrimmed source, so surrounding spaces kept there differ
                // from the stored trimmed text.
                tools.setValue(source)
            }

            11 -> {
                val item = capture0 as MutableValue
                val mode = capture1 as MutableValue
                val radarIndex = capture2 as MutableIntValue
                val listIndex = capture3 as IntValueHolder
                val index = p0 as Int
                // Clears capture0 first, then routes the index to exactly one holder. For example,
                // index 3 with any layer other than RADAR updates only listIndex.
                item.setValue(false)
                // mode must hold a MapLayer; any other value throws ClassCastException after
                // capture0 has already been cleared.
                if (mode.getValue() as MapLayer == MapLayer.RADAR) {
                    radarIndex.setIntValue(index)
                } else {
                    listIndex.setIntValue(index)
                }
            }

            12 -> {
                val scope = capture0 as WorkScope
                val loading = capture1 as MutableValue
                val status = capture2 as MutableValue
                val context = capture3 as Context
                val uri = p0 as Uri?
                if (uri != null) {
                    // A null Uri does nothing; otherwise the import runs in the captured WorkScope
                    // with the loading and status holders.
                    CoroutineBuilders.launch(
                        scope,
                        block = UriImportTask(loading, status, context, uri, null),
                    )
                }
            }

            13 -> {
                val items = capture0 as List<*>
                val callback = capture1 as ValueCallback
                val callback2 = capture2 as ValueCallback
                val rowCallback = capture3 as RowCallback
                val scopeLambda =
                    p0 as ListScope
                val size = items.size
                // Keys and content types both come from the same list through MessageTextLookup,
                // with different selector values.
                val keys = MessageTextLookup(items, 12)
                val types = MessageTextLookup(items, 13)
                // EntryRowContent receives the list twice, along with both callbacks and the row
                // callback.
                val row = EntryRowContent(items, items, callback, callback2, rowCallback, 5)
                scopeLambda.items(
                    size,
                    keys,
                    types,
                    ContentLambda(
                        -632812321,
                        row,
                        true,
                    ),
                )
                return liveness
            }

            14 -> {
                val onDone = capture0 as Action
                val pending = capture1 as MutableValue
                val errors = capture2 as MutableValue
                val addedIds = capture3 as MutableValue
                val outcomes = p0 as List<*>
                // Clears pending before any outcome is examined.
                pending.setValue(null)
                val failed = ArrayList<Any?>()
                // failed keeps the outcomes whose error is non-null, in their original order;
                // every element must be an InviteOutcome.
                for (outcome in outcomes) {
                    if ((outcome as InviteOutcome).error != null) {
                        failed.add(outcome)
                    }
                }
                val mapCapacity = Maps.capacity(Iterables.sizeOrDefault(failed, 10))
                // The map capacity never drops below 16, so even a single failure gets a 16-slot
                // map.
                val capacity = if (mapCapacity >= 16) mapCapacity else 16
                val textVisibility = LinkedHashMap<Any?, Any?>(capacity)
                for (index in 0 until failed.size) {
                    val outcome = failed[index] as InviteOutcome
                    // Keyed by user id, so two failures for the same user keep only the later
                    // error text.
                    textVisibility.put(
                        outcome.user.getId(),
                        outcome.error
                            ?: "could not add them",
                    )
                }
                // errors is replaced rather than merged, so entries from an earlier call are
                // dropped.
                errors.setValue(textVisibility)
                val current = addedIds.getValue() as Set<*>
                val succeeded = ArrayList<Any?>()
                for (outcome in outcomes) {
                    if ((outcome as InviteOutcome).error == null) {
                        succeeded.add(outcome)
                    }
                }
                val succeededIds = ArrayList<Any?>(Iterables.sizeOrDefault(succeeded, 10))
                for (index in 0 until succeeded.size) {
                    succeededIds.add((succeeded[index] as InviteOutcome).user.getId())
                }
                // Combines the current set with the ids of successful outcomes; failed users are
                // not removed by this step.
                addedIds.setValue(SetOps.plus(current, succeededIds))
                // For example, 5 outcomes with 2 failures give 3 and a count message from
                // StringFormat.withCount; exactly 1 uses the fixed singular text, and 0 shows
                // nothing.
                val addedCount = outcomes.size - failed.size
                if (addedCount > 0) {
                    val tokenId =
                        if (addedCount == 1) "1 person added"
                        else
                            StringFormat.withCount(
                                addedCount,
                                " people added",
                            )
                    AppHub.showMessage(tokenId)
                }
                // onDone fires only when nothing failed. This includes an empty outcome list,
                // where no message is shown either.
                if (failed.isEmpty()) {
                    onDone.invoke()
                }
            }

            15 -> {
                val host = capture1 as String
                val invites =
                    capture0 as Action
                val callback =
                    capture2 as ValueCallback
                val callback2 = capture3 as MutableValue
                val callback3 = p0 as String
                // Clears capture3 first; when the chosen string equals host the branch stops
                // there, otherwise it runs invites and then passes the string to callback, in that
                // order.
                callback2.setValue(false)
                if (callback3 != host) {
                    invites.invoke()
                    callback.invoke(callback3)
                }
            }

            else -> {
                val textVisibility =
                    capture0 as List<*>
                val selectedId = capture1 as String
                val activity = capture2 as ValueCallback
                val listener = capture3 as ItemHandler
                val callback = p0 as ListScope
                // Builds rows keyed through ListKeyLambda and typed through MessageTextLookup,
                // with RowContent variant 4.
                val keySelector = RowKeyFunction(14)
                val size = textVisibility.size
                val keys = ListKeyLambda(16, keySelector, textVisibility)
                val types = MessageTextLookup(textVisibility, 15)
                val row = RowContent(
                    textVisibility,
                    selectedId,
                    activity,
                    listener,
                    4,
                )
                val createState =
                    ContentLambda(
                        -632812321,
                        row,
                        true,
                    )
                callback.items(
                    size,
                    keys,
                    types,
                    createState,
                )
                // The footer is added after the rows, so it always comes last, including when the
                // list is empty.
                ListScope.item(callback, null, TalkContent.footer, 3)
            }
        }
        // Branches without their own return (1, 8, 10, 11, 12, 14, 15 and the default branch)
        // reach this point and return NoResult.
        return liveness
    }
}
