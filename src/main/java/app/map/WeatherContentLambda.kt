/*
 * Bundles four unrelated three-argument function bodies into one class. The six constructor values
 * are captured inputs, and lambdaId picks which body invoke runs. Body 0 computes a wind vector
 * for a pair of doubles and an Offset, either from a native wind field or by blending two weather
 * frames. The other bodies each call a UI builder with p1 as the Composer. They obtain their
 * callbacks from composer.N() and build new ones from the captured states only when needed. Bodies
 * 2 and 3 can skip all work, depending on p2 and composer.E().
 */
package app.map

import app.compose.FolderType
import app.dispatch2.AppHub
import app.ui.ActionRunner
import app.ui.CompositeUiAction
import app.ui.MapLayerUtils
import app.ui.Offset
import app.ui.ResetValueAction
import app.ui.ScreenLambda3
import app.ui.SettingsSaver
import app.ui.StateSetterCallback
import app.ui.StateValueCallback
import app.ui.WeatherMapState
import app.widgets.OffsetPacker
import push.app.core.DirectoryEntry
import push.app.core.WeatherMapFrame
import push.app.core.WeatherModelMap
import push.app.ui.WeatherNativeWindField
import x1.Composer
import x1.MutableState
import x1.State

/**
 * Every captured slot is typed Any? and cast inside the chosen branch, so pairing a lambdaId with
 * the wrong kinds of captures fails at the first mismatched cast.
 */
class WeatherContentLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val lambdaId: Int
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        // Each composer.N() result below is compared with this reference by identity (===), and
        // only a match leads to building a new callback.
        val composerEmpty = x1.l_2.a
        // lambdaId selects which of the merged lambda bodies runs
        return when (lambdaId) {
            0 -> {
                // These captures may be null. The native-field path needs only first, while the
                // fallback path needs second through sixth and throws a NullPointerException at
                // the !! of whichever one is missing.
                val nativeWindField = first as WeatherNativeWindField?
                val weatherModelMap = second as WeatherModelMap?
                val weatherMapFrame = third as WeatherMapFrame?
                val weatherMapFrame5 = fourth as WeatherMapFrame?
                val weatherMapState = fifth as WeatherMapState?
                val resetTask = sixth as ResetTask?
                val doubleValue = p0 as Double
                // p0 and p1 must be non-null Doubles and p2 a non-null Offset, or the casts throw.
                val doubleValue2 = p1 as Double
                val offsetValue = p2 as Offset
                // The branch value is the result of whichever MapLayerUtils call runs, and invoke
                // returns it unchanged.
                if (nativeWindField != null) {
                    MapLayerUtils.fillWindVector(
                        nativeWindField,
                        doubleValue,
                        doubleValue2,
                        offsetValue
                    )
                } else {
                    // The same resetTask.scratch object is passed on every fallback call made
                    // through this instance, together with the two frames and
                    // weatherMapState.modelBlend.
                    MapLayerUtils.computeWindVector(
                        weatherModelMap!!,
                        weatherMapFrame!!,
                        weatherMapFrame5!!,
                        weatherMapState!!.modelBlend,
                        doubleValue,
                        doubleValue2,
                        offsetValue,
                        resetTask!!.scratch
                    )
                }
            }
            1 -> {
                val folderType = first as FolderType
                val mutableState = second as State<*>
                val callback = third as MutableState<*>
                val state = fourth as MutableState<*>
                val value = fifth as MutableState<*>
                val mutableState2 = sixth as MutableState<*>
                // p0 and p2 are never read in this branch, so unlike branches 2 and 3 it has no
                // skip path.
                val composer = p1 as Composer
                // Both mutableState and callback must hold a non-null Boolean, or the cast throws.
                val booleanValue = mutableState.value as Boolean
                val key: String
                // Precedence is AppHub.displayName first, then the route string, then the callback
                // flag, then folderType.key. For example, with no displayName and a route value of
                // "work" the key is "label:work". With no route and callback.value false, the key
                // is folderType.key.
                if (AppHub.displayName != null) {
                    key = "folder:" + AppHub.displayName
                } else {
                    if (AppHub.dispatchRouteState.value as String? == null) {
                        if (callback.value as Boolean) {
                            key = "conversations"
                        } else {
                            key = folderType.key
                        }
                    } else {
                        // The cast binds before the concatenation, so the route string is appended
                        // after the "label:" prefix.
                        key = "label:" + AppHub.dispatchRouteState.value as String?
                    }
                }
                // Each of the seven blocks builds its callback only on an identity match with
                // composerEmpty. There is no change check, so a callback is not rebuilt when the
                // captured states differ on a later call.
                var componentCallback = composer.N()
                if (componentCallback === composerEmpty) {
                    componentCallback = StateSetterCallback(callback, 10)
                    composer.g0(componentCallback)
                }
                var function02 = composer.N()
                if (function02 === composerEmpty) {
                    function02 = ResetValueAction(state, 9)
                    composer.g0(function02)
                }
                var value2 = composer.N()
                if (value2 === composerEmpty) {
                    value2 = StateSetterCallback(callback, 11)
                    composer.g0(value2)
                }
                var componentCallback2 = composer.N()
                if (componentCallback2 === composerEmpty) {
                    componentCallback2 = StateSetterCallback(callback, 12)
                    composer.g0(componentCallback2)
                }
                var runnable2 = composer.N()
                if (runnable2 === composerEmpty) {
                    runnable2 = ResetValueAction(value, 10)
                    composer.g0(runnable2)
                }
                var componentCallback3 = composer.N()
                if (componentCallback3 === composerEmpty) {
                    componentCallback3 = ResetValueAction(value, 11)
                    composer.g0(componentCallback3)
                }
                var function6 = composer.N()
                if (function6 === composerEmpty) {
                    function6 = ResetValueAction(mutableState2, 12)
                    composer.g0(function6)
                }
                // The casts assume each N() result is the object built in its own block, so keep
                // these blocks in their order. There are three StateSetterCallback instances over
                // callback and four ResetValueAction instances over state, value and
                // mutableState2.
                OffsetPacker.headerBar(
                    booleanValue,
                    key,
                    componentCallback as Function1<Any?, Unit>,
                    function02 as Function0<Unit>,
                    value2 as Function1<Any?, Unit>,
                    componentCallback2 as Function1<Any?, Unit>,
                    runnable2 as Function0<Unit>,
                    componentCallback3 as Function0<Unit>,
                    function6 as Function0<Unit>,
                    composer,
                    115043712
                )
                Unit
            }
            2 -> {
                val directoryEntry = first as DirectoryEntry
                val mutableState = second as MutableState<*>
                val state = third as MutableState<*>
                val objectRef = fourth as MutableState<*>
                val objectRef2 = fifth as MutableState<*>
                val value2 = sixth as MutableState<*>
                val composer = p1 as Composer
                // The mask keeps bits 0x10 and 0x01, so a p2 of 16 or 48 passes the test while 17
                // or 1 does not.
                val intValue = p2 as Int
                // Nothing changed and the composer may skip: skip the whole group
                if ((intValue and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    val changed = composer.f(directoryEntry)
                    var componentCallback = composer.N()
                    // A true result from f(directoryEntry) rebuilds the action even when N()
                    // returned a stored one, so the action then wraps this call's entry and
                    // states.
                    if (changed || componentCallback === composerEmpty) {
                        componentCallback = CompositeUiAction(directoryEntry, mutableState, state, objectRef, objectRef2, 13)
                        composer.g0(componentCallback)
                    }
                    // f is called again rather than reusing changed, so each of the two blocks
                    // makes its own f call before its own N call.
                    val changed2 = composer.f(directoryEntry)
                    var b2 = composer.N()
                    if (changed2 || b2 === composerEmpty) {
                        b2 = ActionRunner(16, directoryEntry, value2)
                        composer.g0(b2)
                    }
                    SettingsSaver.directoryEntryItem(
                        directoryEntry,
                        componentCallback as Function0<Unit>,
                        b2 as Function0<Unit>,
                        composer,
                        0
                    )
                }
                // Both the skip path and the build path end here, so this branch returns Unit
                // either way.
                Unit
            }
            else -> {
                val mList = first as List<*>
                val mutableState = second as MutableState<*>
                val callback = third as MutableState<*>
                val state = fourth as MutableState<*>
                val state2 = fifth as MutableState<*>
                val value = sixth as MutableState<*>
                // As in branch 2, p1 must be the Composer and p2 a non-null Int.
                val composer = p1 as Composer
                val intValue = p2 as Int
                // Nothing changed and the composer may skip: skip the whole group
                if ((intValue and 0x11) == 16 && composer.E()) {
                    composer.R()
                } else {
                    // Here h(mList), not f, decides whether the ScreenLambda3 over the list and
                    // four states is rebuilt.
                    val enabled = composer.h(mList)
                    var value2 = composer.N()
                    if (enabled || value2 === composerEmpty) {
                        value2 = ScreenLambda3(
                            mList,
                            mutableState,
                            callback,
                            state,
                            state2,
                            9
                        )
                        composer.g0(value2)
                    }
                    // Unlike value2, this callback over value has no change check and is built
                    // only on an identity match with composerEmpty.
                    var actionI = composer.N()
                    if (actionI === composerEmpty) {
                        actionI = StateValueCallback(value, 4)
                        composer.g0(actionI)
                    }
                    SettingsSaver.entryList(
                        value2 as Function1<Any?, Unit>,
                        actionI as Function1<Any?, Unit>,
                        composer,
                        48
                    )
                }
                Unit
            }
        }
    }
}
